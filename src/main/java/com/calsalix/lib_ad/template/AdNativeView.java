/*
 * A FrameLayout that loads a template native ad through NativeManager and renders it into a
 * list-item layout sized from the render result. show picks an id, by default the first configured
 * one, does nothing when native ads are disabled, and creates the NativeManager once. The
 * manager's load callback stores the ad in mAd and calls showInternal, which wires dislike, render
 * and event listeners and then starts rendering. Show and click events go to this view's callback
 * and to every callback in AdManager's global list. Detaching from the window destroys the
 * manager, so the next show builds a new one.
 */
package com.calsalix.lib_ad.template;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.UIUtils;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.calsalix.lib_ad.manager.AdManager;
import com.calsalix.lib_gromore.R;

import java.util.List;

public class AdNativeView extends FrameLayout {
    private static final String TAG = "TO-AdNativeView:";
    /**
     * View.inflate with a non-null root returns that root, so this field is this view itself.
     */
    private ViewGroup mRootView;
    private GMNativeAd mAd;
    /**
     * Replaced on every show call, even one that returns early because native ads are disabled.
     */
    private NativeManager.OnNativeCallback mCallback;
    private NativeManager mManager;

    public AdNativeView(Context context) {
        this(context, null);
    }

    public AdNativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRootView = (ViewGroup) View.inflate(context, R.layout.fl_native_ad_view, this);
    }

    /**
     * Both default-id show overloads call this before the enable check, so a missing id throws
     * even when native ads are disabled.
     */
    private String getDefaultId() {
        // 调用方未设置广告 id 时抛出异常
        List<String> ids = AdManager.getInstance().mNativeId;
        String id = "";
        if (ids != null && !ids.isEmpty()) {
            id = ids.get(0);
        }
        if (TextUtils.isEmpty(id)) {
            throw new RuntimeException("请先配置广告 id");
        }
        return id;
    }

    /**加载使用默认广告id模板广告并显示*/
    public void show(Activity activity) {
        show(activity, getDefaultId(), null);
    }

    /**加载使用默认广告id模板广告并显示*/
    public void show(Activity activity, NativeManager.OnNativeCallback callback) {
        show(activity, getDefaultId(), callback);
    }

    /**
     * 加载指定广告id的模板广告并显示
     * @param activity 用于加载广告和 dislike 弹框
     * @param id 模板广告id
     * @param callback 模板加载回调 可为null
     */
    public void show(Activity activity, String id, NativeManager.OnNativeCallback callback) {
        mCallback = callback;
        // 如果模板广告总开关关闭，则不显示
        if (!AdManager.getInstance().isNativeEnable()) {
            Log.d(TAG, "show: native 开关关闭");
            return;
        }

        // Manager and its lambda are built once per attachment, bound to the first Activity; later
        // calls only load the new id, so that Activity stays the one used for loading and dislike.
        if (mManager == null) {
            mManager = new NativeManager(activity, ad -> {
                mAd = ad;
                showInternal(activity);
            });
        }
        // Every call starts a fresh load; NativeManager destroys its previous loader, and each
        // success re-runs showInternal.
        mManager.loadAdWithCallback(id);
    }

    private void showInternal(Activity activity) {
        if (mAd == null) {
            return;
        }
        try {
            // Inflated without attaching; it is added to mRootView only after the listeners are
            // set and render has started.
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_ad_native_express, mRootView, false);
            FrameLayout adContainer = rootView.findViewById(R.id.iv_listitem_express);
            // 判断模板广告是否拥有 dislike
            if (mAd.hasDislike()) {
                // 设置dislike 回调
                mAd.setDislikeCallback(activity, new GMDislikeCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        Log.d(TAG, "onSelected: ");
                        // Dislike clears the ad and hides this view; a later successful load makes
                        // it visible again.
                        mRootView.removeAllViews();
                        setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "onCancel: ");
                    }

                    @Override
                    public void onRefuse() {
                        Log.d(TAG, "onRefuse: ");

                    }

                    @Override
                    public void onShow() {
                        Log.d(TAG, "onShow: ");

                    }
                });
            }
            mAd.setNativeAdListener(new GMNativeExpressAdListener() {
                @Override
                public void onRenderFail(View view, String s, int i) {
                    Log.d(TAG, "onRenderFail: ");
                }

                @Override
                public void onRenderSuccess(float width, float height) {
                    Log.d(TAG, "onRenderSuccess: ");
                    if (adContainer != null) {
                        View ad = mAd.getExpressView();
                        int expectedHeight;
                        int expectedWidth;
                        // The pair -1 and -2 equals MATCH_PARENT and WRAP_CONTENT, and both
                        // dimensions then fill the parent. Otherwise the ad is scaled to screen
                        // width with its aspect ratio kept: for example, a 600 by 300 render on a
                        // 1080 pixel screen becomes 1080 by 540.
                        if (width == -1.0F && height == -2.0F) {
                            // 宽高都铺满父布局
                            expectedHeight = FrameLayout.LayoutParams.MATCH_PARENT;
                            expectedWidth = FrameLayout.LayoutParams.MATCH_PARENT;
                        } else {
                            //宽度为屏幕宽度
                            expectedWidth = UIUtils.getScreenWidth(getContext());
                            //高度按比例计算
                            expectedHeight = (int) (expectedWidth * height / width);
                        }
                        if (ad != null) {
                            // A view can have only one parent, so the express view is detached
                            // first; addView would throw otherwise.
                            UIUtils.removeFromParent(ad);
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(expectedWidth, expectedHeight);
                            adContainer.removeAllViews();
                            adContainer.addView(ad, lp);
                        }
                    }
                }

                @Override
                public void onAdClick() {
                    Log.d(TAG, "onAdClick: ");
                    if (mCallback != null) {
                        mCallback.onNativeClick(mAd);
                    }
                    // Global listeners receive the same GMNativeAd as the per-view callback, after
                    // it.
                    if (!AdManager.getInstance().mNativeCallbackList.isEmpty()) {
                        for (NativeManager.OnNativeCallback nativeCallback : AdManager.getInstance().mNativeCallbackList) {
                            nativeCallback.onNativeClick(mAd);
                        }
                    }
                }

                @Override
                public void onAdShow() {
                    Log.d(TAG, "onAdShow: ");
                    if (mCallback != null) {
                        mCallback.onNativeShow(mAd);
                    }
                    if (!AdManager.getInstance().mNativeCallbackList.isEmpty()) {
                        for (NativeManager.OnNativeCallback nativeCallback : AdManager.getInstance().mNativeCallbackList) {
                            nativeCallback.onNativeShow(mAd);
                        }
                    }
                }
            });
            // 调用render方法后，SDK会开始进行渲染
            mAd.render();
            setVisibility(View.VISIBLE);
            // -1 is MATCH_PARENT for both width and height.
            rootView.setLayoutParams(new LayoutParams(-1, -1));
            mRootView.removeAllViews();
            mRootView.addView(rootView);
        } catch (Exception e) {
            Log.e(TAG, "showInternal: ", e);
        }
    }

    /**
     * Returns the first ad of the latest successful load, or null before the first show and after
     * detaching.
     */
    public Object getCurrentAdInfo() {
        if (mManager == null) {
            return null;
        }
        return mManager.getCurrentAdInfo();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mManager != null) {
            mManager.destroy();
            mManager = null;
        }
    }
}

// Stand-in for the GroMore ad SDK: a native express ad; render() makes the placeholder its express view,
// reports show once it is on screen, a tap on it as a click, and its "×" control as a dislike.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.UIUtils;
import com.bytedance.msdk.api.v2.GMDislikeCallback;

public class GMNativeAd {
    private final Context mContext;
    private final String mAdUnitId;
    private final float mWidth;
    private final float mHeight;
    private GMNativeExpressAdListener mListener;
    private GMDislikeCallback mDislikeCallback;
    private View mExpressView;

    GMNativeAd(Context context, String adUnitId, float width, float height) {
        mContext = context;
        mAdUnitId = adUnitId;
        mWidth = width;
        mHeight = height;
    }

    public boolean hasDislike() {
        return true;
    }

    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
        mDislikeCallback = callback;
    }

    public void setNativeAdListener(GMNativeExpressAdListener listener) {
        mListener = listener;
    }

    public void render() {
        mExpressView = UIUtils.adPlaceholder(mContext, "×", v -> {
            if (mDislikeCallback != null) mDislikeCallback.onSelected(0, "不感兴趣");
        });
        mExpressView.setOnClickListener(v -> {
            if (mListener != null) mListener.onAdClick();
        });
        mExpressView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (mListener != null) mListener.onAdShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        // Success is reported synchronously inside render(), unlike the real SDK, which renders
        // asynchronously and reports later.
        if (mListener != null) mListener.onRenderSuccess(mWidth, mHeight);
    }

    public View getExpressView() {
        return mExpressView;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return new GMAdEcpmInfo(mAdUnitId);
    }
}

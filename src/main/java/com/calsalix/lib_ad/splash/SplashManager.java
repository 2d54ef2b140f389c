/*
 * Drives one splash ad from an enable check, through an optional wait for the mediation config, to
 * loading, showing and reporting the outcome to a SplashCallback. loadCheckConfig is the common
 * entry point: a disabled splash finishes at once, a ready config loads at once, and otherwise one
 * InnerConfigCallback waits for the config or a 10 s timeout and then loads. preload and show
 * differ only in mNeedShow, which load callbacks read when they fire to decide whether to show the
 * ad and whether to report failures. Every ad event records the ad in mCurrentAdInfo and maps to a
 * callback method. Set the callback before loading, and call destroy to stop further events.
 */
package com.calsalix.lib_ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.calsalix.lib_ad.AdResultStatus;
import com.calsalix.lib_ad.manager.AdManager;
import com.calsalix.lib_ad.manager.PreLoadManager;

import java.lang.ref.WeakReference;

public class SplashManager {

    private static final String TAG = "TO-SplashManager";
    /**
     * Replaced on every load; the previous instance is destroyed first, so only the latest ad gets
     * events.
     */
    private GMSplashAd mSplashAd;
    /**
     * Non-null only while waiting for the config, which keeps repeated calls from registering a
     * second waiter.
     */
    private InnerConfigCallback mSettingConfigCallback;
    /**
     * Set by onAdSkip and cleared by onAdShow; for example, skip reports finish(JUMP), and the
     * dismiss that follows then reports nothing, so finish fires once.
     */
    private boolean mHasJump = false;
    private SplashCallback mCallback;
    private boolean mNeedShow = true;
    /**
     * Last GMSplashAd that raised any load or display event; null until the first event.
     */
    private Object mCurrentAdInfo;

    /**
     * 检查配置并加载广告
     */
    public void loadCheckConfig(Activity activity, ViewGroup container) {
        Log.d(TAG, "loadCheckConfig: configLoadSuccess: " + GMMediationAdSdk.configLoadSuccess());
        // A disabled splash reports SUCCESS, so the caller moves on as if the ad had completed.
        if (!AdManager.getInstance().isSplashEnable()) {
            if (mCallback != null) {
                mCallback.finish(AdResultStatus.SUCCESS);
            }
            return;
        }
        if (GMMediationAdSdk.configLoadSuccess()) {
            load(activity, container);
        } else if (mSettingConfigCallback == null) {
            mSettingConfigCallback = new InnerConfigCallback(activity, container);
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    public void setCallback(SplashCallback mCallback) {
        this.mCallback = mCallback;
    }

    /**加载广告*/
    public void preload(Activity activity, ViewGroup container) {
        // Cleared before loading so a successful load does not show, and load failures or timeouts
        // stay silent.
        mNeedShow = false;
        loadCheckConfig(activity, container);
    }

    /**预加载好了，直接显示，否则加载显示*/
    public void show(Activity activity, ViewGroup container) {
        mNeedShow = true;
        // mNeedShow is read when the load callbacks fire, so calling show while a preload is still
        // loading or waiting makes that load show on success.
        if (mSplashAd != null && mSplashAd.isReady()) {
            mSplashAd.showAd(container);
        } else {
            loadCheckConfig(activity, container);
        }
    }

    /**
     * Loads once the config arrives, or after 10000 ms (10 s) if it hasn't; configLoad removes
     * message 1 and unregisters, so whichever comes second loads nothing.
     */
    class InnerConfigCallback implements GMSettingConfigCallback {

        /**
         * Weak references keep a pending wait from holding the Activity; if either has been
         * collected, configLoad loads nothing.
         */
        private WeakReference<Activity> activity;
        private WeakReference<ViewGroup> viewGroup;
        // 配置回调超时后也会触发加载
        private Handler mHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Log.d(TAG, "handleMessage: msg: " + msg.what);
                // The timeout goes through configLoad, so a load starts even though the config
                // never reported ready.
                configLoad();
            }
        };

        public InnerConfigCallback(Activity activity, ViewGroup container) {
            this.activity = new WeakReference<>(activity);
            this.viewGroup = new WeakReference<>(container);
            // Message 1 is the 10 s timeout; configLoad removes it, so the timer and the real
            // config callback cannot both load.
            mHandler.sendEmptyMessageDelayed(1, 10000);
        }

        @Override
        public void configLoad() {
            Log.d(TAG, "configLoad: ");
            Activity activity = this.activity.get();
            ViewGroup container = this.viewGroup.get();
            // The timer and the registration are cleared before loading, so a config callback
            // arriving during or after the load cannot start a second one.
            mHandler.removeMessages(1);
            GMMediationAdSdk.unregisterConfigCallback(this);
            mSettingConfigCallback = null;
            if (activity != null && container != null) {
                load(activity, container);
            }
        }
    }

    private void load(Activity activity, ViewGroup container) {
        Log.d(TAG, "show: id: " + AdManager.getInstance().mSplashId);
        // Checked again because the enable flag may change while waiting for the config.
        if (!AdManager.getInstance().isSplashEnable()) {
            if (mCallback != null) {
                mCallback.finish(AdResultStatus.SUCCESS);
            }
            return;
        }
        // 创建开屏广告加载类
        if (mSplashAd != null) {
            mSplashAd.destroy();
        }
        mSplashAd = new GMSplashAd(activity, AdManager.getInstance().mSplashId);
        mSplashAd.setAdSplashListener(new GMSplashAdListener() {
            // 广告曝光时的回调
            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow: ");
                // Each listener event stores the ad before notifying, so getCurrentAdInfo is
                // already current inside the callback.
                mCurrentAdInfo = mSplashAd;
                if (mCallback != null) {
                    mCallback.onShow();
                }
                // Clears a skip left from an earlier showing, so this ad's dismiss can report
                // SUCCESS.
                mHasJump = false;
            }

            // 广告展示失败时的回调
            @Override
            public void onAdShowFail(AdError adError) {
                Log.d(TAG, "onAdShowFail: " + adError);
                mCurrentAdInfo = mSplashAd;
                if (mCallback != null) {
                    mCallback.finish(AdResultStatus.ERROR);
                }
            }

            // 广告点击时的回调
            @Override
            public void onAdClicked() {
                Log.d(TAG, "onAdClicked: ");
                mCurrentAdInfo = mSplashAd;
                if (mCallback != null) {
                    mCallback.onClick();
                }
            }

            // 广告点击跳过时的回调
            @Override
            public void onAdSkip() {
                Log.d(TAG, "onAdSkip: ");
                mCurrentAdInfo = mSplashAd;
                if (mCallback != null) {
                    mCallback.finish(AdResultStatus.JUMP);
                }
                mHasJump = true;
            }

            // 广告结束倒计时，关闭开屏广告时的回调
            @Override
            public void onAdDismiss() {
                Log.d(TAG, "onAdDismiss: mHasJump: " + mHasJump);
                mCurrentAdInfo = mSplashAd;
                // Dismiss after a skip is suppressed because onAdSkip already reported JUMP.
                if (!mHasJump && mCallback != null) {
                    mCallback.finish(AdResultStatus.SUCCESS);
                }
            }
        });
        Log.d(TAG, "show: view width: " + container.getWidth() + ", height: " + container.getHeight());
        GMAdSlotSplash splash = PreLoadManager.createSplashSlot(container);
        mSplashAd.loadAd(splash, new GMSplashAdLoadCallback() {
            // 广告加载失败时的回调
            @Override
            public void onSplashAdLoadFail(AdError adError) {
                Log.d(TAG, "onSplashAdLoadFail: " + adError + ", mNeedShow: " + mNeedShow);
                mCurrentAdInfo = mSplashAd;
                // Errors are reported only when the ad was meant to be shown; a failed preload
                // leaves mSplashAd not ready, so a later show loads again.
                if (mCallback != null && mNeedShow) {
                    mCallback.finish(AdResultStatus.ERROR);
                }
            }

            // 广告加载成功的时候的回调
            @Override
            public void onSplashAdLoadSuccess() {
                Log.d(TAG, "onSplashAdLoadSuccess: mNeedShow: " + mNeedShow);
                mCurrentAdInfo = mSplashAd;
                // onLoadSuccess fires in both modes, after showAd when showing.
                if (mNeedShow) {
                    // 需要展示时直接展示开屏广告
                    mSplashAd.showAd(container);
                }
                if (mCallback != null) {
                    mCallback.onLoadSuccess();
                }
            }

            // 广告加载超时的回调
            @Override
            public void onAdLoadTimeout() {
                Log.d(TAG, "onAdLoadTimeout: mNeedShow: " + mNeedShow);
                mCurrentAdInfo = mSplashAd;
                if (mCallback != null && mNeedShow) {
                    mCallback.finish(AdResultStatus.ERROR);
                }
            }
        });
    }

    /**
     * Clearing mCallback makes every later ad event a no-op; unregistering and removing the timer
     * stop a pending config wait from loading.
     */
    public void destroy() {
        if (mSplashAd != null) {
            mSplashAd.destroy();
        }
        // With the callback gone, later ad events and the disabled-splash path report nothing.
        mCallback = null;
        if (mSettingConfigCallback != null) {
            GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
            mSettingConfigCallback.mHandler.removeMessages(1);
        }
    }

    public Object getCurrentAdInfo() {
        return mCurrentAdInfo;
    }

    /**
     * finish receives SUCCESS when splash is disabled or the ad is dismissed without a skip, JUMP
     * on skip, and ERROR on show failure or, when showing, on load failure or timeout.
     */
    public interface SplashCallback {
        /** 加载成功 */
        void onLoadSuccess();
        /** 展示广告 */
        void onShow();
        /** 点击广告 */
        void onClick();
        /** 广告关闭 */
        void finish(AdResultStatus status);

    }
}

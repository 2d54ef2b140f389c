/*
 * Loads and shows full-screen interstitial ads through the mediation SDK, with state kept for each
 * ad slot id in a process-wide singleton. preload and show first check the interstitial switch in
 * AdManager, then either reuse a ready cached ad, attach to a load already running, or start a
 * load. If the SDK's config has not arrived, that start waits on a config callback. A load's
 * listener shows the ad when the request asked for it. Every end of a show or a failed
 * show-request goes through finish, which destroys the cached ad, resets the id to INIT and
 * notifies both the registered callbacks and the one-shot callback.
 */
package com.calsalix.lib_ad.interstitial;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.calsalix.lib_ad.AdResultStatus;
import com.calsalix.lib_ad.AdStatus;
import com.calsalix.lib_ad.manager.AdManager;
import com.calsalix.lib_ad.manager.PreLoadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 插屏广告
 */
public class InterstitialManager {

    private static final String TAG = "TO-InterstitialManager";

    /**
     * Callbacks added through addCallback hear the show, click and finish events of every ad,
     * until they are removed or destroy clears the list.
     */
    private final List<OnInterstitialCallback> mCallback = new ArrayList<>();
    /**
     * Load status for each id, prefilled as INIT by the constructor; an id outside the configured
     * list starts with a null status, which every check treats as not loading.
     */
    private final HashMap<String, AdStatus> mStatusMap = new HashMap<>();
    /**
     * Latest ad object for each id; after a failure or finish the key is kept with a null value
     * instead of being removed.
     */
    private final HashMap<String, GMInterstitialFullAd> mAdMap = new HashMap<>();

    /**
     * One-shot callback set by show(activity, callback) and dropped at the end of finish.
     */
    private OnInterstitialCallback mCurrentCallback;
    /**
     * Last ad handed to showAd, exposed as a plain Object by getCurrentAdInfo and never cleared
     * here.
     */
    private Object mCurrentAdInfo;
    /**
     * Replaced on every load for the same id; no method here removes entries, including destroy.
     */
    private final HashMap<String, InnerLoadListener> mLoadListeners = new HashMap<>();
    /**
     * Non-null only while a registered config wait is pending.
     */
    private InnerConfigCallback mSettingConfigCallback;

    /**
     * The nested holder class makes the JVM create the instance lazily and once, on the first
     * getInstance call.
     */
    private static class InterstitialManagerHolder {
        private static final InterstitialManager sInstance = new InterstitialManager();
    }

    public static InterstitialManager getInstance() {
        return InterstitialManagerHolder.sInstance;
    }

    private InterstitialManager() {
        // The id list is read once, at first use; ids added to it later are not prefilled but
        // still work through their null status.
        List<String> ids = AdManager.getInstance().mInterstitialIds;
        if (ids != null && !ids.isEmpty()) {
            for (String id : ids) {
                mStatusMap.put(id, AdStatus.INIT);
            }
        }
    }

    /**
     * Returns the first configured id and throws a RuntimeException when the list is null or empty
     * or its first entry is empty.
     */
    private String getDefaultId() {
        String id = "";
        List<String> ids = AdManager.getInstance().mInterstitialIds;
        if (ids != null && !ids.isEmpty()) {
            id = ids.get(0);
        }
        if (TextUtils.isEmpty(id)) {
            throw new RuntimeException("请先配置广告 id");
        }
        return id;
    }

    public void preload(Activity activity) {
        preload(activity, getDefaultId());
    }

    public void preload(Activity activity, String id) {
        Log.d(TAG, "preload: id: " + id);
        if (!AdManager.getInstance().isInterstitialEnable()) {
            Log.d(TAG, "preload: interstitial 开关未开");
            return;
        }
        AdStatus status = mStatusMap.get(id);
        GMInterstitialFullAd cacheAd = mAdMap.get(id);
        // A running load already covers this request, and its needShow flag is left as it is.
        if (status == AdStatus.LOADING) {
            Log.d(TAG, "preload: 当前正在请求");
            return;
        }
        // A cached ad that reports not ready is replaced by a fresh load.
        if (cacheAd != null && cacheAd.isReady()) {
            Log.d(TAG, "preload: 广告已经预加载成功！！");
            return;
        }
        // Preloads pass needShow false, so a successful result is only cached.
        loadCheckConfig(activity, id, false);
    }

    public void show(Activity activity) {
        show(activity, getDefaultId());
    }

    public void show(Activity activity, OnInterstitialCallback callback) {
        // Stored before the checks in show, so if show returns early because another ad is
        // showing, the callback stays until the next finish.
        mCurrentCallback = callback;
        show(activity, getDefaultId());
    }

    public void show(Activity activity, String id) {
        // Returns without calling finish, so no callback fires in this case.
        if (AdManager.isAdShow()) {
            Log.d(TAG, "show: 已经有广告展示了，就不需要再进行展示了！！");
            return;
        }
        if (!AdManager.getInstance().isInterstitialEnable()) {
            Log.d(TAG, "preload: interstitial 开关未开");
            // With the switch off, callers receive SUCCESS, just as after a normal close.
            finish(activity, id, AdResultStatus.SUCCESS);
            return;
        }
        AdStatus status = mStatusMap.get(id);
        GMInterstitialFullAd ad = mAdMap.get(id);
        if (status == AdStatus.LOADING) {
            Log.d(TAG, "preload: 当前正在请求");
            // mLoadListeners holds each id's most recent load. Setting needShow makes this id's
            // pending load show the ad as soon as it arrives.
            InnerLoadListener loadListener = mLoadListeners.get(id);
            if (loadListener != null) {
                loadListener.needShow = true;
            }
            return;
        }
        if (ad != null && ad.isReady()) {
            showInternal(activity, ad, id);
        } else {
            // needShow true makes the load listener show the ad as soon as it loads.
            loadCheckConfig(activity, id, true);
        }
    }

    private void showInternal(Activity activity, GMInterstitialFullAd ad, String id) {
        Log.d(TAG, "showInternal: " + ad);
        if (ad != null) {
            // Each show gets a new listener bound to this activity and id, which routes the close
            // and failure events to finish.
            ad.setAdInterstitialFullListener(new InnerAdListener(activity, id, ad));
            ad.showAd(activity);
            mCurrentAdInfo = ad;
        }
    }

    /**
     * While the config is still loading, one callback waits for it with one request's id and
     * needShow: the first request's, unless a show takes over a wait that a preload started. The
     * field is reset when the config arrives and on destroy.
     */
    private void loadCheckConfig(Activity activity, String id, boolean needShow) {
        boolean configLoadSuccess = GMMediationAdSdk.configLoadSuccess();
        Log.d(TAG, "loadCheckConfig: configLoadSuccess: " + configLoadSuccess);
        if (configLoadSuccess) {
            load(activity, id, needShow);
        } else if (mSettingConfigCallback == null || needShow) {
            if (mSettingConfigCallback != null) {
                GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
            }
            mSettingConfigCallback = new InnerConfigCallback(activity, id, needShow);
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    private void load(Activity activity, String id, boolean needShow) {
        AdStatus status = mStatusMap.get(id);
        GMInterstitialFullAd cacheAd = mAdMap.get(id);
        Log.d(TAG, "load: status: " + status + ", cacheAd: " + cacheAd);
        // Marked before the request starts, so calls made during the load find LOADING and attach
        // to it instead of starting another.
        mStatusMap.put(id, AdStatus.LOADING);

        GMInterstitialFullAd ad = new GMInterstitialFullAd(activity, id);

        // 创建广告请求参数AdSlot
        int width = 300;
        // Worked out as 300 × 1.5 = 450; these sizes are only logged, and the slot itself comes
        // from PreLoadManager.
        int height = (int) Math.round(width * (3.0 / 2.0));
        Log.d(TAG, "loadAd: width: " + width + ", height: " + height);

        GMAdSlotInterstitialFull adSlotInterstitialFull = PreLoadManager.createInterstitialSlot();

        // Stored before loadAd so that a show arriving during the load can find the listener and
        // set needShow on it.
        mLoadListeners.put(id, new InnerLoadListener(id, needShow, activity, ad));
        ad.loadAd(adSlotInterstitialFull, mLoadListeners.get(id));

        // Overwrites the previous ad object for this id.
        mAdMap.put(id, ad);
    }

    /**
     * 添加回调
     */
    public void addCallback(OnInterstitialCallback callback) {
        // Null and duplicate callbacks are ignored, with duplicates judged by equals.
        if (callback != null && !mCallback.contains(callback)) {
            mCallback.add(callback);
        }
    }

    /**
     * 移除回调
     */
    public void removeCallback(OnInterstitialCallback callback) {
        mCallback.remove(callback);
    }

    /**
     * 移除回调
     */
    public void removeCallback() {
        // Clears only the one-shot callback and leaves the registered list as it is.
        this.mCurrentCallback = null;
    }

    /**
     * Destroys every cached ad, cancels a pending config wait and clears the ad map and registered
     * callbacks, while the status map, the load listeners and the one-shot callback keep their
     * contents.
     */
    public void destroy() {
        for (String id : mAdMap.keySet()) {
            GMInterstitialFullAd ad = mAdMap.get(id);
            if (ad != null) {
                ad.destroy();
            }
        }
        if (mSettingConfigCallback != null) {
            GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
            mSettingConfigCallback = null;
        }
        mAdMap.clear();
        mCallback.clear();
    }

    /**
     * Holds the activity strongly until the config arrives or the callback is unregistered.
     */
    class InnerConfigCallback implements GMSettingConfigCallback {

        private String id;
        private boolean needShow;
        private Activity activity;

        public InnerConfigCallback(Activity activity, String id, boolean needShow) {
            this.id = id;
            this.needShow = needShow;
            this.activity = activity;
        }

        @Override
        public void configLoad() {
            Log.d(TAG, "configLoad: ");
            // The wait is over, so the SDK and this manager no longer hold the activity.
            GMMediationAdSdk.unregisterConfigCallback(this);
            mSettingConfigCallback = null;
            // The load uses the activity, id and needShow captured at registration.
            load(activity, id, needShow);
        }
    }

    /**
     * Keeps the activity only weakly, so a pending load does not keep a finished screen alive.
     */
    class InnerLoadListener implements GMInterstitialFullAdLoadCallback {

        private String id;
        private boolean needShow;

        //-----------与Activity有关，容易内存泄露处理------------
        private WeakReference<Activity> activity;
        private GMInterstitialFullAd ad;

        public InnerLoadListener(String id, boolean needShow, Activity activity, GMInterstitialFullAd ad) {
            this.id = id;
            this.needShow = needShow;
            this.activity = new WeakReference<>(activity);
            this.ad = ad;
        }

        @Override
        public void onInterstitialFullLoadFail(AdError adError) {
            // 触发该方法，说明全屏视频广告资源物料加载失败
            Log.d(TAG, "onInterstitialFullLoadFail: " + adError);
            // A show request ends through finish with ERROR and notifies listeners, while a failed
            // preload only clears its cache; finish does not use its activity argument, so a
            // collected activity is harmless here.
            if (needShow) {
                finish(activity.get(), id, AdResultStatus.ERROR);
            } else {
                mAdMap.put(id, null);
                mStatusMap.put(id, AdStatus.INIT);
            }
        }

        @Override
        public void onInterstitialFullAdLoad() {
            // 插屏广告加载成功回调
            Log.d(TAG, "onInterstitialFullAdLoad: needShow: " + needShow);
            // Set before the show attempt, so a later show can find the cached, ready ad.
            mStatusMap.put(id, AdStatus.LOADED);
            if (needShow) {
                Activity context = activity.get();
                // If the activity has been collected, the ad stays cached as LOADED and the next
                // show call finds it ready.
                if (context != null) {
                    showInternal(context, ad, id);
                }
            }
        }

        @Override
        public void onInterstitialFullCached() {
            Log.d(TAG, "onInterstitialFullCached: ");
            // 触发该方法、说明全屏视频广告缓存成功
        }

    }

    class InnerAdListener implements GMInterstitialFullAdListener {

        /**
         * Becomes true on a skip and false again on onVideoComplete; its value at close picks JUMP
         * or SUCCESS.
         */
        private boolean isJump = false;
        private String id;
        //-----------与Activity有关，容易内存泄露处理------------
        private WeakReference<Activity> activity;
        private GMInterstitialFullAd ad;

        public InnerAdListener(Activity activity, String id, GMInterstitialFullAd ad) {
            this.activity = new WeakReference<>(activity);
            this.id = id;
            this.ad = ad;
        }

        @Override
        public void onInterstitialFullShow() {
            // 插屏广告展示
            Log.d(TAG, "onInterstitialFullShow: ");
            if (!mCallback.isEmpty()) {
                for (OnInterstitialCallback callback : mCallback) {
                    callback.onInterstitialShow(id);
                }
            }
            if (mCurrentCallback != null) {
                mCurrentCallback.onInterstitialShow(id);
            }
            // Global flag set here and cleared at the start of finish.
            AdManager.IS_INTERSTITIAL_SHOW = true;
        }

        @Override
        public void onInterstitialFullShowFail(AdError adError) {
            // 插屏广告展示失败
            Log.d(TAG, "onInterstitialFullShowFail: " + adError);
            finish(activity.get(), id, AdResultStatus.ERROR);
        }

        @Override
        public void onInterstitialFullClick() {
            // 插屏广告点击
            Log.d(TAG, "onInterstitialFullClick: ");
            if (!mCallback.isEmpty()) {
                for (OnInterstitialCallback callback : mCallback) {
                    callback.onInterstitialClick();
                }
            }
            if (mCurrentCallback != null) {
                mCurrentCallback.onInterstitialClick();
            }
        }

        @Override
        public void onInterstitialFullClosed() {
            // 插屏广告关闭广告
            Log.d(TAG, "onInterstitialFullClosed: isJump: " + isJump);
            // For example, skip then close reports JUMP, but skip, then complete, then close
            // reports SUCCESS.
            if (isJump) {
                finish(activity.get(), id, AdResultStatus.JUMP);
            } else {
                finish(activity.get(), id, AdResultStatus.SUCCESS);
            }
        }

        @Override
        public void onVideoComplete() {
            // 插屏视频广告播放完毕
            Log.d(TAG, "onVideoComplete: ");
            isJump = false;
        }

        @Override
        public void onVideoError() {
            // 插屏广告视频出错
            Log.d(TAG, "onVideoError: ");
        }

        @Override
        public void onSkippedVideo() {
            // 插屏广告,视频跳过回调
            Log.d(TAG, "onSkippedVideo: ");
            isJump = true;
        }

        @Override
        public void onAdOpened() {
            Log.d(TAG, "onAdOpened: ");
        }

        @Override
        public void onAdLeftApplication() {
            Log.d(TAG, "onAdLeftApplication: ");
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            Log.d(TAG, "onRewardVerify: ");
        }
    }

    /**
     * Every end path (close, show failure, load failure with needShow, disabled switch) funnels
     * here. The cached ad is destroyed and the status reset so the next show loads afresh.
     * Registered callbacks are notified first, then the one-shot callback, which is then dropped.
     */
    private void finish(Activity activity, String id, AdResultStatus status) {
        AdManager.IS_INTERSTITIAL_SHOW = false;
        // put returns the previous ad, which is destroyed, while the key stays mapped to null.
        GMInterstitialFullAd ad = mAdMap.put(id, null);
        if (ad != null) {
            ad.destroy();
        }
        // Resetting to INIT lets the next show or preload start a fresh load for this id.
        mStatusMap.put(id, AdStatus.INIT);

        if (!mCallback.isEmpty()) {
            for (OnInterstitialCallback callback : mCallback) {
                callback.onInterstitialFinish(id, status);
            }
        }
        if (mCurrentCallback != null) {
            mCurrentCallback.onInterstitialFinish(id, status);
        }
        // Cleared after notifying, so a callback passed with one show never hears a later ad's
        // events.
        mCurrentCallback = null;
    }


    public Object getCurrentAdInfo() {
        return mCurrentAdInfo;
    }

    public interface OnInterstitialCallback {
        void onInterstitialShow(String id);

        void onInterstitialFinish(String id, AdResultStatus status);

        void onInterstitialClick();
    }
}

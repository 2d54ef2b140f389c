/*
 * Runs the load-and-show cycle of rewarded video ads for one or more ad ids through a lazily
 * created singleton. Per-id state lives in three maps: the load status, the current ad object, and
 * the callback of the latest load, which show() reaches into to turn a running preload into a
 * show. When the mediation SDK config has not arrived yet, a load waits for it through a
 * registered callback; the load callback then marks the ad loaded and shows it if asked. Ad events
 * go first to the listed callbacks, then to an optional one-shot callback, and the closing,
 * failing and disabled paths all end in finish(), which destroys the ad and returns the id to
 * INIT.
 */
package com.calsalix.lib_ad.reward;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.calsalix.lib_ad.AdResultStatus;
import com.calsalix.lib_ad.AdStatus;
import com.calsalix.lib_ad.manager.AdManager;
import com.calsalix.lib_ad.manager.PreLoadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 激励视频广告
 */
public class RewardManager {
    private static final String TAG = "TO-" + RewardManager.class.getSimpleName();

    /**
     * This holds the callback of each id's most recent load. show() flips its needShow while that
     * load is still running.
     */
    private final HashMap<String, InnerLoadCallback> mLoadListeners = new HashMap<>();
    /**
     * At most one config wait exists at a time; it is cleared once the config arrives or destroy()
     * runs.
     */
    private InnerConfigCallback mSettingConfigCallback;
    /**
     * Long-lived callbacks that receive every ad event; addCallback keeps duplicates out.
     */
    private final List<OnRewardCallback> mCallback = new ArrayList<>();
    private Object mCurrentAdInfo;
    /**
     * One-shot callback for the next show; finish() clears it right after calling it.
     */
    private OnRewardCallback mCurrentCallback;
    private final HashMap<String, AdStatus> mStatusMap = new HashMap<>();
    private final HashMap<String, GMRewardAd> mAdMap = new HashMap<>();
    /**
     * Seeds INIT for each configured id. An id not seeded here has a null status, which the
     * LOADING checks treat the same as INIT.
     */
    private RewardManager() {
        List<String> rewardIds = AdManager.getInstance().mRewardIds;
        if (rewardIds != null && !rewardIds.isEmpty()) {
            for (String id : rewardIds) {
                mStatusMap.put(id, AdStatus.INIT);
            }
        }
    }

    public static RewardManager getInstance() {
        return RewardManagerHolder.sInstance;
    }

    /**
     * The holder class is loaded on the first getInstance() call, so the constructor runs then and
     * reads the reward ids AdManager holds at that moment.
     */
    private static class RewardManagerHolder {
        private static final RewardManager sInstance = new RewardManager();
    }

    /**
     * Uses the first configured id; a null or empty list, or an empty first id, throws instead of
     * returning a value.
     */
    private String getDefaultId() {
        List<String> rewardIds = AdManager.getInstance().mRewardIds;
        String id = rewardIds != null && !rewardIds.isEmpty()
                ? rewardIds.get(0) : "";
        if (TextUtils.isEmpty(id)) {
            throw new RuntimeException("请先配置广告 id");
        }
        return id;
    }

    public void preload(Activity activity) {
        preload(activity, getDefaultId());
    }

    /**
     * 预加载
     *
     * @param activity    显示广告的 activity
     */
    public void preload(Activity activity, String id) {
        Log.d(TAG, "preload: id: " + id);
        // With rewards switched off, preload does nothing at all.
        if (!AdManager.getInstance().isRewardEnable()) {
            Log.d(TAG, "preload: reward 开关未开");
            return;
        }
        AdStatus status = mStatusMap.get(id);
        GMRewardAd cacheAd = mAdMap.get(id);
        // A running load or a ready ad both make a new load pointless, so only the remaining cases
        // request one.
        if (status == AdStatus.LOADING) {
            Log.d(TAG, "preload: 当前正在请求");
            return;
        }
        if (cacheAd != null && cacheAd.isReady()) {
            Log.d(TAG, "preload: 广告已经预加载成功！！");
            return;
        }
        loadCheckConfig(activity, id, false);
    }

    public void show(Activity activity) {
        show(activity, getDefaultId());
    }

    /**
     * The one-shot callback is set before the show path runs, so it also receives the finish from
     * the disabled and failing paths.
     */
    public void show(Activity activity, OnRewardCallback callback) {
        mCurrentCallback = callback;
        show(activity);
    }

    /**
     * 显示广告，未加载好时先加载再显示
     *
     * @param activity  显示广告的 activity
     */
    public void show(Activity activity, String id) {
        // Only one ad may be on screen; this early return reports nothing to any callback.
        if (AdManager.isAdShow()) {
            Log.d(TAG, "show: 已经有广告展示了，就不需要再进行展示了！！");
            return;
        }
        // With rewards off, the caller is told SUCCESS at once, so its flow goes on as it would
        // after a completed show.
        if (!AdManager.getInstance().isRewardEnable()) {
            Log.d(TAG, "preload: reward 开关未开");
            finish(id, AdResultStatus.SUCCESS);
            return;
        }
        AdStatus status = mStatusMap.get(id);
        GMRewardAd cacheAd = mAdMap.get(id);
        // Rather than start a second load, the running load is told to show its ad when it
        // arrives.
        if (status == AdStatus.LOADING) {
            Log.d(TAG, "preload: 当前正在请求");
            InnerLoadCallback loadListener = mLoadListeners.get(id);
            if (loadListener != null) {
                loadListener.needShow = true;
            }
            return;
        }
        // With no ad, or one that is not ready, a load starts with needShow set so the ad shows on
        // arrival.
        if (cacheAd == null || !cacheAd.isReady()) {
            // 广告未准备好，需要先进行加载
            loadCheckConfig(activity, id, true);
            return;
        }
        showInternal(activity, cacheAd, id);
    }

    /**
     * 加载状态
     */
    public AdStatus getCurrentAdStatus(String id) {
        AdStatus status = mStatusMap.get(id);
        Log.d(TAG, "getCurrentAdStatus: " + status);
        // With rewards off, callers see LOADED; otherwise the stored status is returned, which is
        // null for an id never seeded or loaded.
        if (!AdManager.getInstance().isRewardEnable()) {
            return AdStatus.LOADED;
        }
        return status;
    }

    public AdStatus getCurrentAdStatus() {
        return getCurrentAdStatus(getDefaultId());
    }

    private void showInternal(Activity activity, GMRewardAd ad, String id) {
        if (ad != null) {
            Log.d(TAG, "showInternal: ");
            // A new listener for each show gives each show a fresh skip flag.
            ad.setRewardAdListener(new InnerAdListener(id, ad));
            // 展示广告
            ad.showRewardAd(activity);
            // Set only once the show has started; getCurrentAdInfo returns it.
            mCurrentAdInfo = ad;
        }
    }

    private void loadCheckConfig(Activity activity, String id, boolean needShow) {
        Log.d(TAG, "loadCheckConfig: configLoadSuccess: " + GMMediationAdSdk.configLoadSuccess());
        //sdk配置拉取成功才能进行激励视频广告的加载
        if (GMMediationAdSdk.configLoadSuccess()) {
            load(activity, id, needShow);
        } else {
            //监听sdk配置更新,如果更新成功则加载激励视频广告
            // A show takes over a wait that a preload started, so its ad shows once the config
            // arrives.
            if (mSettingConfigCallback == null || needShow) {
                // Replacing the wait drops the earlier one, whose id may differ; a preload made
                // while any wait exists registers nothing and loads nothing.
                if (mSettingConfigCallback != null) {
                    GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
                }
                mSettingConfigCallback = new InnerConfigCallback(activity, id, needShow);
                GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
            }
        }
    }

    private void load(Activity activity, String id, boolean needShow) {
        AdStatus status = mStatusMap.get(id);
        GMRewardAd cacheAd = mAdMap.get(id);
        Log.d(TAG, "load: status: " + status + ", cacheAd: " + cacheAd);
        // LOADING is set before the request, so calls made meanwhile join this load instead of
        // starting another.
        mStatusMap.put(id, AdStatus.LOADING);
        GMRewardAd ad = new GMRewardAd(activity, id);
        //加载激励视频
        mLoadListeners.put(id, new InnerLoadCallback(activity, id, needShow, ad));
        // The callback is stored before loadAd so that show() can find it and set needShow while
        // the load runs.
        ad.loadAd(PreLoadManager.createRewardSlot(), mLoadListeners.get(id));
        // The unready ad is cached at once; the LOADING status, not the cache, is what keeps
        // show() from loading again.
        mAdMap.put(id, ad);
    }

    public void addCallback(OnRewardCallback callback) {
        // Duplicates are judged by equals(), so registering the same callback twice still notifies
        // it only once per event.
        if (callback != null && !mCallback.contains(callback)) {
            Log.w(TAG, "addCallback: ");
            mCallback.add(callback);
        }
    }

    public void removeCallback(OnRewardCallback callback) {
        mCallback.remove(callback);
    }

    /**
     * Clears only the one-shot callback; the listed ones stay.
     */
    public void removeCallback() {
        mCurrentCallback = null;
    }

    /**
     * Destroys every cached ad and drops the config wait and the listed callbacks; status entries,
     * load callbacks and the one-shot callback are left as they are.
     */
    public void destroy() {
        for (String id : mAdMap.keySet()) {
            GMRewardAd ad = mAdMap.get(id);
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

    public Object getCurrentAdInfo() {
        return mCurrentAdInfo;
    }

    /**
     * This is the single end point of a show attempt. It clears the reward flag, destroys the ad,
     * resets the status to INIT, and notifies the listed callbacks before the one-shot callback.
     */
    private void finish(String id, AdResultStatus status) {
        Log.d(TAG, "finish: id: " + id + ", status: " + status + ", callback size: " + mCallback.size());
        // The flag is cleared first, so the state is reset before any callback runs.
        AdManager.IS_REWARD_SHOW = false;
        // put() returns the previous ad, so taking it out and nulling the slot is one step; a
        // later show() then finds no ad and loads a new one.
        GMRewardAd ad = mAdMap.put(id, null);
        if (ad != null) {
            ad.destroy();
        }
        mStatusMap.put(id, AdStatus.INIT);
        if (!mCallback.isEmpty()) {
            for (OnRewardCallback callback : mCallback) {
                callback.onRewardFinish(id, status);
            }
        }
        if (mCurrentCallback != null) {
            mCurrentCallback.onRewardFinish(id, status);
        }
        // Cleared after the call, so a one-shot callback fires at most once.
        mCurrentCallback = null;
    }

    /**
     * Waits for the SDK config on behalf of one id and holds the activity weakly, so the wait does
     * not keep it alive. If the activity has been collected by then, nothing is loaded and the
     * status stays as it was.
     */
    class InnerConfigCallback implements GMSettingConfigCallback {
        private boolean needShow;
        private String id;
        private WeakReference<Activity> activity;

        public InnerConfigCallback(Activity activity, String id, boolean needShow) {
            this.id = id;
            this.needShow = needShow;
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void configLoad() {
            Log.d(TAG, "configLoad: ");
            // The wait is over, so a later request made before the next config waits afresh.
            GMMediationAdSdk.unregisterConfigCallback(this);
            mSettingConfigCallback = null;
            Activity activity = this.activity.get();
            if (activity != null) {
                load(activity, id, needShow);
            }
        }
    }

    /**
     * Callback of one load. needShow starts from the request and may be switched on later by
     * show(); the ad field is the one this load created, and that ad is the one shown.
     */
    class InnerLoadCallback implements GMRewardedAdLoadCallback {
        private boolean needShow;
        private String id;
        private WeakReference<Activity> activity;
        private GMRewardAd ad;

        public InnerLoadCallback(Activity activity, String id, boolean needShow, GMRewardAd ad) {
            this.id = id;
            this.needShow = needShow;
            this.activity = new WeakReference<>(activity);
            this.ad = ad;
        }

        @Override
        public void onRewardVideoLoadFail(AdError error) {
            Log.d(TAG, "onRewardVideoLoadFail: ");
            // A load that someone is waiting to see reports ERROR through finish(); a plain
            // preload just forgets the ad and quietly goes back to INIT.
            if (needShow) {
                finish(id, AdResultStatus.ERROR);
            } else {
                mAdMap.put(id, null);
                mStatusMap.put(id, AdStatus.INIT);
            }
        }

        @Override
        public void onRewardVideoAdLoad() {
            Log.d(TAG, "onRewardVideoAdLoad: needShow: " + needShow);
            // LOADED is set even when the activity is gone, so a later show() finds the ready ad.
            mStatusMap.put(id, AdStatus.LOADED);
            Activity activity = this.activity.get();
            if (needShow && activity != null) {
                showInternal(activity, ad, id);
            }
        }

        @Override
        public void onRewardVideoCached() {
            Log.d(TAG, "onRewardVideoCached: ");
        }
    }

    /**
     * Relays one show's events. isJump records a skip: onSkippedVideo sets it and onVideoComplete
     * clears it, so a skip followed by a close finishes as JUMP, and a video played to the end
     * finishes as SUCCESS.
     */
    class InnerAdListener implements GMRewardedAdListener {
        private String id;
        private GMRewardAd ad;
        private boolean isJump = false;

        public InnerAdListener(String id, GMRewardAd ad) {
            this.id = id;
            this.ad = ad;
        }

        @Override
        public void onRewardedAdShow() {
            Log.d(TAG, "onRewardedAdShow: ");
            if (!mCallback.isEmpty()) {
                for (OnRewardCallback callback : mCallback) {
                    callback.onRewardShow(id);
                }
            }
            if (mCurrentCallback != null) {
                mCurrentCallback.onRewardShow(id);
            }
            // Set after the callbacks have run; finish() clears it.
            AdManager.IS_REWARD_SHOW = true;
        }

        @Override
        public void onRewardedAdShowFail(AdError error) {
            Log.d(TAG, "onRewardedAdShowFail: " + error);
            // A failed show ends like a close: the ad is destroyed, the id goes back to INIT and
            // the callbacks hear ERROR.
            finish(id, AdResultStatus.ERROR);
        }

        @Override
        public void onRewardClick() {
            Log.d(TAG, "onRewardClick: ");
            if (!mCallback.isEmpty()) {
                for (OnRewardCallback callback : mCallback) {
                    callback.onRewardClick();
                }
            }
            if (mCurrentCallback != null) {
                mCurrentCallback.onRewardClick();
            }
        }

        @Override
        public void onRewardedAdClosed() {
            Log.d(TAG, "onRewardedAdClosed: isJump: " + isJump);
            if (isJump) {
                finish(id, AdResultStatus.JUMP);
            } else {
                finish(id, AdResultStatus.SUCCESS);
            }
        }

        // 视频播放完毕
        @Override
        public void onVideoComplete() {
            // 重置跳过标识
            Log.d(TAG, "onVideoComplete: ");
            isJump = false;
        }

        @Override
        public void onVideoError() {
            Log.d(TAG, "onVideoError: ");
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            Log.d(TAG, "onRewardVerify: ");
            // The reward item is not passed on; callbacks only learn that the reward was verified.
            if (!mCallback.isEmpty()) {
                for (OnRewardCallback callback : mCallback) {
                    callback.onRewardReward();
                }
            }
            if (mCurrentCallback != null) {
                mCurrentCallback.onRewardReward();
            }
        }

        @Override
        public void onSkippedVideo() {
            Log.d(TAG, "onSkippedVideo: ");

            isJump = true;
        }
    }

    /**
     * 广告回调监听
     */
    public interface OnRewardCallback {
        /**
         * For a shown ad, onRewardShow comes first, click and reward may follow, and
         * onRewardFinish ends the show. A failed show-requested load, a failed show or the
         * disabled switch gives only onRewardFinish.
         */
        void onRewardShow(String id);

        void onRewardClick();

        void onRewardFinish(String id, AdResultStatus status);

        void onRewardReward();
    }

}

/*
 * Loads template native ads for a stored id and Activity and hands the first ad of each successful
 * load to one OnNativeLoadCallback. loadAdWithCallback stores the id and either loads at once or
 * registers a config callback that loads once the mediation config is ready. Each load destroys
 * the previous GMUnifiedNativeAd and builds a new one with a slot from PreLoadManager. destroy
 * releases the loader, drops the Activity so later loads return early, and unregisters the config
 * callback. The print methods log bidding, cache-pool and load details for debugging.
 */
package com.calsalix.lib_ad.template;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.calsalix.lib_ad.manager.PreLoadManager;

import java.util.List;

/**
 * Loads native ads for one id, waiting for the mediation config first when needed, and passes only
 * the first ad to OnNativeLoadCallback.
 */
public class NativeManager {
    private static final String TAG = "TO-NativeManager";
    private static final int AD_COUNT = 1;

    private GMUnifiedNativeAd mGMUnifiedNativeAd;
    private Activity mActivity;
    private Object mCurrentAdInfo;

    /**
     * A null or empty list is ignored, and only the first ad is used even when more arrive. The
     * current ad is recorded only when a load callback exists.
     */
    private GMNativeAdLoadCallback mGMNativeAdLoadCallback = new GMNativeAdLoadCallback() {
        @Override
        public void onAdLoaded(List<GMNativeAd> list) {
            Log.d(TAG, "onAdLoaded: ");
            if (list != null && list.size() > 0) {
                Log.d(TAG, "onAdLoaded: " + list.size());
                if (mNativeCallback != null) {
                    mCurrentAdInfo = list.get(0);
                    mNativeCallback.onSuccess(list.get(0));
                }
            }
        }

        @Override
        public void onAdLoadedFail(AdError adError) {
            // A failure is only logged; OnNativeLoadCallback is not called, so the caller keeps
            // whatever it showed before.
            Log.d(TAG, "onAdLoadedFail: " +adError.message);
        }
    };
    private OnNativeLoadCallback mNativeCallback;
    private String mId;

    public NativeManager(Activity activity, OnNativeLoadCallback callback) {
        mActivity = activity;
        mNativeCallback = callback;
    }

    public GMUnifiedNativeAd getGMUnifiedNativeAd() {
        return mGMUnifiedNativeAd;
    }

    public void loadAdWithCallback(String id) {
        // Stored before the branch so a config callback that fires later loads the most recently
        // requested id.
        mId = id;
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            Log.d(TAG, "loadAdWithCallback: config not loaded, waiting for config loaded");
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    private GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            Log.d(TAG, "configLoad: ");
            // Runs on the main load path once the SDK reports the config ready, and uses the
            // stored id and Activity.
            loadAd();
        }
    };

    private void loadAd() {
        Log.d(TAG, "loadAd: id: " + mId);
        // mActivity is null only after destroy, which stops a config callback that arrives late
        // from loading.
        if (mActivity == null) {
            return;
        }
        // 创建feed广告加载类
        if (mGMUnifiedNativeAd != null) {
            mGMUnifiedNativeAd.destroy();
        }
        // The new loader uses the Activity given at construction, not one passed later.
        mGMUnifiedNativeAd = new GMUnifiedNativeAd(mActivity, mId);

        // 构造feed广告请求类
        GMAdSlotNative adSlotNative = PreLoadManager.createNativeSlot();

        // 调用feed广告异步请求接口
        mGMUnifiedNativeAd.loadAd(adSlotNative, mGMNativeAdLoadCallback);
    }

    public void destroy() {
        if (mGMUnifiedNativeAd != null) {
            mGMUnifiedNativeAd.destroy();
        }
        // Later loadAd calls return at the Activity check.
        mActivity = null;
        mGMNativeAdLoadCallback = null;
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
    }

    /**
     * Logs every multi-bidding entry and every cache-pool entry at error level; does nothing
     * before the first load.
     */
    public void printLoadAdInfo() {
        if (mGMUnifiedNativeAd == null) {
            return;
        }
        List<GMAdEcpmInfo> multiBiddingEcpms = mGMUnifiedNativeAd.getMultiBiddingEcpm();
        if (multiBiddingEcpms != null) {
            for (GMAdEcpmInfo ad : multiBiddingEcpms) {
                Log.e(TAG, "***多阶+client相关信息*** AdNetworkPlatformId" + ad.getAdNetworkPlatformId() +
                        "  AdNetworkRitId:" + ad.getAdNetworkRitId() + "  ReqBiddingType:" + ad.getReqBiddingType() +
                        "  PreEcpm:" + ad.getPreEcpm() + "  LevelTag:" + ad.getLevelTag() + "  ErrorMsg:" + ad.getErrorMsg() +
                        "  request_id:" + ad.getRequestId() + "  SdkName:" + ad.getAdNetworkPlatformName() + "  CustomSdkName:" + ad.getCustomAdNetworkPlatformName());
            }
        }

        List<GMAdEcpmInfo> cacheEcpms = mGMUnifiedNativeAd.getCacheList();
        if (cacheEcpms != null) {
            for (GMAdEcpmInfo ad : cacheEcpms) {
                Log.e(TAG, "   ");
                Log.e(TAG, "***缓存池的全部信息*** AdNetworkPlatformId" + ad.getAdNetworkPlatformId() +
                        "  AdNetworkRitId:" + ad.getAdNetworkRitId() + "  ReqBiddingType:" + ad.getReqBiddingType() +
                        "  PreEcpm:" + ad.getPreEcpm() + "  LevelTag:" + ad.getLevelTag() + "  ErrorMsg:" + ad.getErrorMsg() +
                        "  request_id:" + ad.getRequestId() + "  SdkName:" + ad.getAdNetworkPlatformName() + "  CustomSdkName:" + ad.getCustomAdNetworkPlatformName());
            }
        }
    }

    /**
     * Logs the SDK's per-network load info list for the current loader; does nothing before the
     * first load.
     */
    public void printLoadFailAdnInfo() {
        if (mGMUnifiedNativeAd == null) {
            return;
        }
        Log.d(TAG, "feed ad loadinfos: " + mGMUnifiedNativeAd.getAdLoadInfoList());
    }

    public void printShowAdInfo(GMNativeAd ad) {
        if (ad == null) {
            return;
        }
        if (ad.getShowEcpm() == null) {
        }
    }

    /**
     * The first ad of the latest successful load that reached the callback; null before that.
     */
    public Object getCurrentAdInfo() {
        return mCurrentAdInfo;
    }

    /**
     * Show and click events; load success goes through OnNativeLoadCallback instead.
     */
    public interface OnNativeCallback {
        /**ad 展示*/
        void onNativeShow(Object ad);
        /**ad 点击*/
        void onNativeClick(Object ad);
    }

    /**
     * Called on each successful load with the first returned ad.
     */
    public interface OnNativeLoadCallback {
        /**加载*/
        void onSuccess(GMNativeAd ad);
    }
}

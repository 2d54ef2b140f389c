/*
 * One manager keeps at most one splash ad. loadSplashAd releases the previous ad, builds a new one
 * for the id with the caller's listener and requests it at screen size with the shared request of
 * SplashUtils. The ad is read back through getSplashAd and released by destroy.
 */
package com.priretra.jsq.adUtils;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.UIUtils;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

/**
 * Loads the splash ad of AdActivity. The caller's load callback decides when to show it, the ad
 * listener hears show, click, skip and dismiss. The Pangle request of SplashUtils is the fallback
 * network; forceLoadBottom makes the load use it.
 */
public class AdSplashManager {
    private static final String TAG = "TO-AdSplashManager";

    private final Activity mActivity;
    private final boolean mForceLoadBottom;
    private final GMSplashAdLoadCallback mLoadCallback;
    private final GMSplashAdListener mAdListener;
    private GMSplashAd mSplashAd;

    public AdSplashManager(Activity activity, boolean forceLoadBottom,
                           GMSplashAdLoadCallback loadCallback, GMSplashAdListener adListener) {
        mActivity = activity;
        mForceLoadBottom = forceLoadBottom;
        mLoadCallback = loadCallback;
        mAdListener = adListener;
    }

    /** A new load replaces the previous splash ad. */
    public void loadSplashAd(String id) {
        Log.d(TAG, "loadSplashAd: id: " + id + ", forceLoadBottom: " + mForceLoadBottom);
        // Releases the old ad before the field is overwritten, so it is never left undestroyed.
        destroy();
        mSplashAd = new GMSplashAd(mActivity, id);
        // The listener is attached before loading so it is in place for every event of this ad.
        mSplashAd.setAdSplashListener(mAdListener);
        GMAdSlotSplash slot = new GMAdSlotSplash.Builder()
                .setImageAdSize(UIUtils.getScreenWidth(mActivity), UIUtils.getScreenHeight(mActivity))
                .setTimeOut(3000)
                .setForceLoadBottom(mForceLoadBottom)
                .build();
        mSplashAd.loadAd(slot, SplashUtils.getGMNetworkRequestInfo(), mLoadCallback);
    }

    /**
     * Null before the first load and after destroy.
     */
    public GMSplashAd getSplashAd() {
        return mSplashAd;
    }

    public void printInfo() {
        if (mSplashAd != null) {
            Log.d(TAG, "splash ad loadinfos: " + mSplashAd.getAdLoadInfoList());
        }
    }

    /**
     * A second call finds the field null and does nothing.
     */
    public void destroy() {
        if (mSplashAd != null) {
            mSplashAd.destroy();
            mSplashAd = null;
        }
    }
}

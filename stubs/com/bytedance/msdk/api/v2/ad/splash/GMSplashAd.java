// Stand-in for the GroMore ad SDK: a splash ad; shown, the placeholder fills the container for 3 s,
// or until its "跳过" control is tapped.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.UIUtils;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class GMSplashAd extends TTLoadBase {
    private static final long SHOW_MILLIS = 3000;
    private GMSplashAdListener mListener;

    public GMSplashAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        mListener = listener;
    }

    public void loadAd(GMAdSlotSplash slot, GMSplashAdLoadCallback callback) {
        finishLoad(callback::onSplashAdLoadSuccess);
    }

    /**
     * The fallback request is only logged and never loaded from, unlike the real SDK, which can
     * load from that network instead.
     */
    public void loadAd(GMAdSlotSplash slot, GMNetworkRequestInfo fallback, GMSplashAdLoadCallback callback) {
        Log.d("GMSplashAd", "loadAd: fallback " + fallback);
        loadAd(slot, callback);
    }

    public void showAd(ViewGroup container) {
        markShown();
        Runnable dismiss = () -> {
            if (mListener != null) mListener.onAdDismiss();
        };
        FrameLayout ad = UIUtils.adPlaceholder(container.getContext(), "跳过", v -> {
            mHandler.removeCallbacks(dismiss);
            if (mListener != null) mListener.onAdSkip();
        });
        ad.setOnClickListener(v -> {
            if (mListener != null) mListener.onAdClicked();
        });
        container.addView(ad, new ViewGroup.LayoutParams(-1, -1));
        if (mListener != null) mListener.onAdShow();
        mHandler.postDelayed(dismiss, SHOW_MILLIS);
    }
}

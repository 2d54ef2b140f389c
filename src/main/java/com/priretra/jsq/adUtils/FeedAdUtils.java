/*
 * Ties one activity to the native ad view it last added. showAD inserts a full-width, content-high
 * AdNativeView and starts its load with no callback, and destroy acts on that last view alone.
 */
package com.priretra.jsq.adUtils;

import android.app.Activity;
import android.view.ViewGroup;

import com.calsalix.lib_ad.template.AdNativeView;
import com.priretra.jsq.R;

/**
 * Shows a native feed ad of a screen in a container view.
 */
public class FeedAdUtils {

    private final Activity mActivity;
    private AdNativeView mAdView;

    public FeedAdUtils(Activity activity) {
        mActivity = activity;
    }

    /** Adds an ad view to the container and loads the ad with this id into it. */
    public void showAD(ViewGroup container, String id) {
        // loadAd passes findViewById's result, which is null when the layout lacks
        // mExpressContainer; then nothing is added.
        if (container == null) {
            return;
        }
        // Each call makes a new view, and an earlier one stays in its container but is no longer
        // tracked.
        mAdView = new AdNativeView(mActivity);
        container.addView(mAdView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mAdView.show(mActivity, id, null);
    }

    /** Shows the ad in the screen's mExpressContainer. */
    public void loadAd(String id) {
        showAD(mActivity.findViewById(R.id.mExpressContainer), id);
    }

    /** Takes the ad view out; leaving the window releases its loader. */
    public void destroy() {
        if (mAdView != null && mAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
        }
        mAdView = null;
    }
}

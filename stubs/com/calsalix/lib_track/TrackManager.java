// Stand-in for the lib_track tracking service: the ad switches answer "1" (ads on) at once; ad show and
// click reports are logged.
package com.calsalix.lib_track;

import android.util.Log;
import android.view.View;

public class TrackManager {
    private static final String TAG = "TrackManager";
    private static final TrackManager sInstance = new TrackManager();

    public interface TrackSwitchCallback {
        void onSwitch(String adSwitch, String otherSwitch);
    }

    public static TrackManager getInstance() {
        return sInstance;
    }

    public void setTrackSwitchCallback(TrackSwitchCallback callback) {
        callback.onSwitch("1", "1");
    }

    public void showAd(View view, String adId, AdPlatform platform, AdType type, String ecpm) {
        Log.d(TAG, "showAd: " + type + " " + platform + " " + adId + " ecpm " + ecpm + (view == null ? "" : " in " + view));
    }

    public void clickAd(String adId, AdPlatform platform, AdType type) {
        Log.d(TAG, "clickAd: " + type + " " + platform + " " + adId);
    }
}

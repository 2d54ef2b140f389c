// Stand-in for the GroMore ad SDK: initialize loads the config at once and tells the waiting callbacks.
package com.bytedance.msdk.api.v2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GMMediationAdSdk {
    private static final String TAG = "GMMediationAdSdk";
    private static final List<GMSettingConfigCallback> sCallbacks = new ArrayList<>();
    private static boolean sConfigLoaded;

    public static void initialize(Context context, GMAdConfig config) {
        Log.d(TAG, "initialize: app " + config.mAppId + " (" + config.mAppName + "), debug " + config.mDebug
                + ", " + config.mUserInfo);
        sConfigLoaded = true;
        for (GMSettingConfigCallback callback : new ArrayList<>(sCallbacks)) {
            callback.configLoad();
        }
    }

    public static boolean configLoadSuccess() {
        return sConfigLoaded;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        if (!sCallbacks.contains(callback)) {
            sCallbacks.add(callback);
        }
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        sCallbacks.remove(callback);
    }

    /** Every load of the stand-in succeeds at once, so a preload only logs what it was asked for. */
    public static void preload(Activity activity, List<GMPreloadRequestInfo> requests, int interval, int concurrent) {
        for (GMPreloadRequestInfo request : requests) {
            Log.d(TAG, "preload: " + request.mSlot.getClass().getSimpleName() + " " + request.mAdUnitIds);
        }
    }
}

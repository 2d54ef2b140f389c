/*
 * One eagerly created instance holds the ad ids and the listener list, which other code reads and
 * writes directly, and the static flags mark a full-screen ad on screen. Each enable check only
 * tests for an id, and for the lists only the first entry counts.
 */
package com.calsalix.lib_ad.manager;

import android.content.Context;
import android.text.TextUtils;

import com.calsalix.lib_ad.template.NativeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad ids and switches shared by the ad managers. An ad type is switched on when its id is set.
 */
public class AdManager {

    /** Set while an interstitial or a reward ad is on screen. */
    public static boolean IS_INTERSTITIAL_SHOW = false;
    public static boolean IS_REWARD_SHOW = false;

    private static final AdManager sInstance = new AdManager();

    /**
     * Filled by BaseApplication.onCreate with the application, as are the id fields below.
     */
    public Context mContext;
    public String mSplashId;
    public List<String> mRewardIds = new ArrayList<>();
    public List<String> mInterstitialIds = new ArrayList<>();
    public List<String> mNativeId = new ArrayList<>();
    /** Global listeners told of every native ad show and click. */
    public final List<NativeManager.OnNativeCallback> mNativeCallbackList = new ArrayList<>();

    public static AdManager getInstance() {
        return sInstance;
    }

    /** True while a full-screen ad shows, so no second one starts. */
    public static boolean isAdShow() {
        return IS_INTERSTITIAL_SHOW || IS_REWARD_SHOW;
    }

    public boolean isSplashEnable() {
        return !TextUtils.isEmpty(mSplashId);
    }

    public boolean isInterstitialEnable() {
        return hasId(mInterstitialIds);
    }

    public boolean isRewardEnable() {
        return hasId(mRewardIds);
    }

    public boolean isNativeEnable() {
        return hasId(mNativeId);
    }

    /**
     * Example: null, [] and ["", "x"] all give false, since only the first entry is checked.
     */
    private static boolean hasId(List<String> ids) {
        return ids != null && !ids.isEmpty() && !TextUtils.isEmpty(ids.get(0));
    }
}

// Stand-in for the GroMore ad SDK: base of the ad loaders; a load succeeds on the next main-loop turn.
package com.bytedance.msdk.api.base;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.GMAdEcpmInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class TTLoadBase {
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected final String mAdUnitId;
    private final List<String> mLoadInfo = new ArrayList<>();
    private boolean mLoaded;
    private boolean mShown;

    protected TTLoadBase(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    protected void finishLoad(Runnable onLoaded) {
        mHandler.post(() -> {
            mLoaded = true;
            mShown = false;
            mLoadInfo.add("pangle " + mAdUnitId + ": loaded");
            onLoaded.run();
        });
    }

    /** An ad shows once; it is no longer ready after that. */
    protected void markShown() {
        mShown = true;
    }

    public boolean isReady() {
        return mLoaded && !mShown;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return mLoaded ? new GMAdEcpmInfo(mAdUnitId) : null;
    }

    public List<GMAdEcpmInfo> getMultiBiddingEcpm() {
        return mLoaded ? Collections.singletonList(getShowEcpm()) : Collections.emptyList();
    }

    public List<GMAdEcpmInfo> getCacheList() {
        return isReady() ? Collections.singletonList(getShowEcpm()) : Collections.emptyList();
    }

    public List<String> getAdLoadInfoList() {
        return mLoadInfo;
    }

    /** Drops pending loads and reports; the ad is gone. */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mLoaded = false;
    }
}

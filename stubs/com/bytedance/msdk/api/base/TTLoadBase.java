// Stand-in for the GroMore ad SDK: base of the ad loaders; a load succeeds on the next main-loop turn.
package com.bytedance.msdk.api.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class TTLoadBase {
    private static final long SHOW_MILLIS = 3000;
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

    /**
     * Shows the placeholder over the activity for 3 s, or until its "关闭" control is tapped; a tap on
     * the block is a click. Then it is removed and onClose runs.
     */
    protected void showOver(Activity activity, Runnable onClick, Runnable onClose) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View[] ad = new View[1];
        Runnable close = () -> {
            content.removeView(ad[0]);
            onClose.run();
        };
        ad[0] = UIUtils.adPlaceholder(activity, "关闭", v -> {
            mHandler.removeCallbacks(close);
            close.run();
        });
        ad[0].setOnClickListener(v -> onClick.run());
        content.addView(ad[0], new ViewGroup.LayoutParams(-1, -1));
        mHandler.postDelayed(close, SHOW_MILLIS);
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

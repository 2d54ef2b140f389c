// Stand-in for the GroMore ad SDK: a reward video; shown, it reports show and covers the activity with
// the placeholder (a tap reports a click); when that closes, a verified reward, the video's end and close.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd extends TTLoadBase {
    private GMRewardedAdListener mListener;

    public GMRewardAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        finishLoad(() -> {
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        mListener = listener;
    }

    public void showRewardAd(Activity activity) {
        markShown();
        mHandler.post(() -> {
            mListener.onRewardedAdShow();
            // Closing early by the control still reports a verified reward and a completed video,
            // unlike the real SDK, which requires the video to play long enough.
            showOver(activity, mListener::onRewardClick, () -> {
                mListener.onRewardVerify(new RewardItem());
                mListener.onVideoComplete();
                mListener.onRewardedAdClosed();
            });
        });
    }
}

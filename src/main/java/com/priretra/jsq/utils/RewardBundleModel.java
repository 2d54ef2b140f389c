/*
 * An immutable holder: both values are set once in the constructor and only read through the
 * getters; the amount is a whole number and the proposal a float.
 */
package com.priretra.jsq.utils;

/**
 * One reward result: the platform's reward amount and the proposed reward.
 */
public class RewardBundleModel {

    private final int mRewardAmount;
    private final float mRewardPropose;

    public RewardBundleModel(int rewardAmount, float rewardPropose) {
        mRewardAmount = rewardAmount;
        mRewardPropose = rewardPropose;
    }

    public int getRewardAmount() {
        return mRewardAmount;
    }

    public float getRewardPropose() {
        return mRewardPropose;
    }
}

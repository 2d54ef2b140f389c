/*
 * Accumulates reward amounts per instance. Two static settings are shared by every instance:
 * whether to scale by the platform amount, and the fraction applied to play-again rewards.
 */
package com.priretra.jsq.utils;

/**
 * 注释：奖励信息
 */
public class RewardAdvancedInfo {

    /**
     * 再次播放奖励配置，默认50%
     */
    public static float sPlayAgainPercent = 0.5f;

    /**
     * 当前实际奖励金额
     */
    public float mRewardAmount = 0;

    /**
     * 是否使用平台奖励金额
     */
    public static boolean isUsePlatformRewardAmount = false;

    /**
     * 代理平台（聚合）奖励结果模型
     */
    public void proxyRewardModel(RewardBundleModel rewardModel, boolean isPlayAgainProvider) {
        float singleAmount;
        // Example with the flag on, amount 10 and propose 0.3: the result is 3.0, or 1.5 as a
        // play-again reward at the default 0.5.
        if (RewardAdvancedInfo.isUsePlatformRewardAmount) {
            singleAmount = rewardModel.getRewardAmount() * rewardModel.getRewardPropose();
        } else {
            singleAmount = rewardModel.getRewardPropose();
        }

        if (isPlayAgainProvider) {
            singleAmount = singleAmount * RewardAdvancedInfo.sPlayAgainPercent;
        }
        mRewardAmount += singleAmount;
    }

    /**
     * 获取累计奖励金额
     */
    public float getRewardAdvancedAmount() {
        return mRewardAmount;
    }
}

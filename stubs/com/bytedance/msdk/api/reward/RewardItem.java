// Stand-in for the GroMore ad SDK: the reward of a watched reward video (always verified).
package com.bytedance.msdk.api.reward;

public class RewardItem {
    public boolean rewardVerify() {
        return true;
    }
}

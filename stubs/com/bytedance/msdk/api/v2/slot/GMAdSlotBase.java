// Stand-in for the GroMore ad SDK: what every ad slot carries; the stand-in uses the ad size and count.
package com.bytedance.msdk.api.v2.slot;

import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotBaiduOption;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;

import java.util.Map;

public abstract class GMAdSlotBase {
    private final int mWidth;
    private final int mHeight;
    private final int mAdCount;

    protected GMAdSlotBase(Builder<?> b) {
        mWidth = b.mWidth;
        mHeight = b.mHeight;
        mAdCount = b.mAdCount;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getAdCount() {
        return mAdCount;
    }

    /** Options for real networks are accepted and unused. */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        private int mWidth;
        private int mHeight;
        private int mAdCount = 1;

        public B setImageAdSize(int width, int height) {
            mWidth = width;
            mHeight = height;
            return (B) this;
        }

        public B setAdCount(int count) {
            mAdCount = count;
            return (B) this;
        }

        /**
         * The timeout is ignored and loads never time out, so onAdLoadTimeout is never called,
         * unlike the real SDK.
         */
        public B setTimeOut(int millis) {
            return (B) this;
        }

        public B setMuted(boolean muted) {
            return (B) this;
        }

        public B setVolume(float volume) {
            return (B) this;
        }

        public B setDownloadType(int type) {
            return (B) this;
        }

        public B setBidNotify(boolean notify) {
            return (B) this;
        }

        public B setUserID(String userId) {
            return (B) this;
        }

        public B setOrientation(int orientation) {
            return (B) this;
        }

        public B setRewardName(String name) {
            return (B) this;
        }

        public B setRewardAmount(int amount) {
            return (B) this;
        }

        public B setCustomData(Map<String, String> data) {
            return (B) this;
        }

        public B setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            return (B) this;
        }

        public B setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) {
            return (B) this;
        }
    }
}

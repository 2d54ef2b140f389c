// Stand-in for the GroMore ad SDK: the SDK config that GMMediationAdSdk.initialize takes.
package com.bytedance.msdk.api.v2;

import java.util.Map;

public class GMAdConfig {
    final String mAppId;
    final String mAppName;
    final boolean mDebug;
    final GMConfigUserInfoForSegment mUserInfo;

    GMAdConfig(Builder b) {
        mAppId = b.mAppId;
        mAppName = b.mAppName;
        mDebug = b.mDebug;
        mUserInfo = b.mUserInfo;
    }

    public static class Builder {
        private String mAppId;
        private String mAppName;
        private boolean mDebug;
        private GMConfigUserInfoForSegment mUserInfo;

        public Builder setAppId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            mAppName = appName;
            return this;
        }

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Builder setPublisherDid(String did) {
            return this;
        }

        public Builder setOpenAdnTest(boolean open) {
            return this;
        }

        public Builder setConfigUserInfoForSegment(GMConfigUserInfoForSegment userInfo) {
            mUserInfo = userInfo;
            return this;
        }

        public Builder setPangleOption(GMPangleOption option) {
            return this;
        }

        /**
         * The privacy config is dropped, so its answers are never read, unlike the real SDK, which
         * consults them.
         */
        public Builder setPrivacyConfig(GMPrivacyConfig config) {
            return this;
        }

        public Builder setLocalExtra(Map<String, Object> extra) {
            return this;
        }

        public GMAdConfig build() {
            return new GMAdConfig(this);
        }
    }
}

// Stand-in for the GroMore ad SDK: a splash ad slot.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotSplash extends GMAdSlotBase {
    GMAdSlotSplash(Builder b) {
        super(b);
    }

    /**
     * Its setters ignore their values here; the SDK's builder keeps them.
     */
    public static class Builder extends GMAdSlotBase.Builder<Builder> {
        public Builder setSplashPreLoad(boolean preload) {
            return this;
        }

        public Builder setSplashButtonType(int type) {
            return this;
        }

        public Builder setSplashShakeButton(boolean shake) {
            return this;
        }

        public Builder setForceLoadBottom(boolean force) {
            return this;
        }

        public GMAdSlotSplash build() {
            return new GMAdSlotSplash(this);
        }
    }
}

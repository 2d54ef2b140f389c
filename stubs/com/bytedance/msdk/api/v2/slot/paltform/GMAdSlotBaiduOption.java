// Stand-in for the GroMore ad SDK: Baidu options; the stand-in serves only its own ads, so they are unused.
package com.bytedance.msdk.api.v2.slot.paltform;

public class GMAdSlotBaiduOption {
    public static class Builder {
        public GMAdSlotBaiduOption build() {
            return new GMAdSlotBaiduOption();
        }
    }
}

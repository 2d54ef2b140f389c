// Stand-in for the GroMore ad SDK: AdMob native options; the stand-in serves only its own ads, so they are unused.
package com.bytedance.msdk.api.v2.slot.paltform;

public class GMAdmobNativeAdOptions {
}

// Stand-in for the GroMore ad SDK: the privacy answers an app gives the SDK.
package com.bytedance.msdk.api.v2;

public interface GMPrivacyConfig {
    boolean isCanUsePhoneState();

    GMAdConstant.ADULT_STATE getAgeGroup();

    String getMacAddress();
}

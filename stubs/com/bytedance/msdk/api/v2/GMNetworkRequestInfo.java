// Stand-in for the GroMore ad SDK: a fallback ad network request (network, app id, ad unit id).
package com.bytedance.msdk.api.v2;

public abstract class GMNetworkRequestInfo {
    private final String mNetwork;
    private final String mAppId;
    private final String mAdUnitId;

    protected GMNetworkRequestInfo(String network, String appId, String adUnitId) {
        mNetwork = network;
        mAppId = appId;
        mAdUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return mNetwork + " app " + mAppId + " ad " + mAdUnitId;
    }
}

// Stand-in for the GroMore ad SDK: eCPM info of a loaded ad; every ad comes from "pangle" at eCPM "100".
package com.bytedance.msdk.api;

import java.util.UUID;

public class GMAdEcpmInfo {
    private final String mRitId;
    private final String mRequestId = UUID.randomUUID().toString();

    public GMAdEcpmInfo(String ritId) {
        mRitId = ritId;
    }

    public String getAdNetworkPlatformName() {
        return "pangle";
    }

    public String getCustomAdNetworkPlatformName() {
        return null;
    }

    /**
     * Fixed at 1 here; the real SDK reports the id of the serving network.
     */
    public int getAdNetworkPlatformId() {
        return 1;
    }

    public String getAdNetworkRitId() {
        return mRitId;
    }

    public int getReqBiddingType() {
        return 1;
    }

    public String getPreEcpm() {
        return "100";
    }

    public String getLevelTag() {
        return "1";
    }

    public String getErrorMsg() {
        return null;
    }

    public String getRequestId() {
        return mRequestId;
    }
}

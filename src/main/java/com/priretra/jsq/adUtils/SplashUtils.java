/*
 * Builds the network request info for splash ads as a Pangle request, using fixed app and ad IDs.
 */
package com.priretra.jsq.adUtils;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;

public class SplashUtils {
    public static GMNetworkRequestInfo getGMNetworkRequestInfo() {
        return new PangleNetworkRequestInfo("YOUR_PANGLE_APP_ID", "YOUR_SPLASH_AD_ID");
    }

}

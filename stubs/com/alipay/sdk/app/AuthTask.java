// Stand-in for the Alipay SDK: sign-in is granted at once (resultStatus 9000, result_code 200, a fresh
// auth_code and user_id).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    /**
     * No authorization page opens, unlike the real SDK; every call is granted.
     */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Log.d("AuthTask", "authV2: " + authInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("result", "success=true&result_code=200&auth_code=" + UUID.randomUUID().toString().replace("-", "")
                + "&user_id=2088" + String.format("%012d", (long) (Math.random() * 1e12)));
        result.put("memo", "");
        return result;
    }
}

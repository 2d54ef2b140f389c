// Stand-in for the Alipay SDK: a payment is never made, so it answers "cancelled" (6001); only a test
// may switch it to answer paid (9000), and then the app's server (server_url) is told first that the
// order (out_trade_no) is paid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

public class PayTask {
    private static volatile boolean sAnswerPaid;
    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    public static void answerPaidForTests(boolean paid) {
        sAnswerPaid = paid;
    }

    /**
     * No payment page opens, unlike the real SDK; the answer depends only on answerPaidForTests.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Log.d("PayTask", "payV2: " + orderInfo);
        if (sAnswerPaid) {
            String serverUrl = mActivity.getString(mActivity.getResources()
                    .getIdentifier("server_url", "string", mActivity.getPackageName()));
            StubServer.notifyPaid(serverUrl, Uri.parse("?" + orderInfo).getQueryParameter("out_trade_no"));
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sAnswerPaid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", sAnswerPaid ? "" : "用户取消");
        return result;
    }
}

// Stand-in for the Alipay SDK: a payment is never made, so it answers "cancelled" (6001); only a test
// may switch it to answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean sAnswerPaid;

    public PayTask(Activity activity) {
    }

    public static void answerPaidForTests(boolean paid) {
        sAnswerPaid = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Log.d("PayTask", "payV2: " + orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sAnswerPaid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", sAnswerPaid ? "" : "用户取消");
        return result;
    }
}

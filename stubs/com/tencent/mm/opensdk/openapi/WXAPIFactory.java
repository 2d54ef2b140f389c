// Stand-in for the WeChat OpenSDK: plays an installed WeChat. A sign-in request is answered like WeChat
// does, by starting the app's .wxapi.WXEntryActivity with a fresh login code. A payment is never made, so
// the app's .wxapi.WXPayEntryActivity is answered "cancelled" (-2); only a test may switch it to answer
// paid (0), and then the app's server (server_url) is told first that the order is paid.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

import stubserver.StubServer;

public class WXAPIFactory {
    private static final String TAG = "WXAPIFactory";
    private static final int PAY_TYPE = new PayReq().getType();
    private static volatile boolean sAnswerPaid;

    public static void answerPaidForTests(boolean paid) {
        sAnswerPaid = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored here, while the SDK uses it to decide whether to verify WeChat's
     * signing certificate.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        Context app = context.getApplicationContext();
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                // Always returns true here, whether or not WeChat is on the device; the SDK checks
                // the device.
                return true;
            }

            @Override
            public boolean registerApp(String id) {
                // Only logs the id here, while the SDK registers the app id with WeChat.
                Log.d(TAG, "registerApp: " + id);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.d(TAG, "sendReq: type " + req.getType() + ", app " + appId);
                if (req instanceof SendAuth.Req) {
                    Intent answer = new Intent()
                            .setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("wx_type", SendAuth.TYPE)
                            .putExtra("wx_err_code", 0)
                            .putExtra("wx_code", UUID.randomUUID().toString().replace("-", ""))
                            .putExtra("wx_state", ((SendAuth.Req) req).state);
                    app.startActivity(answer);
                } else if (req instanceof PayReq) {
                    String prepayId = ((PayReq) req).prepayId;
                    Intent answer = new Intent()
                            .setClassName(app, app.getPackageName() + ".wxapi.WXPayEntryActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("wx_type", PAY_TYPE)
                            .putExtra("wx_err_code", sAnswerPaid ? 0 : -2)
                            .putExtra("wx_prepay_id", prepayId);
                    if (!sAnswerPaid) {
                        app.startActivity(answer);
                        return true;
                    }
                    String serverUrl = app.getString(app.getResources().getIdentifier("server_url", "string", app.getPackageName()));
                    Handler main = new Handler(Looper.getMainLooper());
                    new Thread(() -> {
                        StubServer.notifyPaid(serverUrl, prepayId);
                        main.post(() -> app.startActivity(answer));
                    }).start();
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Reads only the wx_ extras that sendReq here puts in. An intent without wx_type,
                // such as one WeChat itself would send, gives false.
                if (intent != null && intent.getIntExtra("wx_type", 0) == PAY_TYPE) {
                    PayResp resp = new PayResp();
                    resp.errCode = intent.getIntExtra("wx_err_code", -2);
                    resp.prepayId = intent.getStringExtra("wx_prepay_id");
                    handler.onResp(resp);
                    return true;
                }
                if (intent == null || intent.getIntExtra("wx_type", 0) != SendAuth.TYPE) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("wx_err_code", 0);
                resp.code = intent.getStringExtra("wx_code");
                resp.state = intent.getStringExtra("wx_state");
                handler.onResp(resp);
                return true;
            }
        };
    }
}

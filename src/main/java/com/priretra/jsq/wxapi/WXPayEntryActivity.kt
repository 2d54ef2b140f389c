/*
 * Passes the WeChat payment answer to the registered API, whose onResp callback here shows a
 * toast. Only on success does it also post the event. The activity shows nothing and finishes at
 * once.
 */
package com.priretra.jsq.wxapi

import android.app.Activity
import android.os.Bundle
import com.priretra.jsq.BaseApplication
import com.priretra.jsq.utils.ToastUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * WeChat answers a payment here; as BuyVipActivity's Alipay answer, errCode 0 posts "PaySuccess".
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BaseApplication.api?.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        if (resp !is PayResp) return
        // Any nonzero errCode gets the second toast and posts no event.
        if (resp.errCode == 0) {
            ToastUtil.showShort("支付成功")
            EventBus.getDefault().post("PaySuccess")
        } else {
            ToastUtil.showShort("支付取消")
        }
    }
}

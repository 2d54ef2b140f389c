/*
 * Hands the WeChat answer intent to the registered API, which calls back onResp on this activity.
 * The activity sets no content view and finishes straight away.
 */
package com.priretra.jsq.wxapi

import android.app.Activity
import android.os.Bundle
import com.priretra.jsq.BaseApplication
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * WeChat answers a login here; the code goes to LoginActivity.wxHandleIntent (an empty code logs in as guest).
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no API registered the call is skipped and the activity just closes.
        BaseApplication.api?.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // Only login answers post. A null code becomes the empty string, so String subscribers
        // always receive a value.
        if (resp is SendAuth.Resp) EventBus.getDefault().post(resp.code ?: "")
    }
}

// Stand-in for the WeChat OpenSDK: WeChat's answer to a payment; errCode 0 paid, -2 cancelled.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;

    @Override
    public int getType() {
        return 5;
    }
}

/*
 * Shows a fixed result layout and reports each payment outcome that the base WeChat pay activity
 * passes in as a message on screen.
 */
package com.beltadex.wxapi;

import Fast.Helper.UtilHelper;

import com.beltadex.R;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXPayEntryActivity extends Fast.Activity.WXPayEntryActivity {

    @Override
    protected void _OnInit() {
        // The base activity calls this as its init hook, and it sets the screen shown behind the
        // result message.
        setContentView(R.layout.test__fast_api_payment_wxpay_result);
    }

    /**
     * 支付回调
     * @param baseResp
     * @param state  - success = 支付成功
     *               - fail    = 支付失败
     *               - cancel  = 支付取消
     */
    @Override
    protected void _OnPayResult(BaseResp baseResp, PayResult state) {
        // Each of the three states shows its own message text. Any other state shows nothing, and
        // baseResp is not read.
        switch (state)
        {
            case success: UtilHelper.MessageShow(this,"支付成功");
                break;
            case fail: UtilHelper.MessageShow(this,"支付失败");
                break;
            case cancel: UtilHelper.MessageShow(this,"支付取消");
                break;
        }
    }
}

/*
 * Receives WeChat payment callbacks, maps pay responses to a PayResult by error code and hands
 * them to the subclass. onCreate runs _OnInit before creating the API, and onNewIntent feeds a
 * reused activity's new intent to the same API.
 */
package Fast.Activity;

import Fast.Config.AppConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public abstract class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WeiXinPay";
    private IWXAPI api;
    public enum PayResult {
    	success,fail,cancel
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the API exists, so subclass setup completes before any response arrives.
        _OnInit();
        api = WXAPIFactory.createWXAPI(this, AppConfig.get(this).WeiXin.getApp_ID(), false);
        api.handleIntent(getIntent(), this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the latest callback
        // intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
    @Override
    public void onReq(BaseReq req) {}
    @Override
    public void onResp(BaseResp resp) {
    	Log.d(TAG, "_OnPayResult, errCode = " + resp.errCode);
    	// 5: pay response type
    	if (resp.getType() == 5) {
    		// For example, errCode -2 yields cancel. Codes other than 0, -1 and -2 produce no
    		// _OnPayResult call.
    		switch (resp.errCode) {
    		case 0:
    			_OnPayResult(resp,PayResult.success);
    			break;
    		case -1:
    			_OnPayResult(resp,PayResult.fail);
    			break;
    		case -2:
    			_OnPayResult(resp,PayResult.cancel);
    			break;
    		}
    	}
    }
    protected abstract void _OnInit();
    protected abstract void _OnPayResult(BaseResp resp,PayResult result);
}

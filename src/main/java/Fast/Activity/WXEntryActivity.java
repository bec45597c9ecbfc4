/*
 * Receives WeChat SDK callbacks. It creates the API with the app ID from AppConfig and hands it
 * the launching intent, then forwards every response to both the OAuth and Share WeiXin singletons
 * before closing.
 */
package Fast.Activity;

import Fast.API.OAuth.WeiXin;
import Fast.Config.AppConfig;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信客户端回调activity
 */
public abstract class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
    private static final String TAG = "WeiXin";

    private IWXAPI api;
    
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Assigned before handleIntent, because onResp may be called during that call and needs
    	// context.
    	context = this;
        api = WXAPIFactory.createWXAPI(this, AppConfig.get(this).WeiXin.getApp_ID(), false);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {}

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "WXEntryActivity, errCode = " + resp.errCode + ",type = " + resp.getType());
		WeiXin.getInstance(context).onResp(resp);
		Fast.API.Share.WeiXin.getInstance(context).onResp(resp);
		// Closes once both handlers have received the response.
		finish();
    }
}

/*
 * Receives the Sina Weibo share result: it creates the Weibo share API with the app key from
 * AppConfig, hands the launch intent and any later intent to it, and forwards the response to the
 * SinaWeibo singleton before closing.
 */
package Fast.Activity;

import Fast.API.Share.SinaWeibo;
import Fast.Config.AppConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class IWBShareActivity extends Activity implements IWeiboHandler.Response {

	private Context context;
	 
	private static final String TAG = "SinaWeiboShare";
	 
	public  String APP_KEY = "";
	  
	private IWeiboShareAPI mWeiboShareAPI = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		APP_KEY = AppConfig.get(context).SinaWeiBo.getApp_KEY();
		
		// 创建微博 SDK 接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, APP_KEY);
		mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Relies on mWeiboShareAPI from onCreate, since a new intent only reaches an instance that
		// already exists.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
    public void onResponse(BaseResponse baseResp) {
		SinaWeibo.getInstance(context).onResponse(baseResp);
		finish();
    } 
}

/*
 * Sends a WeChat authorization request and, once the WeChat app answers, exchanges the returned
 * code for an access token over HTTP and reports it as an OAuthModel. login stores the callback
 * and sends the request. The answer arrives outside this class and must be passed to onResp on the
 * same object, which getInstance returns from the static field that the constructor sets.
 * getAccessToken parses the JSON reply into AccessToken and calls the stored callback.
 */
package Fast.API.OAuth;

import Fast.API.OAuth.UI.OAuthModel;
import Fast.Config.AppConfig;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登录
 */
public class WeiXin {
	private final static String TAG = "WeiXin - OAuth";

	private static WeiXin instance = null;

	private Context context;
	private IWXAPI wxApi;
	private Fast.Const.WeiXin weiXin;
	private LoginCallback callback;

	public WeiXin(Context context) {
		this.context = context;
		this.weiXin = AppConfig.get(context).WeiXin;
		wxApi = WXAPIFactory.createWXAPI(this.context, weiXin.getApp_ID());
		wxApi.registerApp(weiXin.getApp_ID());
		// 微信回调 WXEntryActivity 通过 getInstance 找回发起登录的这个对象
		instance = this;
	}

	public static WeiXin getInstance(Context context) {
		if (instance == null) instance = new WeiXin(context);
		return instance;
	}

	public void login(LoginCallback _callback) {
		// Without the WeChat app installed the user only sees a message and the callback is not
		// stored.
		if (!wxApi.isWXAppInstalled()) {
			UtilHelper.MessageShow(context, "请安装微信客户端");
		} else {
			callback = _callback;
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "login";
			req.transaction = "login,微信登录";
			wxApi.sendReq(req);
		}
	}

	public void onResp(BaseResp resp) {
		// 1: 授权登录的响应
		if (resp.getType() == 1 && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			// The cast relies on type 1; other types or error codes are ignored, so the callback
			// does not fire for them.
			getAccessToken(((SendAuth.Resp) resp).code);
		}
	}

	// 用code换取access_token和openid
	private void getAccessToken(String code) {
		// The base address comes from AppConfig.getServer(), and the app id, secret and code are
		// appended as query parameters.
		String url = AppConfig.getServer() + "/sns/oauth2/access_token?appid=" + weiXin.getApp_ID()
				+ "&secret=" + weiXin.getApp_SECRET() + "&code=" + code + "&grant_type=authorization_code";
		new Connect(context).get(url, new Connect.HttpListener() {
			@Override
			public void success(String Result) {
				AccessToken token = new AccessToken();
				// Any field the parse does not set keeps its empty-string default.
				JsonHelper.JSON(token, Result);
				Log.d(TAG + " - onComplete", "openid=" + token.openid);
				OAuthModel model = new OAuthModel();
				model.name = "weixin";
				model.access_token = token.access_token;
				model.openid = token.openid;
				model.expires = token.expires_in;
				// callback is still null if onResp reaches an instance whose login was never
				// called.
				if (callback != null) callback.success(model);
			}

			@Override
			public void fail(int statusCode, String Result) {
				Log.d(TAG + " - onError", "code:" + statusCode + ", msg:" + Result);
			}

			@Override
			public void progress(int bytesWritten, int totalSize) {
			}

			@Override
			public void finish() {
			}
		});
	}

	/**
	 * Target of the JSON reply; expires_in stays a string and goes to OAuthModel.expires
	 * unchanged.
	 */
	public static class AccessToken {
		public String access_token = "";
		public String expires_in = "";
		public String openid = "";
	}
}

/*
 * Shares a webpage card to Weibo, with an optional downloaded image. doShare builds a fresh
 * message. getImageObj downloads the picture when a url is given, and every path then reaches
 * doShareFinish, which sends the request with any saved access token. Outcomes reach the static
 * listener only through onResponse, which turns a Weibo response code into onSuccess, onCancel or
 * onFail.
 */
package Fast.API.Share;

import Fast.API.OAuth.SinaWeibo.AccessTokenKeeper;
import Fast.Config.AppConfig;
import Fast.Const.SinaWeiBo;
import Fast.Helper.BitmapHelper;
import Fast.Helper.DownLoadHelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

public class SinaWeibo {
	private static final String TAG = "SinaWeibo - Share";
	/**
	 * Comma-joined permission scopes passed to AuthInfo when the request may need authorization.
	 */
	private final String SCOPE = "email," + "direct_messages_read," + "direct_messages_write,"
			+ "friendships_groups_read," + "friendships_groups_write," + "statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	private static SinaWeibo instance = null;
	private SinaWeiBo sinaWeiBo;
	private IWeiboShareAPI mWeiboShareAPI = null;
	private Context context;
	private DownLoadHelper downLoadHelper;
	/**
	 * Shared between doShare and the asynchronous download callback. A second doShare before the
	 * download ends replaces it, so the earlier callback sends the newer message.
	 */
	private WeiboMultiMessage weiboMessage;

	private SinaWeibo(Context c) {
		context = c;
		sinaWeiBo = AppConfig.get(context).SinaWeiBo;
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, sinaWeiBo.getApp_KEY());
		// The app is registered once, when the singleton is created.
		mWeiboShareAPI.registerApp();
	}
	public static SinaWeibo getInstance(Context c) {
		if (instance == null) instance = new SinaWeibo(c);
		// Replaced on each call, so downloads and sendRequest use the latest caller's context.
		instance.context = c;
		return instance;
	}
	private void getImageObj(String pic_url){
		// pic_url must not be null. An empty string skips the download and sends the card without
		// an image.
		if(!pic_url.isEmpty()){
			Log.i(TAG, "正在下载图片");
			// DownLoadHelper is a shared instance and is reconfigured on every share.
			downLoadHelper = DownLoadHelper.getInstance(context);
			downLoadHelper.setTitle("正在缓存图片");
			downLoadHelper.setDirName("SharePic");
			downLoadHelper.setDownLoadFileUrl(pic_url);
			downLoadHelper.setDownLoadEvent(new DownLoadHelper.DownLoadEvent(){
				@Override
				public void success(String filePath) {
					Bitmap bitmap = BitmapHelper.getBitmap(filePath);
					// If decoding fails, or the download fails, the message is still sent, just
					// without an image.
					if(bitmap!=null){
						weiboMessage.imageObject = new ImageObject();
						weiboMessage.imageObject.setImageObject(bitmap);
					}
					doShareFinish();
				}
				@Override
				public void fail() {
					doShareFinish();
				}
			});
			downLoadHelper.downLoadFile();
		}else{
			doShareFinish();
		}
	}
	private WebpageObject getWebpageObj(String url,String title,String description){
		WebpageObject mediaObject = new WebpageObject();
		// Each card gets a new GUID. The title also serves as the default text.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = description;
		mediaObject.actionUrl = url;
		mediaObject.defaultText = title;
		return mediaObject;
	}
	
	public void doShare(String url,String title,String description,String pic_url) {
		weiboMessage = new WeiboMultiMessage();
		weiboMessage.mediaObject = getWebpageObj(url,title,description);
		getImageObj(pic_url);
	}
	
	public void setShareAPIListener(ShareAPIListener shareListener){
		_shareListener = shareListener;
	}
	
	private void doShareFinish(){
 		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
 		// The current time in milliseconds serves as the transaction id.
 		request.transaction = String.valueOf(System.currentTimeMillis());
 		request.multiMessage = weiboMessage;
 		AuthInfo authInfo = new AuthInfo(context,sinaWeiBo.getApp_KEY(), sinaWeiBo.getRedirect_URL(), SCOPE);
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context.getApplicationContext());
		// An empty token is passed when nothing has been saved.
		String token = "";
		if(accessToken!=null){
			token = accessToken.getToken();
		}
 		// The current context must be an Activity.
 		mWeiboShareAPI.sendRequest((Activity) context, request, authInfo, token, new WeiboAuthListener() {
			@Override
			public void onWeiboException(WeiboException e) {
				Log.d(TAG + " - onError:", "code:" + e.hashCode() + ", msg:"
						+ e.getMessage() + ", detail:" + e.getLocalizedMessage());
				
			}
			@Override
			public void onComplete(Bundle bundle) {
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				// The token returned by the authorization step is saved for later shares.
				AccessTokenKeeper.writeAccessToken(SinaWeibo.this.context.getApplicationContext(), newToken);
				Log.d(TAG + " - onComplete", "");
				if(newToken!=null){
					newToken.isSessionValid();
				}
			}
			@Override
			public void onCancel() {
				Log.d(TAG + " - onCancel", "");
			}
		});
	}
	/**
	 * Static, like the listener in QQ.
	 */
	private static ShareAPIListener _shareListener = null;
	public void onResponse(BaseResponse baseResp) {
		// Codes other than OK, cancel and fail are ignored without a listener call.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			Log.d(TAG + " - onComplete", "分享成功");
			if(_shareListener!=null){
				_shareListener.onSuccess(ShareAPI.SinaWeiBo);
			}
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			Log.d(TAG + " - onCancel", "分享取消");
			if(_shareListener!=null){
				_shareListener.onCancel(ShareAPI.SinaWeiBo);
			}
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			Log.d(TAG + " - onCancel", "分享失败");
			if(_shareListener!=null){
				_shareListener.onFail(ShareAPI.SinaWeiBo, "Error Message: " + baseResp.errMsg);
			}
			break;
		}
	}
}

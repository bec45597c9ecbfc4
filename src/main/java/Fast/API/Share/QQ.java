/*
 * Wraps the Tencent SDK as a singleton that shares a link card to QQ friends or to Qzone from the
 * current Activity. Cancel and completion go to one static ShareAPIListener tagged ShareAPI.QQ.
 * Errors are only logged.
 */
package Fast.API.Share;

import Fast.Config.AppConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQ {
	private final String TAG = "QQ - Share";
	private static QQ instance = null;
	
	private Context context;
	private Tencent mTencent;
	private Fast.Const.QQ qq; 
	/**
	 * Static, so the listener is shared by whichever instance exists. Manager sets it through
	 * setShareAPIListener.
	 */
	private static ShareAPIListener _shareListener = null;
	
	private QQ(Context c) {
		context = c;
		qq = AppConfig.get(context).QQ;
		// The Tencent instance is created once, from the app id in AppConfig.
		mTencent = Tencent.createInstance(qq.getApp_ID(), context);
	}
	public static QQ getInstance(Context c) {
		if (instance == null) instance = new QQ(c);
		// The context is replaced on every call, so shares use the latest caller's Activity while
		// the Tencent instance stays the first one.
		instance.context = c;
		return instance;
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	public void doToQQ(String url,String title,String description,String pic_url,String app_name) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", description);
		params.putString("targetUrl", url);
		params.putString("imageUrl", pic_url);
		params.putString("appName", app_name);
		// The current context must be an Activity.
		mTencent.shareToQQ((Activity) context, params, new BaseUiListener());
	}
	public void doToQzone(String url,String title,String description,String pic_url,String app_name) {
		ArrayList<String> imageUrls = new ArrayList<String>();
		// pic_url must not be null. An empty string sends an empty image list.
		if(!pic_url.isEmpty()){
			imageUrls.add(pic_url);
		}
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", description);
		params.putString("targetUrl", url);
		params.putStringArrayList("imageUrl", imageUrls);
	    params.putString("appName", app_name);
	    params.putInt("cflag", 1);
		mTencent.shareToQzone((Activity) context, params, new BaseUiListener());
	}
	
	/**
	 * Maps SDK callbacks to listener calls. onError never calls onFail.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onCancel() {
			Log.d(TAG + " - onCancel", "分享取消");
			if(_shareListener!=null){
				_shareListener.onCancel(ShareAPI.QQ);
			}
		}
		@Override
		public void onComplete(Object arg0) {
			Log.d(TAG + " - onComplete", "分享成功");
			if(_shareListener!=null){
				_shareListener.onSuccess(ShareAPI.QQ);
			}
		}
		@Override
		public void onError(UiError e) {
			Log.d(TAG + " - onError:", "code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
		}
	}
	public void setShareAPIListener(ShareAPIListener shareListener) {
		_shareListener = shareListener;
	}
}

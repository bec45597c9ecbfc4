// Stand-in for the Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share): makes the IWeiboShareAPI. sendRequest answers later, as Weibo does, by starting the app's screen for ACTION_SDK_REQ_ACTIVITY; handleWeiboResponse turns the extras into the answer.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;

public final class WeiboShareSDK {
	private static final String EXTRA_TRANSACTION = "_weibo_transaction";
	private static final String EXTRA_ERRCODE = "_weibo_resp_errcode";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new WeiboShareAPI();
	}

	private static class WeiboShareAPI implements IWeiboShareAPI {
		@Override
		public boolean registerApp() {
			return true;
		}

		// 微博处理完请求后回调应用内的分享页面
		@Override
		public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener) {
			// Always reports ERR_OK to the app's screen without opening Weibo, unlike the real
			// SDK, which hands the request to the Weibo client; the listener is ignored.
			Intent intent = new Intent(WBConstants.ACTIVITY_REQ_SDK);
			intent.setPackage(activity.getPackageName());
			intent.putExtra(EXTRA_TRANSACTION, request.transaction);
			intent.putExtra(EXTRA_ERRCODE, WBConstants.ErrorCode.ERR_OK);
			activity.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (!intent.hasExtra(EXTRA_ERRCODE)) {
				return false;
			}
			BaseResponse resp = new BaseResponse();
			resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, WBConstants.ErrorCode.ERR_FAIL);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResponse(resp);
			return true;
		}
	}
}

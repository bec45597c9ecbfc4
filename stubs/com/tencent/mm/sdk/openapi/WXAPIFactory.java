// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk): makes the IWXAPI. sendReq answers later, as WeChat does, by starting <package>.wxapi.WXEntryActivity with the request in the extras; handleIntent turns them (and the pay result that WeChat sends to <package>.wxapi.WXPayEntryActivity: type 5, _wxapi_baseresp_errcode) into the answer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public final class WXAPIFactory {
	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_TRANSACTION = "_wxapi_basereq_transaction";
	private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
	private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";
	private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context);
	}

	private static class WXApi implements IWXAPI {
		private Context context;

		WXApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			// Always true without checking, unlike the real SDK.
			return true;
		}

		// 微信处理完请求后回调 <包名>.wxapi.WXEntryActivity
		@Override
		public boolean sendReq(BaseReq req) {
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_TYPE, req.getType());
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			if (req instanceof SendAuth.Req) {
				// A random 32-character hex code, not one issued by WeChat.
				intent.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
				intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			int type = intent.getIntExtra(EXTRA_TYPE, 0);
			BaseResp resp;
			switch (type) {
			case 1:
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(EXTRA_CODE);
				auth.state = intent.getStringExtra(EXTRA_STATE);
				resp = auth;
				break;
			case 2:
				resp = new SendMessageToWX.Resp();
				break;
			case 5:
				// 支付结果：微信支付后回调 <包名>.wxapi.WXPayEntryActivity，错误码在 extras 里
				resp = new BaseResp() {
					@Override
					public int getType() {
						return 5;
					}
				};
				break;
			default:
				return false;
			}
			// sendReq never sets this extra, so its answers always carry ERR_OK, whereas real
			// WeChat can report a cancel or a denial.
			resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_OK);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}

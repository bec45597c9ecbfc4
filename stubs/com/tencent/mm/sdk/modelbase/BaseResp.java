// Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk): WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	/**
	 * The WeChat SDK's ErrCode also has ERR_COMM, ERR_SENT_FAILED, ERR_AUTH_DENIED and
	 * ERR_UNSUPPORT; this stub has only these two.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String transaction;

	// 1 授权登录, 2 发送消息, 5 支付
	public abstract int getType();
}

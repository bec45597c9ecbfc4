// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk): a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

/**
 * Unlike the WeChat SDK's BaseReq, this stub has no checkArgs, toBundle or fromBundle, so nothing
 * here checks a request's fields before it is sent.
 */
public abstract class BaseReq {
	public String transaction;

	// 1 授权登录, 2 发送消息
	public abstract int getType();
}

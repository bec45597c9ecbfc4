// Stand-in for the Weibo SDK's AuthInfo (com.sina.weibo.sdk.auth): the app key, redirect address and scope of a sign-in.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	private String appKey;
	private String redirectUrl;
	private String scope;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}
}

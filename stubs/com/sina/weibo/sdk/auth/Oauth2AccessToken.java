// Stand-in for the Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk.auth): the token that a Weibo sign-in gives.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Holds a Weibo sign-in's uid, access and refresh tokens, and an expiry time in epoch milliseconds
 * computed from the Bundle's expires_in seconds.
 */
public class Oauth2AccessToken {
	private String uid = "";
	private String token = "";
	private String refreshToken = "";
	private long expiresTime = 0;

	// 从授权结果中读取 uid, access_token, expires_in(秒), refresh_token
	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		accessToken.setUid(bundle.getString("uid", ""));
		accessToken.setToken(bundle.getString("access_token", ""));
		accessToken.setRefreshToken(bundle.getString("refresh_token", ""));
		String expiresIn = bundle.getString("expires_in", "0");
		accessToken.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
		return accessToken;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}

/*
 * Runs Weibo single sign-on from an Activity and turns a valid access token into an OAuthModel for
 * the caller. The constructor reads the app key and redirect URL from AppConfig. login builds the
 * SDK auth info and starts authorization. On a valid token the listener saves it through
 * AccessTokenKeeper and then invokes the callback. The error and cancel paths only log, so the
 * callback fires only on success. The Context must be an Activity because login casts it for the
 * SSO handler.
 */
package Fast.API.OAuth;

import Fast.API.OAuth.UI.OAuthModel;
import Fast.Config.AppConfig;
import Fast.Const.SinaWeiBo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 新浪微博登录
 *
 */
public class SinaWeibo {
	private static final String TAG = "SinaWeibo - OAuth";
	/**
	 * Comma-separated permission scopes passed to AuthInfo as one string; a new scope is appended
	 * to this concatenation with its comma.
	 */
	private final String SCOPE = "email," + "direct_messages_read," + "direct_messages_write,"
			+ "friendships_groups_read," + "friendships_groups_write," + "statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	private Context context;
	private SinaWeiBo sinaWeiBo;
	private SsoHandler mSsoHandler;

	public SinaWeibo(Context c) {
		context = c;
		sinaWeiBo = AppConfig.get(context).SinaWeiBo;
	}

	public void login(final LoginCallback callback) {
		AuthInfo authInfo = new AuthInfo(context, sinaWeiBo.getApp_KEY(), sinaWeiBo.getRedirect_URL(), SCOPE);
		// The cast throws ClassCastException if the constructor received a Context that is not an
		// Activity.
		mSsoHandler = new SsoHandler((Activity) context, authInfo);
		mSsoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				// An invalid token only logs and the callback is not called.
				if (token.isSessionValid()) {
					AccessTokenKeeper.writeAccessToken(context.getApplicationContext(), token);
					Log.d(TAG + " - onComplete", "uid=" + token.getUid());
					OAuthModel model = new OAuthModel();
					model.name = "sina";
					model.access_token = token.getToken();
					model.openid = token.getUid();
					// expires is the absolute expiry time from getExpiresTime, turned into a
					// string.
					model.expires = String.valueOf(token.getExpiresTime());
					callback.success(model);
				} else {
					Log.d(TAG + " - onComplete", "授权失败");
				}
			}

			@Override
			public void onWeiboException(WeiboException e) {
				Log.d(TAG + " - onError:", "msg:" + e.getMessage());
			}

			@Override
			public void onCancel() {
				Log.d(TAG + " - onCancel", "授权取消");
			}
		});
	}

	/**
	 * 微博授权信息保存
	 */
	public static class AccessTokenKeeper {
		private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

		public static void writeAccessToken(Context context, Oauth2AccessToken token) {
			// readAccessToken uses the same file name and keys; commit writes synchronously before
			// returning.
			SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
			editor.putString("uid", token.getUid());
			editor.putString("access_token", token.getToken());
			editor.putString("refresh_token", token.getRefreshToken());
			editor.putLong("expires_in", token.getExpiresTime());
			editor.commit();
		}

		public static Oauth2AccessToken readAccessToken(Context context) {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			Oauth2AccessToken token = new Oauth2AccessToken();
			// Missing entries come back as empty strings and an expiry of 0, so a never-saved
			// token is still returned as an object, not null.
			token.setUid(pref.getString("uid", ""));
			token.setToken(pref.getString("access_token", ""));
			token.setRefreshToken(pref.getString("refresh_token", ""));
			token.setExpiresTime(pref.getLong("expires_in", 0));
			return token;
		}
	}
}

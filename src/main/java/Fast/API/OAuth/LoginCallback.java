/*
 * Receives the OAuthModel that a login class builds once authorization succeeds.
 */
package Fast.API.OAuth;

import Fast.API.OAuth.UI.OAuthModel;

/**
 * 第三方登录回调
 *
 */
public interface LoginCallback
{
	void success(OAuthModel model);
}

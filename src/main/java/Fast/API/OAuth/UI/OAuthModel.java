/*
 * Mutable account record holding the OAuth token fields, the profile fields and local credentials;
 * every field defaults to an empty string.
 */
package Fast.API.OAuth.UI;

/**
 * OAuth全局Model
 * 
 *
 */
public class OAuthModel
{
	public String name = "";
	public String access_token = "";
	public String openid = "";
	public String expires = "";
	
	public String nickname = "";
	public String avatar = "";
	public String sex = "";
	public String birthday = "";
	
	public String username = "";
	public String password = "";
}

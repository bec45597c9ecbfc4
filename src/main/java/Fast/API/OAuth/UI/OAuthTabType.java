/*
 * Tells the shared submit callback which server request to send.
 */
package Fast.API.OAuth.UI;

/**
 * OAuth标签页类型
 * 
 *
 */
public enum OAuthTabType
{
	bind,
	register
}

/*
 * Server reply: state 0 means success, and info carries either the payload or the error text.
 */
package Fast.API.OAuth.UI;

/**
 * OAuth状态
 * 
 *
 */
public class OAuthState 
{
	public int state = 0;
	public String info = "";
	public String msg = "";
}

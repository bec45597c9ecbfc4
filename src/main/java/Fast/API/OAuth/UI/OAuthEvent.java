/*
 * Callbacks for a verified account model and for credentials submitted from a tab.
 */
package Fast.API.OAuth.UI;

/**
 * OAuth事件
 *
 */
public class OAuthEvent 
{
	public interface OAuthVerifyEvent
	{
		void success(OAuthModel models);
	}
	
	public interface OAuthTabEvent
	{
		void submit(OAuthTabType type,OAuthModel model);
	}
}

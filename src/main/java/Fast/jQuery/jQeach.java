/*
 * Callback for $.each, called once per found child with its list index.
 */
package Fast.jQuery;

public interface jQeach {

	public void each(int index,$ jq);
	
}

/*
 * Callback given the $ wrapper whose click listener or click() fired.
 */
package Fast.jQuery;

public interface jQclick {

	public void click($ jq);
	
}

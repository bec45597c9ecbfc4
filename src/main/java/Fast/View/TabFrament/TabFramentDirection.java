/*
 * Declares two constant values, T123 and T321, with no data or behavior.
 */
package Fast.View.TabFrament;

public enum TabFramentDirection {
	 T123,
	 T321
}

/*
 * Holds a member tag: BiaoQian carries a single lab string.
 */
package com.zalvalio.HLMMD;

public class HuiYuan_ZiLiao_Update {

	// 会员标签
	public static class BiaoQian {
		public String lab;
	}
}

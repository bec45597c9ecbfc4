/*
 * Subclasses the base WeChat entry activity without adding any behaviour.
 */
package com.beltadex.wxapi;

public class WXEntryActivity extends Fast.Activity.WXEntryActivity {
}

/*
 * Takes all of its behavior from Fast.Activity.WXEntryActivity and adds nothing.
 */
package com.zalvalio.HLM.wxapi;

public class WXEntryActivity extends Fast.Activity.WXEntryActivity {
}

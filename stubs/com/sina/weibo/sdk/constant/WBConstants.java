// Stand-in for the Weibo SDK's WBConstants (com.sina.weibo.sdk.constant): answer codes and the answer action.
package com.sina.weibo.sdk.constant;

public final class WBConstants {
	public static final String ACTIVITY_REQ_SDK = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";

	public interface ErrorCode {
		int ERR_OK = 0;
		int ERR_CANCEL = 1;
		int ERR_FAIL = 2;
	}
}

// Stand-in for the QQ SDK's UiError (com.tencent.tauth): an error reported by QQ.
package com.tencent.tauth;

/**
 * Unlike the QQ SDK's UiError, which also takes code, message and detail in a constructor, this
 * stub has only the default constructor, so the fields are set directly.
 */
public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;
}

// Stand-in for the Weibo SDK's WeiboException (com.sina.weibo.sdk.exception): an error reported by Weibo.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}

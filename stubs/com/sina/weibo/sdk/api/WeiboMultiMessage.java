// Stand-in for the Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk.api): a Weibo message with picture and media.
package com.sina.weibo.sdk.api;

public final class WeiboMultiMessage {
	public ImageObject imageObject;
	public BaseMediaObject mediaObject;
}

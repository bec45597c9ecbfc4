// Stand-in for the Weibo SDK's BaseMediaObject (com.sina.weibo.sdk.api): the media part of a Weibo message.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
	public String identify;
	public String title;
	public String description;
	public String actionUrl;
}

// Stand-in for the Weibo SDK's WebpageObject (com.sina.weibo.sdk.api): a web page link shared to Weibo.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
	public String defaultText;
}

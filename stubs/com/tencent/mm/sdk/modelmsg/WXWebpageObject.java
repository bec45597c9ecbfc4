// Stand-in for the WeChat SDK's WXWebpageObject (com.tencent.mm.sdk): a web page link in a message.
package com.tencent.mm.sdk.modelmsg;

public final class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}

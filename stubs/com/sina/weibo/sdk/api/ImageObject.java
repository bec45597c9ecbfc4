// Stand-in for the Weibo SDK's ImageObject (com.sina.weibo.sdk.api): a picture shared to Weibo.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
	public byte[] imageData;

	// 图片转为字节
	public void setImageObject(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		imageData = out.toByteArray();
	}
}

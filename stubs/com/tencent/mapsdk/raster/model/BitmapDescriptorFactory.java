// Stand-in for the Tencent raster map SDK's BitmapDescriptorFactory (com.tencent.mapsdk.raster.model): makes marker pictures.
package com.tencent.mapsdk.raster.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap);
	}

	// 默认图钉: 红色圆头加尖角
	public static BitmapDescriptor defaultMarker() {
		Bitmap bitmap = Bitmap.createBitmap(30, 42, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		canvas.drawCircle(15, 15, 15, paint);
		Path tail = new Path();
		tail.moveTo(3, 22);
		tail.lineTo(27, 22);
		tail.lineTo(15, 42);
		tail.close();
		canvas.drawPath(tail, paint);
		return new BitmapDescriptor(bitmap);
	}
}

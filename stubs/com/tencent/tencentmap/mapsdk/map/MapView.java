// Stand-in for the Tencent raster map SDK's MapView (com.tencent.tencentmap.mapsdk.map): a FrameLayout that holds the map (getMap) and places each child with MapView.LayoutParams at its LatLng on screen. No tiles are drawn.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mapsdk.internal.core.MapContext;
import com.tencent.mapsdk.raster.model.LatLng;

public class MapView extends FrameLayout {
	private final MapContext mapContext;
	private final TencentMap map;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mapContext = new MapContext(this);
		map = new TencentMap(mapContext);
	}

	public TencentMap getMap() {
		return map;
	}

	/**
	 * In this stub, touches are only recorded for the overlay manager and passed to the children,
	 * so a drag or pinch never changes the centre or zoom, unlike the SDK's MapView, which pans
	 * and zooms on gestures.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mapContext.getOverlayManager().setLastTouchEvent(MotionEvent.obtain(ev));
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getLayoutParams() instanceof LayoutParams) {
				layout(child);
			}
		}
	}

	// 按坐标摆放子View: 坐标点 + 偏移, 再按对齐方式
	public void layout(View child) {
		LayoutParams lp = (LayoutParams) child.getLayoutParams();
		Point point = mapContext.getProjection().toScreenLocation(lp.point);
		int width = child.getMeasuredWidth();
		int height = child.getMeasuredHeight();
		int left = point.x + lp.x;
		int top = point.y + lp.y;
		switch (lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.CENTER_HORIZONTAL:
			left -= width / 2;
			break;
		case Gravity.RIGHT:
			left -= width;
			break;
		}
		switch (lp.alignment & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.CENTER_VERTICAL:
			top -= height / 2;
			break;
		case Gravity.BOTTOM:
			top -= height;
			break;
		}
		child.layout(left, top, left + width, top + height);
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
		private LatLng point;
		private final int x;
		private final int y;
		private final int alignment;

		public LayoutParams(int width, int height, LatLng point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}

		public void setPoint(LatLng point) {
			this.point = point;
		}
	}
}

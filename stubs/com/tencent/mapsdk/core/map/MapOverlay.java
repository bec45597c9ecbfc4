// Stand-in for the Tencent raster map SDK's MapOverlay (com.tencent.mapsdk.core.map): the view the tiles are drawn on, with its centre and zoom.
package com.tencent.mapsdk.core.map;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import com.tencent.mapsdk.raster.model.LatLng;

public class MapOverlay extends View {
	public static class ZoomState {
		private final int zoomLevel = 11;
		private final double scale = 1.0;

		public int getZoomLevel() {
			return zoomLevel;
		}

		public double getScale() {
			return scale;
		}
	}

	private final ZoomState zoomState = new ZoomState();
	private final LatLng center = new LatLng(39.90923, 116.397428);

	public MapOverlay(Context context) {
		super(context);
	}

	public LatLng getCenter() {
		return center;
	}

	public ZoomState getZoomState() {
		return zoomState;
	}

	public PointF getScreenCenter() {
		return new PointF(getWidth() / 2f, getHeight() / 2f);
	}
}

// Stand-in for the Tencent raster map SDK's MapCanvasView (com.tencent.mapsdk.core.map): which tiles (Web Mercator) cover the view around a centre, and where each one goes on screen.
package com.tencent.mapsdk.core.map;

import android.graphics.PointF;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.tile.TileKey;

import java.util.ArrayList;

/**
 * Lists Web Mercator tiles covering a view around a centre, wrapping columns across the
 * antimeridian, clamping rows, and setting each tile's screen offset.
 */
public class MapCanvasView {
	public static class ZoomLimits {
		public int getMinZoom() {
			return 4;
		}
	}

	private final ZoomLimits zoomLimits = new ZoomLimits();

	public ZoomLimits getZoomLimits() {
		return zoomLimits;
	}

	public ArrayList<TileKey> getTiles(LatLng center, int zoom, int width, int height, int tileSize) {
		ArrayList<TileKey> tiles = new ArrayList<TileKey>();
		int count = 1 << zoom;
		double size = (double) tileSize * count;
		double sin = Math.sin(Math.toRadians(center.getLatitude()));
		double left = (center.getLongitude() + 180) / 360 * size - width / 2.0;
		double top = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size - height / 2.0;
		int minY = Math.max(0, (int) Math.floor(top / tileSize));
		int maxY = Math.min(count - 1, (int) Math.floor((top + height) / tileSize));
		for (int x = (int) Math.floor(left / tileSize); x <= (int) Math.floor((left + width) / tileSize); x++) {
			for (int y = minY; y <= maxY; y++) {
				TileKey tile = new TileKey(((x % count) + count) % count, y, zoom);
				tile.setPosition(new PointF((float) (x * tileSize - left), (float) (y * tileSize - top)));
				tiles.add(tile);
			}
		}
		return tiles;
	}
}

// Stand-in for the Tencent raster map SDK's internal Projection (com.tencent.mapsdk.internal.core): screen pixels <-> LatLng (Web Mercator, 256 px tiles) around the map's centre and zoom.
package com.tencent.mapsdk.internal.core;

import android.graphics.Point;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toScreenLocation(LatLng latLng) {
		TencentMap map = mapView.getMap();
		double size = worldSize(map.getZoomLevel());
		double x = worldX(latLng.getLongitude(), size) - worldX(map.getMapCenter().getLongitude(), size) + mapView.getWidth() / 2.0;
		double y = worldY(latLng.getLatitude(), size) - worldY(map.getMapCenter().getLatitude(), size) + mapView.getHeight() / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(int x, int y) {
		TencentMap map = mapView.getMap();
		double size = worldSize(map.getZoomLevel());
		double wx = x - mapView.getWidth() / 2.0 + worldX(map.getMapCenter().getLongitude(), size);
		double wy = y - mapView.getHeight() / 2.0 + worldY(map.getMapCenter().getLatitude(), size);
		double lng = wx / size * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		return new LatLng(lat, lng);
	}

	private static double worldSize(int zoom) {
		return 256 * Math.pow(2, zoom);
	}

	private static double worldX(double lng, double size) {
		return (lng + 180) / 360 * size;
	}

	private static double worldY(double lat, double size) {
		double sin = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
	}
}

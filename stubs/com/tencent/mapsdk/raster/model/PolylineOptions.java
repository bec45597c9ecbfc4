// Stand-in for the Tencent raster map SDK's PolylineOptions (com.tencent.mapsdk.raster.model): the points of a line.
package com.tencent.mapsdk.raster.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
	private final List<LatLng> points = new ArrayList<LatLng>();

	public PolylineOptions add(LatLng point) {
		points.add(point);
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}

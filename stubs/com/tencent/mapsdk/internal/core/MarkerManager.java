// Stand-in for the Tencent raster map SDK's internal MarkerManager (com.tencent.mapsdk.internal.core): the markers on a map by id.
package com.tencent.mapsdk.internal.core;

import com.tencent.mapsdk.marker.impl.MarkerImpl;
import com.tencent.tencentmap.mapsdk.map.MapView;

import java.util.LinkedHashMap;
import java.util.Map;

public class MarkerManager {
	private final MapView mapView;
	private final Map<String, MarkerImpl> markers = new LinkedHashMap<String, MarkerImpl>();

	MarkerManager(MapView mapView) {
		this.mapView = mapView;
	}

	public void add(MarkerImpl marker) {
		markers.put(marker.getMarkerId(), marker);
	}

	// 重新摆放该图钉
	public void update(String markerId) {
		MarkerImpl marker = markers.get(markerId);
		if (marker != null) {
			mapView.layout(marker.getMarkerView());
		}
	}

	public void removeAll() {
		for (MarkerImpl marker : markers.values()) {
			marker.removeFromMap();
		}
		markers.clear();
	}
}

// Stand-in for the Tencent raster map SDK's internal MapContext (com.tencent.mapsdk.internal.core): what a marker needs from its map (the view, overlays, projection, marker manager).
package com.tencent.mapsdk.internal.core;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.map.MapView;

public class MapContext {
	private static Context context;

	private final MapView mapView;
	private final OverlayManager overlayManager = new OverlayManager();
	private final Projection projection;
	private final MarkerManager markerManager;

	public MapContext(MapView mapView) {
		context = mapView.getContext();
		this.mapView = mapView;
		this.projection = new Projection(mapView);
		this.markerManager = new MarkerManager(mapView);
	}

	public static Context getContext() {
		return context;
	}

	public MapView getMapView() {
		return mapView;
	}

	public OverlayManager getOverlayManager() {
		return overlayManager;
	}

	public Projection getProjection() {
		return projection;
	}

	public MarkerManager getMarkerManager() {
		return markerManager;
	}
}

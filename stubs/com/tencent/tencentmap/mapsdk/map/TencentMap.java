// Stand-in for the Tencent raster map SDK's TencentMap (com.tencent.tencentmap.mapsdk.map): records the markers (made through the project's MarkerImpl, as the SDK does), the lines, the zoom and the centre; tests read them back.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.internal.core.MapContext;
import com.tencent.mapsdk.marker.impl.MarkerImpl;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.raster.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
	private final MapContext mapContext;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private int zoomLevel = 11;
	private LatLng mapCenter = new LatLng(39.90923, 116.397428);

	TencentMap(MapContext mapContext) {
		this.mapContext = mapContext;
	}

	public Marker addMarker(MarkerOptions options) {
		MarkerImpl markerImpl = new MarkerImpl(mapContext, options);
		mapContext.getMarkerManager().add(markerImpl);
		Marker marker = new Marker(markerImpl);
		markers.add(marker);
		return marker;
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	public void clearAllOverlays() {
		mapContext.getMarkerManager().removeAll();
		markers.clear();
		polylines.clear();
	}

	public void setZoom(int zoomLevel) {
		this.zoomLevel = zoomLevel;
		mapContext.getMapView().requestLayout();
	}

	/**
	 * In this stub the centre jumps at once, with no animation, unlike the SDK, whose animateTo
	 * moves the camera over time.
	 */
	public void animateTo(LatLng center) {
		this.mapCenter = center;
		mapContext.getMapView().requestLayout();
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public LatLng getMapCenter() {
		return mapCenter;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public List<PolylineOptions> getPolylines() {
		return polylines;
	}
}

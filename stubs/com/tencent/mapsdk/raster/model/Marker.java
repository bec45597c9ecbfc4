// Stand-in for the Tencent raster map SDK's Marker (com.tencent.mapsdk.raster.model): the app's handle on a marker, delegating to the project's MarkerImpl as the SDK does.
package com.tencent.mapsdk.raster.model;

import com.tencent.mapsdk.marker.impl.MarkerImpl;

public final class Marker {
	private final MarkerImpl markerImpl;

	public Marker(MarkerImpl markerImpl) {
		this.markerImpl = markerImpl;
	}

	public void setTitle(String title) {
		markerImpl.setTitle(title);
	}

	public String getTitle() {
		return markerImpl.getTitle();
	}

	public void setSnippet(String snippet) {
		markerImpl.setSnippet(snippet);
	}

	public String getSnippet() {
		return markerImpl.getSnippet();
	}

	public LatLng getPosition() {
		return markerImpl.getPosition();
	}

	public void showInfoWindow() {
		markerImpl.showInfoWindow();
	}

	public void hideInfoWindow() {
		markerImpl.hideInfoWindow();
	}
}

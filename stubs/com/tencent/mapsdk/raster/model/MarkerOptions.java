// Stand-in for the Tencent raster map SDK's MarkerOptions (com.tencent.mapsdk.raster.model): how a marker is made.
package com.tencent.mapsdk.raster.model;

import android.view.View;

/**
 * In this stub, title and snippet stay null and the anchor, alpha, rotation and flags keep these
 * defaults, because it has no setters for them, unlike the SDK's MarkerOptions, whose title,
 * snippet and anchor builders set them.
 */
public final class MarkerOptions {
	private LatLng position;
	private BitmapDescriptor icon;
	private String title;
	private String snippet;
	private float anchorU = 0.5f;
	private float anchorV = 1f;
	private float alpha = 1f;
	private float rotation = 0;
	private View markerView;
	private boolean visible = true;
	private boolean gps = false;
	private boolean draggable = false;
	private int infoWindowShowAnimation = -1;
	private int infoWindowHideAnimation = -1;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}

	public float getAlpha() {
		return alpha;
	}

	public float getRotation() {
		return rotation;
	}

	public View getMarkerView() {
		return markerView;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isGps() {
		return gps;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public int getInfoWindowShowAnimation() {
		return infoWindowShowAnimation;
	}

	public int getInfoWindowHideAnimation() {
		return infoWindowHideAnimation;
	}
}

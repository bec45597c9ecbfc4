// Stand-in for the Tencent raster map SDK's internal OverlayManager (com.tencent.mapsdk.internal.core): the map's marker listeners (the app sets none) and the last touch on the map.
package com.tencent.mapsdk.internal.core;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.mapsdk.raster.model.Marker;

/**
 * Holds marker listeners and an info-window adapter with getters but no setters, so each stays
 * null; only the last touch event is settable.
 */
public class OverlayManager {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		void onInfoWindowDettached(Marker marker, View infoWindow);
	}

	private OnMarkerClickListener onMarkerClickListener;
	private OnMarkerDragListener onMarkerDragListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private MotionEvent lastTouchEvent;

	public OnMarkerClickListener getOnMarkerClickListener() {
		return onMarkerClickListener;
	}

	public OnMarkerDragListener getOnMarkerDragListener() {
		return onMarkerDragListener;
	}

	public OnInfoWindowClickListener getOnInfoWindowClickListener() {
		return onInfoWindowClickListener;
	}

	public InfoWindowAdapter getInfoWindowAdapter() {
		return infoWindowAdapter;
	}

	public MotionEvent getLastTouchEvent() {
		return lastTouchEvent;
	}

	public void setLastTouchEvent(MotionEvent event) {
		lastTouchEvent = event;
	}
}

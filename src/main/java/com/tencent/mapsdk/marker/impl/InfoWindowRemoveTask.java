/*
 * Removes a marker's info window once its hide animation has ended: it detaches the view from the
 * map view, then reports onInfoWindowDettached to the adapter when one is set.
 */
package com.tencent.mapsdk.marker.impl;

import com.tencent.mapsdk.raster.model.Marker;

final class InfoWindowRemoveTask implements Runnable {

    private MarkerAnimationListener outer = null;

    InfoWindowRemoveTask(MarkerAnimationListener listener) {
        this.outer = listener;
    }

    @Override
    public void run() {
        outer.markerImpl.mapView.removeView(outer.markerImpl.infoWindowView);
        if (outer.markerImpl.overlayManager.getInfoWindowAdapter() != null) {
            outer.markerImpl.mapContext.getOverlayManager().getInfoWindowAdapter().onInfoWindowDettached(new Marker(outer.markerImpl),
                    outer.markerImpl.infoWindowView);
        }
        // Clearing the reference makes isInfoWindowShown return false from here on.
        outer.markerImpl.infoWindowView = null;
    }

}

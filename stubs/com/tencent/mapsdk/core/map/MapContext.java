// Stand-in for the Tencent raster map SDK's tile-side MapContext (com.tencent.mapsdk.core.map): the config, canvas and overlay that the tile layer (com.tencent.mapsdk.tile) works with.
package com.tencent.mapsdk.core.map;

import android.content.Context;

public class MapContext {
	private final MapConfig mapConfig = new MapConfig();
	private final MapCanvasView canvasView = new MapCanvasView();
	private final MapOverlay overlay;

	public MapContext(Context context) {
		overlay = new MapOverlay(context);
	}

	public MapConfig getMapConfig() {
		return mapConfig;
	}

	public MapCanvasView getCanvasView() {
		return canvasView;
	}

	public MapOverlay getOverlay() {
		return overlay;
	}
}

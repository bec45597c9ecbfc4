// Stand-in for the Tencent raster map SDK's MapConfig (com.tencent.mapsdk.core.map): tile size and scale of the tile layer.
package com.tencent.mapsdk.core.map;

public class MapConfig {
	private int tileSize = 256;
	private int tileScale = 1;
	private boolean highResolution = false;

	public int getTileSize() {
		return tileSize;
	}

	public void setTileSize(int tileSize) {
		this.tileSize = tileSize;
	}

	public int getTileScale() {
		return tileScale;
	}

	public void setTileScale(int tileScale) {
		this.tileScale = tileScale;
	}

	public boolean isHighResolution() {
		return highResolution;
	}
}

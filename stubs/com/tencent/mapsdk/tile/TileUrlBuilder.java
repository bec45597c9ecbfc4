// Stand-in for the Tencent raster map SDK's TileUrlBuilder (com.tencent.mapsdk.tile): a tile's address, on the app's server setting (Fast.Config.AppConfig.getServer()) so that no run reaches another address.
package com.tencent.mapsdk.tile;

import Fast.Config.AppConfig;

import com.tencent.mapsdk.core.map.MapContext;

public final class TileUrlBuilder {
	private final MapContext mapContext;

	private TileUrlBuilder(MapContext mapContext) {
		this.mapContext = mapContext;
	}

	public static TileUrlBuilder of(MapContext mapContext) {
		return new TileUrlBuilder(mapContext);
	}

	public String build(TileKey tile) {
		return AppConfig.getServer() + "/tile?z=" + tile.getZoom() + "&x=" + tile.getX() + "&y=" + tile.getY()
				+ "&scale=" + tile.getScale() + "&size=" + mapContext.getMapConfig().getTileSize();
	}
}

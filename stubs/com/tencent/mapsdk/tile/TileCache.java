// Stand-in for the Tencent raster map SDK's TileCache (com.tencent.mapsdk.tile): downloaded tile data kept in memory.
package com.tencent.mapsdk.tile;

import android.util.LruCache;

public final class TileCache {
	private static TileCache instance = null;

	// 最多缓存 4MB
	private final LruCache<String, byte[]> cache = new LruCache<String, byte[]>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, byte[] value) {
			return value.length;
		}
	};

	public static synchronized TileCache getInstance() {
		if (instance == null) instance = new TileCache();
		return instance;
	}

	public byte[] get(TileKey tile) {
		return cache.get(tile.toString());
	}

	public void put(byte[] data, TileKey tile) {
		cache.put(tile.toString(), data);
	}
}

/*
 * Keeps three tile lists for the visible area and draws them as layers: currentTiles two levels
 * below the target zoom, previousTiles at the level just left after a one-level zoom change, and
 * fadeInTiles at the target zoom. update() picks which old list each role inherits, rebuilds each
 * list for the current view, and moves bitmaps from old keys to equal new ones. It hands tiles
 * still lacking an image to TileLoadScheduler. draw() paints coarse, then previous, then target
 * tiles, and empties previousTiles once every target tile has a bitmap.
 */
package com.tencent.mapsdk.tile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;

import com.tencent.mapsdk.core.map.MapCanvasView;
import com.tencent.mapsdk.core.map.MapContext;
import com.tencent.mapsdk.core.map.MapOverlay;

import java.util.ArrayList;

/**
 * The Class TileLayer.
 */
public final class TileLayer
{

    /** The current tiles. */
    private ArrayList<TileKey> currentTiles = null;

    /** The fade in tiles. */
    private ArrayList<TileKey> fadeInTiles = null;

    /** The previous tiles. */
    private ArrayList<TileKey> previousTiles = null;

    /** The map engine. */
    private MapContext mapEngine;

    /** The canvas view. */
    private MapCanvasView canvasView;

    /** The overlay. */
    private MapOverlay overlay;

    /** The scheduler. */
    private TileLoadScheduler scheduler;

    /** The draw filter. */
    private PaintFlagsDrawFilter drawFilter;

    /** The state. */
    private int state = 0;

    /**
     * 创建新的瓦片图层.
     * 
     * @param mapEngine the map engine
     */
    public TileLayer(MapContext mapEngine)
    {
        this.mapEngine = mapEngine;
        this.canvasView = mapEngine.getCanvasView();
        this.overlay = mapEngine.getOverlay();
        this.scheduler = new TileLoadScheduler(mapEngine);
    }

    /**
     * 回收瓦片集合内存.
     * 
     * @param tiles 待回收的瓦片列表
     */
    private static void recycleTiles(ArrayList<TileKey> tiles)
    {
        if (tiles == null)
            return;

        for (TileKey tile : tiles)
        {
            tile.recycle();
        }
        tiles.clear();
    }

    /**
     * 根据当前相机位置和尺寸获得某一级别瓦片.
     * 
     * @param z the z
     * @return the array list
     */
    private ArrayList<TileKey> createTiles(int z)
    {
        // Every key returned for one call has zoom z, which is why callers read element 0's zoom
        // as the zoom of the whole list.
        return canvasView.getTiles(overlay.getCenter(),
                z,
                overlay.getWidth(),
                overlay.getHeight(),
                mapEngine.getMapConfig().getTileSize());
    }

    /**
     * 复用已经加载完成的瓦片,减少不必要的网络请求.
     * 
     * @param currentTiles the current tiles
     * @param previousTiles 前一张瓦片列表
     * @param tilesToLoad the tiles to load
     */
    private void reuseTiles(ArrayList<TileKey> currentTiles, ArrayList<TileKey> previousTiles,
            ArrayList<TileKey> tilesToLoad)
    {

        if (currentTiles == null || currentTiles.size() == 0)
        {
            return;
        }

        for (int i = 0; i < currentTiles.size(); i++)
        {
            TileKey iTile = currentTiles.get(i);
            if (iTile == null)
            {
                continue;
            }

            // Scale must be set before matching because equals and hashCode include it; state 1
            // gives scale 3, and a key whose scale differs from the old key's never matches, so
            // its image is downloaded again.
            if (state == 1)
            {
                iTile.setScale(3);
            }
            else
            {
                iTile.setScale(this.mapEngine.getMapConfig().getTileScale());
            }

            Bitmap cacheBitmap = null;
            if (previousTiles != null && previousTiles.size() > 0)
            {
                for (int j = 0; j < previousTiles.size(); j++)
                {
                    TileKey pTile = previousTiles.get(j);
                    // The matched old key is removed so the recycling pass below cannot free the
                    // bitmap the new key now shares.
                    if (pTile.equals(iTile))
                    {
                        cacheBitmap = pTile.getBitmap();
                        previousTiles.remove(j);
                        break;
                    }
                }
            }

            // A match without a bitmap counts as missing; a null tilesToLoad means reuse only,
            // with no downloads queued.
            if (cacheBitmap != null)
            {
                iTile.setBitmap(cacheBitmap);
            }
            else if (tilesToLoad != null)
            {
                tilesToLoad.add(iTile);
            }
        }

        // Old keys with no counterpart in the new list have their bitmaps released, and recycle
        // errors are ignored so the remaining tiles are still processed.
        if (previousTiles != null)
        {
            for (TileKey tile : previousTiles)
            {
                if (tile != null && tile.getBitmap() != null)
                {
                    try
                    {
                        tile.recycle();
                    }
                    catch (Exception e1)
                    {
                    }
                }
            }
        }
    }

    /**
     * Draw tiles.
     * 
     * @param canvas the canvas
     * @param tiles the tiles
     * @return true, if successful
     */
    private boolean drawTiles(Canvas canvas, ArrayList<TileKey> tiles)
    {
        boolean result = true;
        double scale = overlay.getZoomState().getScale();
        PointF center = overlay.getScreenCenter();
        if (tiles == null || tiles.size() <= 0)
        {
            return result;
        }

        int currentZoom = tiles.get(0).getZoom();
        int mapZoom = overlay.getZoomState().getZoomLevel();

        // Tiles are stretched by the gesture scale times 2^(mapZoom - tile zoom); with scale 1.0,
        // map zoom 12 and coarse tiles at 10 the factor is 4.0, applied about the screen center.
        // High resolution fetches one level lower, so mapZoom drops by one to match.
        if (mapEngine.getMapConfig().isHighResolution())
        {
            mapZoom--;
        }

        scale = scale * Math.pow(2, mapZoom - currentZoom);

        // Save and restore use the same test, so they stay paired.
        if (scale != 1.0f)
        {
            Matrix matrix = new Matrix();
            canvas.save();
            matrix.reset();
            matrix.postScale((float) scale, (float) scale, center.x, center.y);
            canvas.concat(matrix);
        }

        for (TileKey tile : tiles)
        {
            Bitmap bitmap = tile.getBitmap();
            PointF position = tile.getPosition();
            // A tile without bitmap or position makes the result false, marking the layer
            // incomplete; a null or empty list counts as complete.
            if (bitmap != null && position != null)
            {
                try
                {
                    canvas.drawBitmap(bitmap, position.x, position.y, null);
                }
                catch (Exception e)
                {
                    // A drawing failure, for example on a recycled bitmap, drops the reference so
                    // the tile counts as missing afterwards.
                    tile.setBitmap(null);
                }
            }
            else
            {
                result = false;
            }
        }

        if (scale != 1.0f)
        {
            canvas.restore();
        }

        return result;
    }

    /**
     * Clear.
     */
    public final void clear()
    {
        recycleTiles(currentTiles);
        recycleTiles(fadeInTiles);
        recycleTiles(previousTiles);
        scheduler.cancelAll();
    }

    /**
     * Sets the state.
     * 
     * @param state the new state
     */
    public final void setState(int state)
    {
        this.state = state;
    }

    /**
     * Update.
     * 
     * @param force 是否强制更新
     */
    public final void update(boolean force)
    {
        // Any state above 1024 makes update do nothing.
        if (state <= 1024)
        {
            // Outside forced updates, returning to state 0 with a tile scale other than 1 resets
            // the scale and empties all three lists without recycling, so no key at the old scale
            // is matched; tile size becomes 512 for high resolution, else 256.
            if (!force && state == 0 && mapEngine.getMapConfig().getTileScale() != 1)
            {
                mapEngine.getMapConfig().setTileScale(1);

                if (currentTiles != null)
                    currentTiles.clear();
                if (fadeInTiles != null)
                    fadeInTiles.clear();
                if (previousTiles != null)
                    previousTiles.clear();

                if (mapEngine.getMapConfig().isHighResolution())
                {
                    mapEngine.getMapConfig().setTileSize(512);
                }
                else
                {
                    mapEngine.getMapConfig().setTileSize(256);
                }
            }

            // 目标地图级别
            int targetMapZoom = overlay.getZoomState().getZoomLevel();
            // 错一层获取瓦片数据
            if (mapEngine.getMapConfig().isHighResolution())
            {
                targetMapZoom--;
            }

            // The coarse level is clamped to the view's minimum zoom: target 12 gives 10, while
            // target 4 with minimum 3 gives 3.
            int lowerZoom = targetMapZoom - 2;
            if (lowerZoom < mapEngine.getCanvasView().getZoomLimits().getMinZoom())
                lowerZoom = mapEngine.getCanvasView().getZoomLimits().getMinZoom();

            ArrayList<TileKey> oldFadeInTiles = null;
            int fadeInZoom = -1;

            if (fadeInTiles != null && fadeInTiles.size() > 0)
            {
                fadeInZoom = fadeInTiles.get(0).getZoom();
                oldFadeInTiles = fadeInTiles;
            }

            int diff = fadeInZoom - targetMapZoom;

            // Roles change only when the target level moved: the list already at the target zoom
            // becomes fade-in, the list at the coarse zoom becomes current, and a one-level change
            // keeps the old fade-in list as previous. From fade-in 12 and current 10, zooming to
            // 13 matches neither rule, so only previousTiles takes the zoom-12 list.
            if (diff != 0)
            {

                ArrayList<TileKey> oldCurrentTiles = null;
                int currentZoom = -1;

                if (currentTiles != null && currentTiles.size() > 0)
                {
                    currentZoom = currentTiles.get(0).getZoom();
                    oldCurrentTiles = currentTiles;
                }

                ArrayList<TileKey> oldPreviousTiles = null;
                int previousZoom = -1;

                if (previousTiles != null && previousTiles.size() > 0)
                {
                    previousZoom = previousTiles.get(0).getZoom();
                    oldPreviousTiles = previousTiles;
                }

                if (targetMapZoom == previousZoom && previousZoom != -1)
                {
                    fadeInTiles = oldPreviousTiles;
                }
                else if (targetMapZoom == currentZoom && currentZoom != -1)
                {
                    fadeInTiles = oldCurrentTiles;
                }

                if (lowerZoom == previousZoom && previousZoom != -1)
                {
                    currentTiles = oldPreviousTiles;
                }
                else if (lowerZoom == fadeInZoom && fadeInZoom != -1)
                {
                    currentTiles = oldFadeInTiles;
                }

                if (Math.abs(diff) == 1)
                {
                    previousTiles = oldFadeInTiles;
                }
            }

            ArrayList<TileKey> tilesToLoad = new ArrayList<TileKey>();

            // When the coarse level equals the target, at the minimum zoom, the coarse list is
            // left as it is.
            if (lowerZoom != targetMapZoom)
            {
                ArrayList<TileKey> tiles = createTiles(lowerZoom);
                // Coarse tiles are queued before target tiles, so the scheduler submits them
                // first.
                reuseTiles(tiles, currentTiles, tilesToLoad);
                currentTiles = tiles;
            }

            if (previousTiles != null && previousTiles.size() > 0)
            {
                // The previous layer is rebuilt for the new view only from bitmaps it already
                // holds; null queues no downloads.
                ArrayList<TileKey> tiles = createTiles(previousTiles.get(0)
                        .getZoom());
                reuseTiles(tiles, previousTiles, null);
                previousTiles = tiles;
            }

            ArrayList<TileKey> tiles = createTiles(targetMapZoom);
            // In the 12-to-13 example fadeInTiles still refers to the old zoom-12 list, so no key
            // matches and every zoom-13 tile is queued.
            reuseTiles(tiles, fadeInTiles, tilesToLoad);
            fadeInTiles = tiles;

            // invalidate repaints at once with whatever bitmaps were reused, while downloads
            // proceed in the background.
            scheduler.schedule(tilesToLoad);
            mapEngine.getOverlay().invalidate();
        }
    }

    /**
     * Draw.
     * 
     * @param canvas the canvas
     * @return true, if successful
     */
    public final boolean draw(Canvas canvas)
    {
        boolean result = false;

        drawTiles(canvas, currentTiles);
        drawTiles(canvas, previousTiles);

        // Bitmap filtering is switched on only while the target layer is drawn; the filter is
        // created once and kept.
        if (drawFilter == null)
        {
            drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
        }

        canvas.setDrawFilter(drawFilter);
        result = drawTiles(canvas, fadeInTiles);
        canvas.setDrawFilter(null);

        // When every target tile has a bitmap, the previous layer is emptied without recycling,
        // and true is returned.
        if (result)
        {
            if (previousTiles != null)
            {
                previousTiles.clear();
            }
            result = true;
        }

        return result;
    }

    /**
     * Returns the State.
     * 
     * @return The State.
     */
    public final int getState()
    {
        return state;
    }
}

package com.tencent.mapsdk.tile;

import android.graphics.Bitmap;
import android.graphics.PointF;

/**
 * A simple key with x,y,z values. 
 */
public final class TileKey
{
    /**
     * 对应的位图资源.
     */
    private Bitmap bitmap;

    /**
     * 瓦片坐标的X值.
     */
    private final int x;

    /**
     * 瓦片坐标的Y值.
     */
    private final int y;

    /**
     * 地图级别.
     */
    private final int zoom;

    /**
     * 瓦片在屏幕坐标系中的位置.
     */
    private PointF position;

    /**
     * 瓦片的采样率.
     */
    private int scale = 1;

    /**
     * 该瓦片是否正在被加载，避免重复加载.
     */
    private volatile boolean loading = false;

    /**
     * 构造瓦片键对象.
     * 
     * @param x 瓦片的X坐标
     * @param y 瓦片的Y坐标
     * @param zoom 地图级别.
     */
    public TileKey(int x, int y, int zoom)
    {
        // Identity is x, y, zoom and scale; bitmap, position and the loading flag are mutable
        // state outside equals and hashCode.
        this.bitmap = null;
        this.x = x;
        this.y = y;
        this.zoom = zoom;
    }

    /**
     * 回收瓦片.
     */
    public final void recycle()
    {
        if (bitmap != null)
        {
            // The field is cleared after recycling, so getBitmap returns null and drawing skips
            // the tile.
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * 设置瓦片的采样率.
     * 
     * @param scale 采样率.
     */
    public final void setScale(int scale)
    {
        // Scale is part of equals and hashCode, so set it before the key is compared or hashed.
        this.scale = scale;
    }

    /**
     * 设置瓦片对应的位图资源.
     * 
     * @param bitmap 要设置的位图资源.
     */
    public final void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    /**
     * 设置瓦片在屏幕中的位置.
     * 
     * @param position 待设置的瓦片位置.
     */
    public final void setPosition(PointF position)
    {
        this.position = position;
    }

    /**
     * 设置该瓦片是否正在加载.
     * @param loading 当前的加载状态.
     */
    public final void setLoading(boolean loading)
    {
        // The flag is written from download threads and read from others; the field is volatile so
        // the change is seen.
        this.loading = loading;
    }

    /**
     * 获取瓦片在屏幕坐标系中的位置.
     * 
     * @return 瓦片在屏幕中位置.
     */
    public final PointF getPosition()
    {
        return this.position;
    }

    /**
     * 获取当前瓦片的X坐标.
     * 
     * @return 瓦片的X坐标.
     */
    public final int getX()
    {
        return this.x;
    }

    /**
     * 获取当前瓦片的Y坐标.
     * 
     * @return 瓦片的Y坐标.
     */
    public final int getY()
    {
        return this.y;
    }

    /**
     * 获取当前瓦片的地图级别.
     * 
     * @return 瓦片的地图级别.
     */
    public final int getZoom()
    {
        return this.zoom;
    }

    @Override
    public final boolean equals(Object tile)
    {

        if (this == tile)
        {
            return true;
        }

        if (!(tile instanceof TileKey))
        {
            return false;
        }

        TileKey other = (TileKey) tile;
        // The same x, y and zoom at a different scale is a different key and will not reuse its
        // bitmap.
        return (this.x == other.x && this.y == other.y && this.zoom == other.zoom && this.scale == other.scale);
    }
    
    /**
     * Returns the Scale.
     * @return The Scale.
     */
    public final int getScale()
    {
        return this.scale;
    }
    
    /**
     * Returns the Bitmap.
     * @return The Bitmap.
     */
    public final Bitmap getBitmap()
    {
        return this.bitmap;
    }
    
    /**
     * Returns if loading.
     * @return true if loading,else false.
     */
    public final boolean isLoading()
    {
        return this.loading;
    }

    @Override
    public final int hashCode()
    {
        // Example: x=2, y=3, zoom=4, scale=1 gives 14+33+52+1=100. Equal keys hash alike, and
        // distinct keys may collide.
        return this.x * 7 + this.y * 11 + this.zoom * 13 + this.scale;
    }

    @Override
    public final String toString()
    {
        // Example: x=2, y=3, zoom=4, scale=1 gives "2-3-4-1".
        StringBuilder sb = new StringBuilder(24);

        sb.append(this.x);
        sb.append("-");
        sb.append(this.y);
        sb.append("-");
        sb.append(this.zoom);
        sb.append("-");
        sb.append(this.scale);

        return sb.toString();
    }
}

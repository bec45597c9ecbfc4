/*
 * Downloads one tile image for a TileKey on a worker thread. run() marks the key as loading and
 * fetches the URL that TileUrlBuilder builds for it, using the system default proxy when one is
 * set and unzipping a gzip reply. It hands the stream to decodeBitmap, which stores the bitmap on
 * the key and the raw bytes in TileCache. run() then clears the loading flag and asks the overlay
 * to redraw.
 */
package com.tencent.mapsdk.tile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mapsdk.core.map.MapContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

/**
 * The Class TileDownloader.
 */
public final class TileDownloader implements Runnable
{

    /** The map engine. */
    private MapContext mapEngine;

    /** The tile key. */
    private TileKey tileKey;

    /** The locale tag. */
    private static String localeTag = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();

    /**
     * 创建下载对象.
     * 
     * @param mapEngine the map engine
     * @param tile the tile
     */
    public TileDownloader(MapContext mapEngine, final TileKey tile)
    {
        this.mapEngine = mapEngine;
        this.tileKey = tile;
    }

    /**
     * 根据网络返回流解析位图对象.
     * 
     * @param stream the stream
     * @param tileKey the tile key
     * @return the bitmap
     */
    private Bitmap decodeBitmap(InputStream stream, TileKey tileKey)
    {
        Bitmap bitmap = null;

        // With no key or no stream, null is returned and neither the key nor TileCache is touched.
        if (tileKey == null || stream == null)
        {
            return bitmap;
        }

        byte[] cache = readBytes(stream);
        try
        {
            // If readBytes failed it returned null, so evaluating cache.length throws inside this
            // try and the method returns null, as for any decode exception.
            bitmap = BitmapFactory.decodeByteArray(cache, 0, cache.length);
        }
        catch (Exception e)
        {
            return bitmap;
        }

        tileKey.setBitmap(bitmap);
        TileCache.getInstance().put(cache, tileKey);

        return bitmap;
    }

    /**
     * Read bytes.
     * 
     * @param in the in
     * @return the byte[]
     */
    private static byte[] readBytes(InputStream in)
    {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int len;

        try
        {
            // Copies in 1024-byte chunks until read returns -1; an empty stream gives an empty
            // array, and an IOException discards what was read and gives null.
            while ((len = in.read(b, 0, b.length)) != -1)
            {
                o.write(b, 0, len);
            }
        }
        catch (IOException e)
        {
            return null;
        }
        return o.toByteArray();
    }

    /**
     * 线程的操作方法，通过访问URL获得网络位图数据.
     */
    @Override
    public final void run()
    {
        // A tile that is already being fetched or already has a bitmap is skipped.
        if (tileKey.isLoading() || tileKey.getBitmap() != null)
        {
            return;
        }

        try
        {
            tileKey.setLoading(true);

            HttpURLConnection conn = null;

            try
            {
                Proxy proxy = null;
                String proxyHost = android.net.Proxy.getDefaultHost();
                if (proxyHost != null)
                {
                    proxy = new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress(proxyHost, android.net.Proxy.getDefaultPort()));
                }

                URL url = new URL(TileUrlBuilder.of(this.mapEngine).build(tileKey));
                if (proxy != null)
                {
                    conn = (HttpURLConnection) url.openConnection(proxy);
                }
                else
                {
                    conn = (HttpURLConnection) url.openConnection();
                }
                // A timeout (5 s to connect, 15 s per read) is caught below, so the tile keeps no
                // bitmap and a later run can fetch it again.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(15000);
                conn.setRequestProperty("Accept-Encoding", "gzip");
                conn.setRequestProperty("User-Agent", "QmapSdk/1.1.2 Android");
                // localeTag is built once, when the class loads, from the default locale, e.g.
                // "zh-CN".
                conn.setRequestProperty("Accept-Language", localeTag);

                InputStream is = conn.getInputStream();
                // The stream is unzipped only when the reply declares gzip, since a server may
                // ignore Accept-Encoding.
                if ("gzip".equalsIgnoreCase(conn.getContentEncoding()))
                {
                    is = new GZIPInputStream(is);
                }
                decodeBitmap(is, tileKey);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // 断开连接
                if (conn != null)
                {
                    conn.disconnect();
                }
            }
            // Reached after success or a caught failure alike; the outer catch still clears the
            // flag if the redraw request throws.
            tileKey.setLoading(false);
            mapEngine.getOverlay().postInvalidate();
        }
        catch (Exception e)
        {
            tileKey.setLoading(false);
        }
    }
}

/*
 * Runs tile downloads on two thread pools: schedule() passes a tile list to a single-thread
 * walker, which submits one TileDownloader per tile to the download pool. requestId is bumped on
 * every schedule call, and a walker stops as soon as it sees a newer value, so only the latest
 * list is walked to the end. cancelAll() empties both queues and shuts both pools down.
 */
package com.tencent.mapsdk.tile;

import com.tencent.mapsdk.core.map.MapContext;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The Class TileLoadScheduler.
 */
public final class TileLoadScheduler
{
    /** The load queue. */
    private final BlockingQueue<Runnable> loadQueue;

    /** The update queue. */
    private final BlockingQueue<Runnable> updateQueue;

    /** The load pool. */
    private ThreadPoolExecutor loadPool;

    /** The update pool. */
    private ThreadPoolExecutor updatePool;

    /** The keep alive unit. */
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;

    /** The cpu count. */
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /** The Map engine. */
    private MapContext mapEngine;

    /**
     * 创建一个瓦片加载计划任务.
     * 
     * @param mapEngine the map engine
     */
    public TileLoadScheduler(MapContext mapEngine)
    {
        this.loadQueue = new LinkedBlockingQueue<Runnable>();
        this.updateQueue = new LinkedBlockingQueue<Runnable>();
        this.requestId = 0;

        this.mapEngine = mapEngine;

        // Core and maximum sizes are equal, giving a fixed pool of 3 threads below 4 processors
        // and 4 otherwise; the unbounded queue takes every task until shutdown.
        int corePoolSize = cpuCount < 4 ? 3 : 4;
        int maxPoolSize = cpuCount < 4 ? 3 : 4;
        this.loadPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 30, keepAliveUnit, loadQueue);
        this.updatePool = new ThreadPoolExecutor(1, 1, 30, keepAliveUnit, updateQueue);
    }

    /**
     * 取消任务调度.
     */
    public final void cancelAll()
    {
        if (loadQueue != null)
            loadQueue.clear();
        if (updateQueue != null)
            updateQueue.clear();
        if (loadPool != null)
            loadPool.shutdownNow();
        if (updatePool != null)
            updatePool.shutdownNow();
    }

    /**
     * 新建一个调度.
     * 
     * @param tiles 待调度的瓦片.
     */
    public final void schedule(final ArrayList<TileKey> tiles)
    {

        if (tiles == null || tiles.size() == 0)
            return;

        // Walkers not yet started are dropped, and the new requestId makes a running walker stop
        // at its next tile.
        updateQueue.clear();
        requestId++;

        final int id = requestId;
        try
        {
            updatePool.execute(new Runnable()
            {
                @Override
                public void run()
                {

                    // Downloads still queued for an older list are discarded; ones already running
                    // finish.
                    loadQueue.clear();
                    for (int i = 0; i < tiles.size(); i++)
                    {
                        // 有更新的调度时放弃本次调度
                        if (id != requestId)
                            return;

                        TileKey tile = tiles.get(i);
                        // Tiles for which TileCache returns an entry are not downloaded.
                        if (TileCache.getInstance().get(tile) != null)
                        {
                            continue;
                        }

                        try
                        {
                            // Submission failures, such as rejection after cancelAll, are ignored
                            // for each tile.
                            loadPool.execute(new TileDownloader(mapEngine, tile));
                        }
                        catch (Exception e)
                        {

                        }
                    }

                    mapEngine.getOverlay().postInvalidate();
                }
            });
        }
        catch (Exception e)
        {

        }
    }

    int requestId;
}

/*
 * Runs submitted Runnables on new threads with at most MAX_CONNECTIONS active at once, queueing
 * the rest in FIFO order. A slot frees only when didComplete is called with the same Runnable, and
 * that call starts the next queued Runnable.
 */
package Fast.Http;

import java.util.ArrayList;

/**
 * 请求线程管理：排队执行，最多同时5个
 *
 */
public class ConnectionManager
{
	private static final int MAX_CONNECTIONS = 5;

	private ArrayList<Runnable> active = new ArrayList<Runnable>();
	private ArrayList<Runnable> queue = new ArrayList<Runnable>();

	private static ConnectionManager instance;

	/**
	 * Lazily creates the one shared instance; synchronization keeps two threads from each creating
	 * one.
	 */
	public static synchronized ConnectionManager getInstance()
	{
		if (instance == null)
		{
			instance = new ConnectionManager();
		}
		return instance;
	}

	public synchronized void push(Runnable runnable)
	{
		queue.add(runnable);
		// Each push starts at most one thread, and only when a slot is free; otherwise the
		// Runnable waits for a later didComplete.
		if (active.size() < MAX_CONNECTIONS)
		{
			startNext();
		}
	}

	private void startNext()
	{
		if (!queue.isEmpty())
		{
			Runnable next = queue.remove(0);
			active.add(next);
			new Thread(next).start();
		}
	}

	public synchronized void didComplete(Runnable runnable)
	{
		active.remove(runnable);
		startNext();
	}
}

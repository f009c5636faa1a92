/*
 * Runs each hostname lookup on a single worker thread and returns a Future at once, so the caller
 * can cap how long it waits for the answer with a timeout.
 */
package com.samsung.techwin.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

class AsyncResolver 
{
	private ExecutorService executor;

	private AsyncResolver()
	{
		executor = Executors.newSingleThreadExecutor(new LookupThreadFactory(this));
	}

	static AsyncResolver create() {
		return new AsyncResolver();
	}

	Future resolveAsync(String hostname) 
	{
		// The FutureTask serves as both the Runnable given to the executor and the Future returned
		// to the caller.
		FutureTask task = new FutureTask(new HostLookupTask(this, hostname));
		executor.execute(task);
		return task;
	}
}

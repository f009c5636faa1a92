/*
 * Supplies threads for AsyncResolver's lookups: each call returns a new, unstarted daemon thread
 * named HostLookup that runs the given task.
 */
package com.samsung.techwin.request;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the resolver's worker a daemon thread, so a lookup that never returns does not keep the
 * process alive.
 */
class LookupThreadFactory implements ThreadFactory
{
	final AsyncResolver owner;

	LookupThreadFactory(AsyncResolver resolver)
	{
		this.owner = resolver;
	}

	public Thread newThread(Runnable task)
	{
		Thread thread = new Thread(task, "HostLookup");
		thread.setDaemon(true);
		return thread;
	}
}

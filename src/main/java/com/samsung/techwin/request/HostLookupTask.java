/*
 * Callable that resolves one fixed hostname to an InetAddress; AsyncResolver wraps it in a
 * FutureTask, so a lookup failure reaches Future.get as an ExecutionException.
 */
package com.samsung.techwin.request;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;

class HostLookupTask implements Callable 
{
	final AsyncResolver owner;
	private final String hostname;

	HostLookupTask(AsyncResolver resolver, String hostname)
	{
		this.owner = resolver;
		this.hostname = hostname;
	}

	public InetAddress resolve() throws UnknownHostException 
	{
		return InetAddress.getByName(hostname);
	}

	public Object call() throws UnknownHostException
	{
		return resolve();
	}
}

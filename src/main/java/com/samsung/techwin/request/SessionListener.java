/*
 * Same shape as ResponseListener, but ResponseHandler calls it for code 3002 messages.
 */
package com.samsung.techwin.request;

public interface SessionListener 
{
	public void onResult(int request, int commandCode, CgiResult result);
}

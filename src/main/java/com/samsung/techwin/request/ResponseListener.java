/*
 * Callback that ResponseHandler calls for code 3001 messages, passing the request, the result
 * value and the CgiResult.
 */
package com.samsung.techwin.request;

public interface ResponseListener 
{
	public void onResult(int requestId, int commandCode, CgiResult result);
}

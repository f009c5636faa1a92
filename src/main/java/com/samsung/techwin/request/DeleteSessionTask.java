/*
 * Runnable that sends DELETE /V1/Session as type 5014, after which executeRequest cancels the
 * keep-alive alarm, posts 3012 and drops the shared client.
 */
package com.samsung.techwin.request;

import android.util.Log;

class DeleteSessionTask implements Runnable {

	private final int requestId;

	DeleteSessionTask(final int requestId) {
		this.requestId = requestId;
	}

	@Override
	public void run() {
		final String url = "/V1/Session";
		Log.d("WebController", "[requestDeleteSession] URL : " + url);
		WebController.executeRequest(requestId, RequestMethod.DELETE, url, 5014, null);
	}
}

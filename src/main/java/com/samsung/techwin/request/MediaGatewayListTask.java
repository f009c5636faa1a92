/*
 * Runnable that GETs the normal-type media gateway list as type 5020, which parseBody reads with
 * parseMediaGatewayList.
 */
package com.samsung.techwin.request;

import android.util.Log;

class MediaGatewayListTask implements Runnable {

	private final int requestId;

	MediaGatewayListTask(final int requestId) {
		this.requestId = requestId;
	}

	@Override
	public void run() {
		final String url = "/V1/MediaGateway/List?Type=normal";
		Log.d("WebController", "[requestMediaGatewayList] URL : " + url);
		WebController.sendGetRequest(requestId, url, 5020);
	}
}

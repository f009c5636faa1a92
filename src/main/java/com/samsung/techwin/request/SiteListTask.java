/*
 * Runnable that GETs /V1/Domain/Site as type 5021, which parseBody turns into a site list.
 */
package com.samsung.techwin.request;

import android.util.Log;

class SiteListTask implements Runnable {

	private final int requestId;

	SiteListTask(final int requestId) {
		this.requestId = requestId;
	}

	@Override
	public void run() {
		final String url = "/V1/Domain/Site";
		Log.d("WebController", "[requestSiteList] URL : " + url);
		WebController.sendGetRequest(requestId, url, 5021);
	}
}

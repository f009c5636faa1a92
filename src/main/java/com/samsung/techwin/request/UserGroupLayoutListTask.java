/*
 * Runnable that GETs the layout preferences of one user group from the Management Preference path
 * as type 5023, which parseBody reads with parseLayoutList.
 */
package com.samsung.techwin.request;

import android.util.Log;

class UserGroupLayoutListTask implements Runnable {

	private final int userGroupId;
	private final int requestId;

	UserGroupLayoutListTask(final int userGroupId, final int requestId) {
		this.userGroupId = userGroupId;
		this.requestId = requestId;
	}

	@Override
	public void run() {
		String format = "/V1/Management/Preference/Layout/UserGroup/" + userGroupId;
		final String url = format;
		Log.d("WebController", "[requestUserGroupLayoutList] URL : " + url);
		WebController.sendGetRequest(requestId, url, 5023);
	}
}

/*
 * Runnable that GETs /V1/Domain/UserGroup/{id} as type 5018, and parseBody reads the reply with
 * parseUserGroupList.
 */
package com.samsung.techwin.request;

import android.util.Log;

class UserGroupTask implements Runnable {

	private final int userGroupId;
	private final int requestId;

	UserGroupTask(final int userGroupId, final int requestId) {
		this.userGroupId = userGroupId;
		this.requestId = requestId;
	}

	@Override
	public void run() {
		String formatString = "/V1/Domain/UserGroup/" + userGroupId;
		final String url = formatString;
		Log.d("WebController", "[requestUserGroup] URL : " + url);
		WebController.sendGetRequest(requestId, url, 5018);
	}
}

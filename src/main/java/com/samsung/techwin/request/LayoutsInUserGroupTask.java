/*
 * Runnable that GETs /V1/Domain/UserGroup/{id}/Layouts as type 5022, whose body parseBody turns
 * into UID mappings through parseUserGroupUidMappings.
 */
package com.samsung.techwin.request;

import android.util.Log;

class LayoutsInUserGroupTask implements Runnable {

	private final int userGroupId;
	private final int requestId;

	LayoutsInUserGroupTask(final int userGroupId, final int requestId) {
		this.userGroupId = userGroupId;
		this.requestId = requestId;
	}

	@Override
	public void run() {
		String format = "/V1/Domain/UserGroup/" + userGroupId + "/Layouts";
		final String url = format;
		Log.d("WebController", "[requestLayoutsInUserGroup] URL : " + url);
		WebController.sendGetRequest(requestId, url, 5022);
	}
}

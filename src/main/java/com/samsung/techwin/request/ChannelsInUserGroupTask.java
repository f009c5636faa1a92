/*
 * Runnable that GETs /V1/Domain/UserGroup/{id}/Permission through WebController.sendGetRequest as
 * type 5019, which parseBody reads with parseUserGroupMappingList.
 */
package com.samsung.techwin.request;

import android.util.Log;

class ChannelsInUserGroupTask implements Runnable {

	private final int userGroupId;
	private final int requestId;

	ChannelsInUserGroupTask(final int userGroupId, final int requestId) {
		this.userGroupId = userGroupId;
		this.requestId = requestId;
	}

	@Override
	public void run() {
		String formatString = "/V1/Domain/UserGroup/" + userGroupId + "/Permission";
		final String url = formatString;
		Log.d("WebController", "[requestChannelsInUserGroup] URL : " + url);
		WebController.sendGetRequest(requestId, url, 5019);
	}
}

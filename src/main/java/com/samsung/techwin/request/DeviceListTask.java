/*
 * Runnable that GETs the user-group device list of one unit, with unitId as the UnitID query
 * value, as type 5016, parsed by parseDeviceInfoList.
 */
package com.samsung.techwin.request;

import android.util.Log;

class DeviceListTask implements Runnable {

	private final int unitId;
	private final int requestId;

	DeviceListTask(final int unitId, final int requestId) {
		this.unitId = unitId;
		this.requestId = requestId;
	}

	@Override
	public void run() {
		String format = "/V1/MediaGateway/Device/List?Type=usergroup&UnitID=" + unitId;
		final String url = format;
		Log.d("WebController", "[requestDeviceList] URL : " + url);
		WebController.sendGetRequest(requestId, url, 5016);
	}
}

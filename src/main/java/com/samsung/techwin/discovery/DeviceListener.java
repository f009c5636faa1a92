/*
 * Callback that receives each device reply the discovery client decodes.
 */
package com.samsung.techwin.discovery;

public interface DeviceListener {
	public void onDeviceFound(DeviceInfo info);
}

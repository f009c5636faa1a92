/*
 * Read-only view of a found device: its model, serial and status.
 */
package com.samsung.techwin.discovery;

public interface DeviceInfo {
	public String getModel();
	
	public String getSerial();
	
	public int getStatus();
}

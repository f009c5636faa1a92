/*
 * Decodes one fixed-layout 102-byte discovery reply into fields, exposing model, serial and status
 * through DeviceInfo.
 */
package com.samsung.techwin.discovery;

class DiscoveryPacket implements DeviceInfo {
	public static final int SIZE = 102;
	private int signature;
	private String mac;
	private String name;
	private String model;
	private String serial;
	private String firmware;
	private String version;
	private int status;
	private int port;
	private int flags;
	
	/**
	 * Each field sits at a fixed offset, and the last one ends at byte 102. Strings stop at their
	 * first zero byte, and ints are four bytes, little-endian. The array must hold at least SIZE
	 * bytes, or a read runs past its end.
	 */
	DiscoveryPacket(byte[] data) {
		signature = IpDiscoveryClient.readInt(data, 0, 4);
		mac = IpDiscoveryClient.readString(data, 4, 10);
		name = IpDiscoveryClient.readString(data, 14, 10);
		model = IpDiscoveryClient.readString(data, 24, 18);
		serial = IpDiscoveryClient.readString(data, 42, 16);
		firmware = IpDiscoveryClient.readString(data, 58, 16);
		version = IpDiscoveryClient.readString(data, 74, 16);
		status = IpDiscoveryClient.readInt(data, 90, 4);
		port = IpDiscoveryClient.readInt(data, 94, 4);
		flags = IpDiscoveryClient.readInt(data, 98, 4);
	}

	public String getModel() {
		return this.model;
	}
	
	public String getSerial() {
		return this.serial;
	}
	
	public int getStatus() {
		return this.status;
	}
}

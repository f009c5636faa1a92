package com.samsung.techwin.model.cache;

/**
 * One media gateway. Item has no initializer. Until they are set, address and DDNS ID are null,
 * the ports are 0 and DDNS is not active.
 */
public class Item {
	private int uid;
	private String address;
	private String ddnsId;
	private int httpPort;
	private int rtspPort;
	private boolean ddnsActive;
	
	public Item() {
		
	}
	
	public int getUid() {
		return uid;
	}
	
	/**
	 * Shelf files the item under this value, so set it before adding the item.
	 */
	public void setUid(int uid) {
		this.uid = uid;
	}
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}

	public void setDdnsId(String ddnsId) {
		this.ddnsId = ddnsId;
	}
	
	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}

	public int getHttpPort() {
		return this.httpPort;
	}
	
	public void setRtspPort(int rtspPort) {
		this.rtspPort = rtspPort;
	}

	public int getRtspPort() {
		return this.rtspPort;
	}
	
	public void setDdnsActive(boolean ddnsActive) {
		this.ddnsActive = ddnsActive;
	}

	public boolean isDdnsActive() {
		return this.ddnsActive;
	}
	
	public String getDdnsId() {
		return ddnsId;
	}
}

package com.samsung.techwin.model.cache;

/**
 * One preset. Name is null and number is 0 until set. Index files the marker by its camera UID.
 */
public class Marker {
	private int cameraUid;
	private int number;
	private String name;
	
	public Marker() {
		
	}
	
	public int getCameraUid() {
		return cameraUid;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setCameraUid(int cameraUid) {
		this.cameraUid = cameraUid;
	}
	
	public void setNumber(int number) {
		this.number = number;
	}
}

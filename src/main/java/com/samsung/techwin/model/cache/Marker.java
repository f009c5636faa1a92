package com.samsung.techwin.model.cache;

/**
 * Tag is null and count is 0 until set. Index files the marker by its position.
 */
public class Marker {
	private int position;
	private int count;
	private String tag;
	
	public Marker() {
		
	}
	
	public int getPosition() {
		return position;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
}

/*
 * Mutable holder of three per-camera switches, for video, audio and lock, that each Page creates
 * fresh and can swap out through setFlags. The getters return the current values with no other
 * logic.
 */
package com.samsung.techwin.model.cache;

/**
 * A new flag set starts with video and audio on, and unlocked.
 */
public class PageFlags {
	private boolean videoOn;
	private boolean audioOn;
	private boolean locked;

	{
		videoOn = true;
		audioOn = true;
		locked = false;
	}
	
	public PageFlags() {
		
	}

	public void setVideoOn(boolean videoOn) {
		this.videoOn = videoOn;
	}

	public boolean isVideoOn() {
		return this.videoOn;
	}

	public void setAudioOn(boolean audioOn) {
		this.audioOn = audioOn;
	}
	
	public boolean isAudioOn() {
		return this.audioOn;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public boolean isLocked() {
		return this.locked;
	}
}

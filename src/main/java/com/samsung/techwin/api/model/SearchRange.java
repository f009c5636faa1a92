/*
 * Carries the options for a search: whether the view is live and whether playback is allowed, and,
 * once setRange runs, start, end, limit, a UTC flag, a count and a step. active is set only by
 * setRange and cleared by clear. clear leaves the stored values in place, so readers should check
 * isActive first.
 */
package com.samsung.techwin.api.model;

import java.util.GregorianCalendar;

public final class SearchRange {
	private boolean active = false;
	
	private boolean live = false;
	private boolean playbackAllowed = false;
	
	private GregorianCalendar start = null;
	private GregorianCalendar end = null;
	private GregorianCalendar limit = null;
	private boolean utc = false;
	/**
	 * Until setRange runs, count stays -1, step stays 1 and the calendars stay null.
	 */
	private int count = -1;
	
	private int step = 1;
	
	public SearchRange(boolean live, boolean playbackAllowed) {
		this.live = live;
		this.playbackAllowed = playbackAllowed;
	}
	
	/**
	 * The calendars are stored by reference, so changing them later from outside also changes this
	 * range.
	 */
	public void setRange(GregorianCalendar start, GregorianCalendar end, GregorianCalendar limit, boolean utc, int count, int step) {
		this.active = true;
		this.start = start;
		this.end = end;
		this.limit = limit;
		this.utc = utc;
		this.count = count;
		this.step = step;
	}
	
	public void setLive(boolean live) {
		this.live = live;
	}
	
	public boolean isLive() {
		return this.live;
	}
	
	public boolean isPlaybackAllowed() {
		return this.playbackAllowed;
	}

	public void clear() {
		this.active = false;
	}
	
	public boolean isActive() {
		return this.active;
	}
	
	public GregorianCalendar getStart() {
		return this.start;
	}
	
	public GregorianCalendar getEnd() {
		return this.end;
	}
	
	public GregorianCalendar getLimit() {
		return this.limit;
	}

	public boolean isUtc() {
		return this.utc;
	}
	
	public int getCount() {
		return this.count;
	}
	
	public int getStep() {
		return this.step;
	}
	
}

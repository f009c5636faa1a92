/*
 * Exposes a native stEventInfo record through getters and package-private setters. The record is
 * supplied at construction or replaced later with setEvent. While no record is held, getters
 * return -1 and setters silently do nothing.
 */
package com.samsung.techwin.ipolis.stream;

public final class EventInfo {
	/**
	 * All public media and event codes are zero or above, so the -1 that marks a missing record
	 * never equals one of them.
	 */
	public static final int MEDIA_TYPE_CHANNEL = 0;
	public static final int MEDIA_TYPE_VIDEO = 1;
	public static final int MEDIA_TYPE_AUDIO = 2;

	private static final int EVENT_TYPE = 0;
	public static final int EVENT_TYPE_PAUSE = 1;
	public static final int EVENT_TYPE_PLAY = 2;
	public static final int EVENT_TYPE_FIRST_PACKET = 3;
	public static final int EVENT_TYPE_FIRST_FRAME = 4;
	public static final int EVENT_TYPE_RECEIVE_SIZE = 5;
	public static final int EVENT_TYPE_QUEUE_RESET = 6;
	public static final int EVENT_TYPE_CHANGE_CODEC = 7;

	public static final int EVENT_TYPE_OPEN = 20;
	public static final int EVENT_TYPE_CLOSE = 21;

	public static final int EVENT_TYPE_ERROR = 99;

	private static final int MEDIA_TYPE = 0;

	private stEventInfo eventInfo = null;

	EventInfo() {
		eventInfo = null;
	}

	/**
	 * The record is kept by reference, not copied.
	 */
	EventInfo(stEventInfo event) {
		eventInfo = event;
	}

	public int getEventInfo() {
		if (eventInfo == null)
			return -1;

		return eventInfo.getEventInfo();
	}

	public int getEventType() {
		if (eventInfo == null)
			return -1;

		return eventInfo.getEventType();
	}

	public int getMediaType() {
		if (eventInfo == null)
			return -1;

		return eventInfo.getMediaType();
	}

	public int getStreamHandle() {
		if (eventInfo == null)
			return -1;

		return eventInfo.getHandle();
	}

	void setChannelID(int nChannelID) {
		if (eventInfo != null)
			eventInfo.setChannelID(nChannelID);
	}

	void setEvent(stEventInfo event) {
		// Replacing the record changes what every getter and setter acts on; null returns them to
		// the -1 and no-op behaviour.
		eventInfo = event;
	}

	void setEventInfo(int nEventInfo) {
		if (eventInfo != null)
			eventInfo.setEventInfo(nEventInfo);
	}

	void setEventType(int nEventType) {
		if (eventInfo != null)
			eventInfo.setEventType(nEventType);
	}

	void setHandle(int nStreamHandle) {
		if (eventInfo != null)
			eventInfo.setHandle(nStreamHandle);
	}

	void setMediaType(int nMediaType) {
		if (eventInfo != null)
			eventInfo.setMediaType(nMediaType);
	}
}

/*
 * Immutable pair of a cell index and a camera channel, attached to an open stream.
 */
package com.samsung.ssm12.common;

/**
 * The user context of an open stream: the cell index and the camera channel it shows.
 */
public final class StreamTag {
	public final int index;
	public final int channel;

	public StreamTag(int index, int channel) {
		this.index = index;
		this.channel = channel;
	}
}

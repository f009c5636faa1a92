package com.samsung.techwin.ipolis.stream;

import android.util.Log;

/**
 * This class has the information of video.
 */
public final class VideoInfo{
	private static final String TAG = "VideoInfo";
	private stVideoInfo videoInfo = null;
	private byte[] videoData = null;
	private int videoSize = 0;
	
	VideoInfo() {
		super();
	}

	/**
	 * Get data from live stream. A buffer is reallocated only when the size
	 * changes.
	 * 
	 * @param none
	 * @return video data, or null if no video has been received yet.
	 */
	public byte[] getData() {
		// The same array is returned on every call and refilled in place, so a caller holding it
		// sees the next frame's bytes. Only Error is caught, such as an OutOfMemoryError from the
		// allocation.
		try {
			if(videoInfo == null) {
				return null;
			}
			// The buffer is reallocated only when the frame size changes. The size is kept only
			// once the allocation has succeeded, so a failed one is tried again on the next call.
			if(videoSize != videoInfo.getSize()) {
				videoData = null;			// Free old data
				videoData = new byte[videoInfo.getSize()]; // Create memory
				videoSize = videoInfo.getSize();
				
				Log.i(TAG, String.format("[VideoInfo] Video Size[%d] : %d x %d", videoInfo.getHandle(),
                                     videoInfo.getWidth(), videoInfo.getHeight()));
			}
			videoInfo.getVideo(videoData, videoSize);
		} catch (Error e) {
			Log.e(TAG, "[VideoInfo] getData Exception");
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return videoData;
	}

	/**
	 * Get Data height from received stream
	 * 
	 * @param none
	 * @return dataHeight
	 */
	public int getHeight() {
		if(videoInfo==null) {
			return(-1);
		}
		return videoInfo.getHeight();
	}

	/**
	 * Get size of the data that received from stream.
	 * 
	 * @param none
	 * @return dataSize
	 */
	public int getSize() {
		if(videoInfo== null) {
			return(-1);
		}
		return videoInfo.getSize();
	}

	/**
	 * Get handle number of the data that is received from stream
	 * 
	 * @param none
	 * @return handle number
	 */
    public int getStreamHandle() {
		if(videoInfo== null) {
			return(-1);
		}
		return videoInfo.getHandle();
    }

	/**
	 * Get timestamp of the stream data from the device.
	 * 
	 * @param none
	 * @return timestamp value
	 */
	public double getTimeStamp() {
		if(videoInfo== null) {
			return(-1);
		}
		return videoInfo.getTimeStamp();
	}

	/**
	 * Get Data width from received stream
	 * 
	 * @param none
	 * @return dataWidth
	 */
	public int getWidth() {
		if(videoInfo== null) {
			return(-1);
		}
		return videoInfo.getWidth();
	}

	/**
	 * Only the reference is stored. Every getter reads through it and returns -1 until it is set.
	 */
	void setVideo(stVideoInfo v){
		videoInfo = v;
	}
};

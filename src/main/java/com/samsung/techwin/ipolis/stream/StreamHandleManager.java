package com.samsung.techwin.ipolis.stream;

import android.util.Log;

import java.util.Hashtable;

/**
 * Tracks open, playback and user-context state per channel in arrays indexed by channel, and maps
 * stream handles to channels and statuses. Channels must lie in 0..streamCount-1.
 */
final class StreamHandleManager {
	/**
	 * Handles run from BASE_HANDLE_VALUE + 1 to 2 * BASE_HANDLE_VALUE + 1, which stays below
	 * Integer.MAX_VALUE.
	 */
	private static final int BASE_HANDLE_VALUE = 1000000000;
    private static final String TAG = "StreamHandleManager";

    private int mCurrentHandle = BASE_HANDLE_VALUE;
    private boolean[] mIsOpend = null;
    private Object[] mUserContext = null;
    private Hashtable mStreamHandleTable; // <StreamHandle, Channel>
    private Hashtable mStatusTable; // <StreamHandle, Status>
    private int streamCount = 0;
    private boolean[] mIsPlayback = null;
    private boolean mIsDestory = false;

    /**
     * The flag is set first so that openFailHandle, removeData and setOpened do nothing until
     * initialize runs again. setData and setStatus do not check it.
     */
    public void destroy() {
    	mIsDestory = true;
    	
    	mIsOpend = null;
    	mUserContext = null;
    	
    	if(null != mStreamHandleTable) {
    		mStreamHandleTable.clear();
    	}
    	mStreamHandleTable = null;

    	streamCount = 0;
    	
    	mIsPlayback = null;
    	
    	if(null != mStatusTable) {
    		mStatusTable.clear();
    	}
    	mStatusTable = null;
    }
    
	/**
	 * Get a number if available stream.
	 * 
	 * @return number of available stream
	 */
    public synchronized int getAvailableStream() {
    	// This is 0 before initialize and after destroy, because streamCount is then 0 and the
    	// loop never reads the null array.
    	int availableStream = 0;
    	
    	for(int i = 0; i < streamCount; i++) {
    		if(! mIsOpend[i]) {
    			availableStream++;
    		}
    	}
    	
    	return availableStream;
    }

    public int getChannel(int streamHandle) {
    	// This stays -1 when the handle is unknown or the table is null. Callers that index arrays
    	// with it land in their own catch.
    	int channel = -1;
    	try {
    		channel = ((Integer)mStreamHandleTable.get(streamHandle)).intValue();
    	} catch(Exception e) {
    	}
    	return channel;
    }

	/**
	 * Get a new handle value.
	 * 
	 * @return a new handle value
	 */
    public synchronized int getHandleValue() {
    	// Example: at 2000000000 the test fails and 2000000001 is returned. The next call resets
    	// and returns 1000000001, so handles repeat after a wrap.
    	if(mCurrentHandle > BASE_HANDLE_VALUE * 2) {
    		mCurrentHandle = BASE_HANDLE_VALUE;
    	}
    	
    	return ++mCurrentHandle;
    }

	/**
	 * Get status associated with handle.
	 * 
	 * @param IN streamHandle
	 * @return status
	 */
    public int getStatus(int streamHandle) {
    	// setData and openFailHandle also store 0, so this value cannot tell an unknown handle
    	// from a newly stored one.
    	int status = 0;
    	
    	try {
    		status = ((Integer)mStatusTable.get(streamHandle)).intValue();
    	} catch(Exception e) {
    		Log.d(TAG, "[StreamHandleManager] Stream is Not open or closed : " + streamHandle);
    	}
    	
    	return status;
    }

    public int getStreamCount() {
        return streamCount;
    }

	/**
	 * Get a user context associated with handle.
	 * 
	 * @param IN streamHandle
	 * @return user context
	 */
    public Object getUserCtx(int streamHandle) {
    	Object userCtx = null;
    	
    	try {
    		userCtx = mUserContext[getChannel(streamHandle)];
    	} catch(Exception e) {
    		
    	}
    	
    	return userCtx;
    }
    
	/**
	 * Initialize STREAM Handle Manager.
	 * 
	 * @param IN streamCount
	 * @return none
	 */
    public void initialize(int streamCount) {
        this.streamCount = streamCount;
        mIsOpend = new boolean[streamCount];
        mIsPlayback = new boolean[streamCount];
        mUserContext = new Object[streamCount];
        mStreamHandleTable = new Hashtable();
        mStatusTable = new Hashtable();
        
        mIsDestory = false;
    }

	/**
	 * Return the state of the stream.
	 * 
	 * @param IN channel
	 * @return true - Opened
	 * 		   false - Not opened
	 */
    public boolean isOpened(int channel) {
    	boolean isOpend = false;
    	try {
    		isOpend = mIsOpend[channel];
    	} catch(Exception e) {
    		e.getStackTrace();
    	}
    	
    	return isOpend;
    }

	/**
	 * Return the playback state of the stream.
	 * 
	 * @param IN streamHandle
	 * @return true - Playback
	 * 		   false - Stream
	 */
    public boolean isPlayback(int streamHandle) {
    	boolean playback = false;
    	try {
    		playback = mIsPlayback[getChannel(streamHandle)];
    	} catch(Exception e) {
    		
    	}
    	
    	return playback;
    }

	/**
	 * Change the stream state of Fail handle.
	 * 
	 * @param IN streamHandle
	 * @return none
	 */
    public void openFailHandle(int streamHandle) {
    	if(! mIsDestory) {
    		try {
    			// The handle stays mapped here. Only its status and the channel's open flag are
    			// reset, unlike removeData.
    			int channel = ((Integer)mStreamHandleTable.get(streamHandle)).intValue();
    			 
    			mStatusTable.put(streamHandle, MediaStream.STREAM_STATUS_NOT_OPEN);
    			
    			mIsOpend[channel] = false;
    		} catch(Exception e) {
    			Log.d(TAG, "[StreamHandleManager] Stream is Not open or closed : " + streamHandle);
    		}
    	}
    }

	/**
	 * Delete stream information in the hash table.
	 * 
	 * @param IN streamHandle
	 * @return none
	 */
    public void removeData(int streamHandle) {
    	if(! mIsDestory) {
    		try {
    			int channel = ((Integer)mStreamHandleTable.get(streamHandle)).intValue();
    			mIsOpend[channel] = false;
    			mUserContext[channel] = null;
    			mStreamHandleTable.remove(streamHandle);
    			mStatusTable.remove(streamHandle);
    		} catch(Exception e) {
    			Log.d(TAG, "[StreamHandleManager] Stream is Not open or closed : " + streamHandle);
    		}
    	}
    }
    
	/**
	 * Store the information of an opened stream.
	 * 
	 * @param IN streamHandle
	 * @param IN channel
	 * @param IN isPlayback
	 * @param IN userContext
	 * @return none
	 */
    public void setData(int streamHandle, int channel, boolean isPlayback, Object userContext) {
    	try {
    		// The tables are written before the arrays, so an out-of-range channel still leaves
    		// the handle mapped. This does not mark the channel open; setOpened does that.
    		mStreamHandleTable.put(streamHandle, channel);
    		mStatusTable.put(streamHandle, MediaStream.STREAM_STATUS_NOT_OPEN);
    		mUserContext[channel] = userContext;
    		mIsPlayback[channel] = isPlayback;
    	} catch(Exception e) {
    		Log.d(TAG, "[StreamHandleManager] open data error");
    	}
    }

	/**
	 * Change the state of open or close.
	 * 
	 * @param IN channel
	 * @param IN isOpend
	 * @return none
	 */
    public void setOpened(int channel, boolean isOpend) {
    	if(! mIsDestory) {
    		try {
    			mIsOpend[channel] = isOpend;
    		} catch(Exception e) {
    			Log.d(TAG, "[StreamHandleManager] Stream is Not open or closed");
    		}
    	}
    }

	/**
	 * Set status.
	 * 
	 * @param IN streamHandle
	 * @param IN status
	 * @return none
	 */
    public void setStatus(int streamHandle, int status) {
		if(null != mStatusTable) {
			mStatusTable.put(streamHandle, status);
		}
    }
}

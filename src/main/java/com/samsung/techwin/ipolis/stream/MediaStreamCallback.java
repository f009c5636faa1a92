/*
 * Receives frames and events from the native engine and hands them to the listener in reused
 * holder objects, so no holder is allocated per frame. Video and audio each have eight holders,
 * two slots per channel for channels 0 to 3, and each channel alternates between its two slots.
 * Events share one five-slot ring across all channels. The user context for each callback is
 * looked up in StreamHandleManager by the item's handle. Exceptions, including a channel ID
 * outside 0 to 3, are logged and the item is dropped.
 */
package com.samsung.techwin.ipolis.stream;

import android.util.Log;

import com.samsung.techwin.ipolis.stream.MediaStream.OnMediaListener;

final class MediaStreamCallback extends CNBCallback
{
	private static final String TAG = "MediaStreamCallback";

	/**
	 * MAX_CHANNEL times CHANNEL_MEDIA equals MEDIA_CNT, which keeps each channel's pair of slots
	 * inside the arrays.
	 */
	private static final int MAX_CHANNEL = 4;
	private static final int MEDIA_CNT = 8;
	private static final int EVENT_CNT = 5;
	private static final int RESET_CNT = 10;
	private static final int CHANNEL_MEDIA = 2;

	private VideoInfo[] arrVideo;
	private AudioInfo[] arrAudio;
	private EventInfo[] arrEvent;

	/**
	 * Next slot to fill for each channel; channel n cycles between slots 2n and 2n+1.
	 */
	private int[] arrVideoIndex;
	private int[] arrAudioIndex;
	private int indexEvent;
	private int resetCallCnt;
	private OnMediaListener mListener;
	private StreamHandleManager mHandleManager;

	MediaStreamCallback(OnMediaListener listener, StreamHandleManager handleManger)
	{
		mListener = listener;
		mHandleManager = handleManger;
		arrVideo = new VideoInfo[MEDIA_CNT];
		arrAudio = new AudioInfo[MEDIA_CNT];
		arrEvent = new EventInfo[EVENT_CNT];
		arrVideoIndex = new int[MAX_CHANNEL];
		arrAudioIndex = new int[MAX_CHANNEL];
		indexEvent = -1;
		resetCallCnt = -1;

		for(int i = 0; i < MEDIA_CNT; i++)
		{
			arrVideo[i] = new VideoInfo();
			arrAudio[i] = new AudioInfo();
		}

		for(int i = 0; i < EVENT_CNT; i++)
			arrEvent[i] = new EventInfo();

		// Each channel owns two consecutive slots of the media buffers
		for(int i = 0; i < MAX_CHANNEL; i++)
		{
			arrVideoIndex[i] = CHANNEL_MEDIA * i;
			arrAudioIndex[i] = CHANNEL_MEDIA * i;
		}
	}

	@Override
	public void callbackAudio(stAudioInfo audio)
	{
		try 
		{
			int chID = audio.getChannelID();

			// A holder passed to onAudio is overwritten two audio callbacks later on the same
			// channel. Unlike video, there is no null or empty check here.
			arrAudio[arrAudioIndex[chID]].setAudio(audio);
			mListener.onAudio(arrAudio[arrAudioIndex[chID]], mHandleManager.getUserCtx(audio.getHandle()));
			arrAudioIndex[chID]++;

			// For channel 2: slot 4 is filled and the index becomes 5; then slot 5 is filled and
			// the index becomes 6, which exceeds 2*3-1 = 5, so it resets to 4.
			if(arrAudioIndex[chID] > CHANNEL_MEDIA * (chID + 1) - 1)
				arrAudioIndex[chID] = CHANNEL_MEDIA * chID;

		}
		catch (Exception e) 
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	@Override
	public void callbackEvent(stEventInfo event)
	{
		try 
		{
			// Starts from -1, so the first event lands in slot 0; the slots then cycle 0 to 4.
			indexEvent++;

			if(indexEvent >= EVENT_CNT)
				indexEvent = 0;

			arrEvent[indexEvent].setEvent(event);
			mListener.onEvent(arrEvent[indexEvent], mHandleManager.getUserCtx(event.getHandle()));

			if(arrEvent[indexEvent].getEventType() == EventInfo.EVENT_TYPE_RECEIVE_SIZE)
			{
				// Counts receive-size events, wrapping from 9 back to 0.
				resetCallCnt++;

				if(resetCallCnt >= RESET_CNT)
					resetCallCnt = 0;
			}
		} 
		catch (Exception e) 
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	@Override
	public void callbackVideo(stVideoInfo video)
	{
		try 
		{
			// Null or empty frames return before any slot is used, so the channel's index does not
			// advance.
			if(video == null || (video != null && video.getSize() == 0))
				return;

			int chID = video.getChannelID();
			int maxIndex = CHANNEL_MEDIA * (chID + 1) - 1;

			Log.i(TAG, "[MediaStreamCallback] chID="+chID+", arrInx="+arrVideoIndex[chID]+", maxArrInx="+maxIndex);

			arrVideo[arrVideoIndex[chID]].setVideo(video);
			mListener.onVideo(arrVideo[arrVideoIndex[chID]], mHandleManager.getUserCtx(video.getHandle()));
			arrVideoIndex[chID]++;

			if(arrVideoIndex[chID] > maxIndex)
				arrVideoIndex[chID] = CHANNEL_MEDIA * chID;
		}
		catch (Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}
}

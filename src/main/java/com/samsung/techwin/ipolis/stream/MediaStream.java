/*
 * Drives a native stream engine (CNBStream) for several camera channels and turns its asynchronous
 * results into listener events. Each open, close, play or pause call runs its native call on a new
 * thread, then posts the result code to mHandler through sendMessage. handleMessage then updates
 * StreamHandleManager and calls OnMediaListener.onEvent with the handle's channel and user
 * context. StreamHandleManager is the shared state: it maps a stream handle to its channel,
 * status, playback flag and user context, and tracks which channels are taken. Frames skip the
 * handler and reach the listener from MediaStreamCallback. The constructor and then initialize
 * must run before open or close, and destroy ends use.
 */
package com.samsung.techwin.ipolis.stream;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.samsung.techwin.api.model.RtspStream;
import com.samsung.techwin.api.model.SearchRange;
import com.samsung.techwin.request.RedirectionClient;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class MediaStream
{
	/**
	 * Audio and video are passed on by MediaStreamCallback, while open, play, pause and close
	 * results come through mHandler on its looper thread.
	 */
	public interface OnMediaListener
	{
		void onAudio(AudioInfo audio, Object userCtx);
		void onEvent(EventInfo event, Object userCtx);
		void onVideo(VideoInfo video, Object userCtx);
	}

	private static final String TAG = "MediaStream";

	/**
	 * Per-handle values kept in StreamHandleManager: a handle goes from OPENNING to OPEN in
	 * handleMessage, to PLAY or PAUSE after a successful play or pause, and through CLOSING back
	 * to NOT_OPEN on a successful close.
	 */
	public static final int STREAM_STATUS_NOT_OPEN = 0;
	public static final int STREAM_STATUS_OPEN = 1;
	public static final int STREAM_STATUS_OPENNING = 2;
	public static final int STREAM_STATUS_CLOSING = 3;
	public static final int STREAM_STATUS_PLAY = 4;
	public static final int STREAM_STATUS_PAUSE = 5;

	private static final int TRUE = 1;
	private static final int FALSE = 0;
	private static final int NULL = -1;

	private static final int CALLBACK_TYPE_VIDEO = 0;
	private static final int CALLBACK_TYPE_AUDIO = 1;
	private static final int CALLBACK_TYPE_EVENT = 2;

	/**
	 * Message ids that sendMessage puts in Message.what and handleMessage switches on.
	 */
	private static final int HANDLER_OPEN_RESULT = 2000;
	private static final int HANDLER_PLAY_RESULT = 2001;
	private static final int HANDLER_PAUSE_RESULT = 2002;
	private static final int HANDLER_CLOSE_RESULT = 2003;

	StreamHandleManager mStreamHandleManager;
	CNBStream mCNBStream;

	private CNBCallback mStreamCallback;
	OnMediaListener mListener;

	/**
	 * Built with the no-argument constructor, so handleMessage runs on the looper of the thread
	 * that constructs MediaStream, and worker threads only post to it. arg1 carries the stream
	 * handle and arg2 the result code, where 0 is success.
	 */
	@SuppressWarnings("HandlerLeak")
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int id = msg.what;
			int handle = msg.arg1;
			int errCode = msg.arg2;
			int channel;
			Object ctx;

			switch (id)
			{
				case HANDLER_OPEN_RESULT:

					// Channel and context are read before any removeData call below, so the event
					// still carries them.
					channel = mStreamHandleManager.getChannel(handle);
					ctx = mStreamHandleManager.getUserCtx(handle);

					if(errCode == 0)
						mStreamHandleManager.setStatus(handle, STREAM_STATUS_OPEN);
					else
						mStreamHandleManager.openFailHandle(handle);

					// After a failed open the handle's data is removed, so the failure event is
					// the last use of that handle.
					if(errCode != 0)
						mStreamHandleManager.removeData(handle);

					stEventInfo openEvent = new stEventInfo(channel, handle, EventInfo.MEDIA_TYPE_CHANNEL, EventInfo.EVENT_TYPE_OPEN, errCode);
					mListener.onEvent(new EventInfo(openEvent), ctx);

					break;

				case HANDLER_PLAY_RESULT:

					channel = mStreamHandleManager.getChannel(handle);
					ctx = mStreamHandleManager.getUserCtx(handle);

					stEventInfo playEvent = new stEventInfo(channel, handle, EventInfo.MEDIA_TYPE_CHANNEL, EventInfo.EVENT_TYPE_PLAY, errCode);
					mListener.onEvent(new EventInfo(playEvent), ctx);

					break;

				case HANDLER_PAUSE_RESULT:

					channel = mStreamHandleManager.getChannel(handle);
					ctx = mStreamHandleManager.getUserCtx(handle);

					stEventInfo pauseEvent = new stEventInfo(channel, handle, EventInfo.MEDIA_TYPE_CHANNEL, EventInfo.EVENT_TYPE_PAUSE, errCode);
					mListener.onEvent(new EventInfo(pauseEvent), ctx);

					break;

				case HANDLER_CLOSE_RESULT:

					channel = mStreamHandleManager.getChannel(handle);
					ctx = mStreamHandleManager.getUserCtx(handle);

					// Only a successful close drops the handle's data; on failure close has
					// restored the earlier status, so the handle stays usable.
					if(errCode == 0)
						mStreamHandleManager.removeData(handle);							

					stEventInfo closeEvent = new stEventInfo(channel, handle, EventInfo.MEDIA_TYPE_CHANNEL, EventInfo.EVENT_TYPE_CLOSE, errCode);
					mListener.onEvent(new EventInfo(closeEvent), ctx);

					break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Picks which native library callNativeLibrary loads. It only has effect if set before the
	 * first MediaStream is built, because the library is loaded once.
	 */
	private static boolean isNeon = false;

	public MediaStream(MediaStream.OnMediaListener listener)
	{
		callNativeLibrary();

		mStreamHandleManager = new StreamHandleManager();
		mStreamCallback = new MediaStreamCallback(listener, mStreamHandleManager);
		mListener = listener;
	}

	@Deprecated
	public static void setNeon(boolean usingNeon)
	{
		isNeon = usingNeon;
	}

	private static boolean isCallNativeLibrary = false;
	/**
	 * Loads the native library once per process, guarded by isCallNativeLibrary: "stream" when
	 * isNeon is set, "stream_S2" otherwise. A load failure ends the process with exit code 1.
	 */
	static void callNativeLibrary()
	{		
		if(isCallNativeLibrary == false)
		{
			isCallNativeLibrary = true;

			try
			{
        		String librayName = "stream";
        		if (!isNeon) librayName = "stream_S2";
        		
				System.loadLibrary(librayName);
				Log.d(TAG, "[callNativeLibrary] Load Library use Neon ==> "+isNeon);
			}
			catch(UnsatisfiedLinkError ule)
			{
				Log.e(TAG, "[callNativeLibrary] Native code library failed to load." + ule);
				System.exit(1);
			}
		}
	}

	/**
	 * Claims the lowest channel not yet marked opened. The check and the marking happen under the
	 * manager's lock, so two concurrent opens cannot take the same channel. Returns -1 when all
	 * channels are taken; a successful close frees its channel again.
	 */
	private int getAvailableChannel()
	{
		synchronized (mStreamHandleManager) 
		{
			for(int i = 0; i < mStreamHandleManager.getStreamCount(); i++)
			{
				if(!mStreamHandleManager.isOpened(i))
				{
					mStreamHandleManager.setOpened(i, true);
					return i;
				}
			}
		}

		Log.e(TAG, "Channel is all opened!!");
		return -1;
	}

	/**
	 * Asks the redirection service at urlRedirection for a host. On result 0 it writes the
	 * returned IP into rtsp and marks it enabled, so a later open of the same rtsp skips the
	 * lookup. Other codes leave rtsp unchanged and are returned as they are; 3 is returned if the
	 * request throws before giving a code.
	 */
	final int getRedirectionUrl(String urlRedirection, RtspStream rtsp)
	{
		int riRet = 3;
		try
		{
			RedirectionClient redirectionClient = new RedirectionClient(urlRedirection);
			riRet =  redirectionClient.requestRedirection();
			if(riRet==0)
			{
				Log.i(TAG, "[getRedirectionUrl] Redirection.ON");
				rtsp.setHost(redirectionClient.getRedirectIp());
				rtsp.setEnabled(true);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return riRet;
	}

	/**
	 * Formats a calendar for the native engine. A null calendar gives null, and an exception while
	 * formatting gives an empty string. Without isUtc the formatter uses the device's default time
	 * zone.
	 */
	final String getStringTime(GregorianCalendar calendar, boolean isUtc)
	{
		String strTime = null;

		if(calendar == null)
			return strTime;

		strTime = "";

		try
		{
			// Yields 15 characters, or 16 with the trailing Z when isUtc is set, in which case the
			// time is given in UTC.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
			if(isUtc)
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			strTime = sdf.format(calendar.getTime());
			if(isUtc)
				strTime = strTime+"Z";
		}
		catch (Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}

		return strTime;
	}

	/**
	 * Only queues the result on the handler, so the listener hears of it later on the handler's
	 * thread and never inside this call.
	 */
	final void sendMessage(int msgId, int streamhandle, int result, Object obj) 
	{
		if(mHandler != null)
		{
			Message message = mHandler.obtainMessage();
			message.what = msgId;
			message.arg1 = streamhandle;
			message.arg2 = result;
			message.obj = obj;
			mHandler.sendMessage(message);
		}
	}

	final void setPlayResult(int handle, int result) 
	{
		// Success raises no event; only failures are reported.
		if(result == 0)
		{
			mStreamHandleManager.setStatus(handle, STREAM_STATUS_PLAY);
		}
		else
		{
			sendMessage(HANDLER_PLAY_RESULT, handle, result, null);
		}
	}

	/**
	 * Marks the handle CLOSING at once, so an open worker that has not yet reached its native call
	 * gives up with -100090. It then closes the channel on a worker thread and posts a CLOSE
	 * result on every path.
	 */
	public void close(final int streamHandle) 
	{
		if(mCNBStream == null) {
			Log.e(TAG, "MediaStream is Not Initialize!!");
			return;
		}
		
		final int oldStatus = getStreamStatus(streamHandle);

		mStreamHandleManager.setStatus(streamHandle, STREAM_STATUS_CLOSING);

		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{	
				try 
				{
					int channel = mStreamHandleManager.getChannel(streamHandle);
					
					// This code is posted unchanged when the old status was NOT_OPEN, because the
					// native close is skipped then.
					int ret = -100013;

					if(oldStatus != STREAM_STATUS_NOT_OPEN) {
						ret = mCNBStream.close(channel);
					}

					if(ret == 0)
					{
						// Freeing the channel here lets getAvailableChannel hand it to a later
						// open.
						mStreamHandleManager.setStatus(streamHandle, STREAM_STATUS_NOT_OPEN);
						mStreamHandleManager.setOpened(channel, false);
					}
					else 
					{
						// On a native failure the status from before the call replaces CLOSING.
						mStreamHandleManager.setStatus(streamHandle, oldStatus);
					}				

					sendMessage(HANDLER_CLOSE_RESULT, streamHandle, ret, null);
				} 
				catch (Exception e) 
				{
					mStreamHandleManager.setStatus(streamHandle, oldStatus);
					// -1000000 is the code every worker in this class posts when a Java exception
					// is thrown.
					sendMessage(HANDLER_CLOSE_RESULT, streamHandle, -1000000, null);
					Log.e(TAG, Log.getStackTraceString(e));
				}
			}
		});

		thread.start();
	}

	/**
	 * Tears down the handle manager and the native engine. Afterwards mCNBStream is null, so close
	 * only logs and returns.
	 */
	public void destroy() 
	{
		Log.d(TAG, "##### destory #####");
		
		try 
		{
			mStreamHandleManager.destroy();

			mStreamCallback = null;

			mCNBStream.destroy();
			mCNBStream = null;

			System.gc();
		} 
		catch (Exception e) 
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	public synchronized int getAvailableStream() 
	{
		return mStreamHandleManager.getAvailableStream();
	}

	public int getStreamStatus(int streamHandle) 
	{
		return mStreamHandleManager.getStatus(streamHandle);
	}

	/**
	 * Returns -1 if the channel lookup or the native call throws; otherwise returns whatever the
	 * native engine reports.
	 */
	public int getVideoFrameRate(int streamHandle) 
	{
		int frameRate = -1;
		try 
		{
			int channel = mStreamHandleManager.getChannel(streamHandle);
			frameRate = mCNBStream.getVideoFrameRate(channel);
		}
		catch (Exception e) 
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
		
		return frameRate;
	}

	/**
	 * Sizes the handle manager and the native engine to the same streamCount. It then registers
	 * the single callback object for video, audio and events, and MediaStreamCallback dispatches
	 * them by method. Exceptions are only logged.
	 */
	public void initialize(int streamCount) 
	{
		try 
		{
			mStreamHandleManager.initialize(streamCount);
			
			mCNBStream = new CNBStream(streamCount);
			mCNBStream.init();
			mCNBStream.setLogLevel(3);
			
			mCNBStream.setCallback(CALLBACK_TYPE_VIDEO, mStreamCallback);
			mCNBStream.setCallback(CALLBACK_TYPE_AUDIO, mStreamCallback);
			mCNBStream.setCallback(CALLBACK_TYPE_EVENT, mStreamCallback);
		} 
		catch (Exception e) 
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Returns a handle at once; the outcome arrives later as an EVENT_TYPE_OPEN event for that
	 * handle. The handle and channel are claimed and stored on the calling thread before the
	 * worker starts, so close and getStreamStatus can use the handle right away. search.isActive()
	 * picks playback over live.
	 */
	public int open(int protocol, final RtspStream rtsp, final Object ctx, final SearchRange search) 
	{
		final int streamHandle = mStreamHandleManager.getHandleValue();
		final int channel = getAvailableChannel();
		final boolean isPlayback = search.isActive();

		mStreamHandleManager.setData(streamHandle, channel, isPlayback, ctx);

		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				try 
				{
					// In mode 1 the address is looked up first unless it is already set
					boolean isChkUrl = rtsp.getMode() != 1 || rtsp.isEnabled();

					if(!isChkUrl)
						getRedirectionUrl(rtsp.getPath(), rtsp);

					// Read after the optional redirection step, which may have changed rtsp's
					// host.
					String url = rtsp.getUrl();

					int isLive = search.isLive() ? 1 : 0;
					int isPlaybackAllowed = search.isPlaybackAllowed() ? 1 : 0;
					int playback = isPlayback ? 1 : 0;
					// A null start, end or limit calendar is passed to the native open as a null
					// string.
					String startTime = getStringTime(search.getStart(), search.isUtc());
					String endTime = getStringTime(search.getEnd(), search.isUtc());
					String limitTime = getStringTime(search.getLimit(), search.isUtc());
					int numberOfTry = search.getCount();
					int tryInterval = search.getStep();
					
					int ret = 0;
					// close may have run since open returned; a CLOSING status makes the worker
					// skip the native open and report -100090.
					int status = getStreamStatus(streamHandle);

					if(status == STREAM_STATUS_CLOSING) {
						ret = -100090;
					}
					else {
						ret = mCNBStream.open(channel, url, streamHandle, isLive, isPlaybackAllowed, playback, 1, startTime, endTime, limitTime, numberOfTry, tryInterval);
					}

					sendMessage(HANDLER_OPEN_RESULT, streamHandle, ret, null);

				}
				catch (Exception e) 
				{
					mStreamHandleManager.openFailHandle(streamHandle);
					sendMessage(HANDLER_OPEN_RESULT, streamHandle, -1000000, null);
					Log.e(TAG, Log.getStackTraceString(e));
				}
			}
		});

		// Set before the worker starts, so its result is not overwritten.
		mStreamHandleManager.setStatus(streamHandle, STREAM_STATUS_OPENNING);		

		thread.start();

		return streamHandle;
	}

	/**
	 * Only handles opened in playback mode can pause. A live handle gets a PAUSE result of -100030
	 * posted at once, with no worker thread.
	 */
	public void pause(final int streamHandle) {
		
		if(!mStreamHandleManager.isPlayback(streamHandle)) {
			sendMessage(HANDLER_PAUSE_RESULT, streamHandle, -100030, null);
			return;
		}
		
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				try 
				{
					int channel = mStreamHandleManager.getChannel(streamHandle);

					int ret = mCNBStream.pause(channel);

					// Success raises no event; a nonzero result is reported, as is an exception.
					if(ret == 0)
					{
						mStreamHandleManager.setStatus(streamHandle, STREAM_STATUS_PAUSE);
					}
					else
					{
						sendMessage(HANDLER_PAUSE_RESULT, streamHandle, ret, null);
					}

				} 
				catch (Exception e) 
				{
					Log.e(TAG, Log.getStackTraceString(e));
					sendMessage(HANDLER_PAUSE_RESULT, streamHandle, -1000000, null);
				}
			}
		});

		thread.start();
	}

	/**
	 * Plays on a worker thread. On success setPlayResult only moves the status to PLAY; a native
	 * error or an exception is posted as a PLAY event.
	 */
	public void play(final int streamHandle) 
	{	
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{	
				try 
				{
					int channel = mStreamHandleManager.getChannel(streamHandle);					
					int ret = mCNBStream.play(channel);				
					setPlayResult(streamHandle, ret);
				} 
				catch (Exception e) 
				{
					Log.e(TAG, Log.getStackTraceString(e));
					sendMessage(HANDLER_PLAY_RESULT, streamHandle, -1000000, null);
				}
			}
		});

		thread.start();
	}

	/**
	 * Same flow as play(int), with sec passed to the native play.
	 */
	public void play(final int streamHandle, final double sec) 
	{		
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				try 
				{
					int channel = mStreamHandleManager.getChannel(streamHandle);
					int ret = mCNBStream.play(channel, sec);				
					setPlayResult(streamHandle, ret);
				} 
				catch (Exception e) 
				{
					Log.e(TAG, Log.getStackTraceString(e));
					sendMessage(HANDLER_PLAY_RESULT, streamHandle, -1000000, null);
				}
			}
		});

		thread.start();
	}

	/**
	 * Same flow as play(int), with both sec and key passed to the native play.
	 */
	public void play(final int streamHandle, final double sec, final int key)
	{
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					int channel = mStreamHandleManager.getChannel(streamHandle);
					int ret = mCNBStream.play(channel, sec, key);
					setPlayResult(streamHandle, ret);
				}
				catch (Exception e)
				{
					Log.e(TAG, Log.getStackTraceString(e));
					sendMessage(HANDLER_PLAY_RESULT, streamHandle, -1000000, null);
				}
			}
		});

		thread.start();
	}

	public void play(final int streamHandle, GregorianCalendar calendar, boolean utc) 
	{
		// Formatted on the calling thread before the worker starts; a null calendar passes null to
		// the native play.
		final String startTime = getStringTime(calendar, utc);

		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				try 
				{
					int channel = mStreamHandleManager.getChannel(streamHandle);
					int ret = mCNBStream.play(channel, startTime);				
					setPlayResult(streamHandle, ret);
				} 
				catch (Exception e) 
				{
					Log.e(TAG, Log.getStackTraceString(e));
					sendMessage(HANDLER_PLAY_RESULT, streamHandle, -1000000, null);
				}
			}
		});

		thread.start();
	}

	/**
	 * Same flow as the calendar overload, with key also passed to the native play.
	 */
	public void play(final int streamHandle, GregorianCalendar calendar, boolean utc, final int key) 
	{
		final String startTime = getStringTime(calendar, utc);

		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				try 
				{
					int channel = mStreamHandleManager.getChannel(streamHandle);
					int ret = mCNBStream.play(channel, startTime, key);				
					setPlayResult(streamHandle, ret);
				} 
				catch (Exception e) 
				{
					Log.e(TAG, Log.getStackTraceString(e));
					sendMessage(HANDLER_PLAY_RESULT, streamHandle, -1000000, null);
				}
			}
		});

		thread.start();
	}

	/**
	 * Runs synchronously on the caller's thread, and exceptions are only logged.
	 */
	public void setDisplaySize(int streamHandle, int width, int height) 
	{		
		try 
		{
			int channel = mStreamHandleManager.getChannel(streamHandle);
			mCNBStream.setDisplaySize(channel, width, height);
		} 
		catch (Exception e) 
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Runs synchronously on the caller's thread, and exceptions are only logged.
	 */
	public void setMaxBuffer(int streamHandle, int framCount, int playCount) 
	{	
		try 
		{
			int channel = mStreamHandleManager.getChannel(streamHandle);
			mCNBStream.setMaxBufferSize(channel, framCount, playCount);
		} 
		catch (Exception e) 
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}
}

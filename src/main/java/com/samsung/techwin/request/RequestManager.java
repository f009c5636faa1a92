/*
 * Issues numbered requests. Each send or get method takes a fresh ID from the instance counter,
 * passes it with its arguments to a static WebController method or to the RequestSender, and
 * returns the ID. connect gives WebController the session and this manager's Handler, and
 * subscribe gives the RequestSender the same Handler and the ResultListener. Static fields hold
 * the application Context and a broadcast receiver, which ResponseHandler uses to broadcast and to
 * register the receiver.
 */
package com.samsung.techwin.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;

import com.samsung.techwin.api.model.ConnectionInfo;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public final class RequestManager
{
	/**
	 * Sits one below the first ID, because nextRequestId increments before returning, so the first
	 * ID is 1000000001.
	 */
	private int requestCounter = 1000000000;
	/**
	 * Static and null until init runs; ResponseHandler uses it without a null check to broadcast
	 * and to register the receiver.
	 */
	static Context appContext = null;
	ResponseListener responseListener = null;
	SessionListener sessionListener = null;

	static BroadcastReceiver receiver = null;
	/**
	 * Set only after ResponseHandler's registerReceiver call returns, so unregisterReceiver acts
	 * only on a receiver that was registered.
	 */
	static boolean receiverRegistered = false;

	private ResultListener subscriptions = new ResultListener();
	private RequestSender commands = new RequestSender();
	/**
	 * The no-argument Handler constructor binds to the constructing thread's Looper, so results
	 * are handled on that thread.
	 */
	Handler handler = new ResponseHandler(this);

	public static void init(Context context, AbstractSessionReceiver br)
	{
		appContext = context;
		receiver = br;
	}

	public static void unregisterReceiver()
	{
		try {
			// Does nothing unless a receiver is registered; if unregistering throws, the exception
			// is printed and swallowed and the flag stays true.
			if(receiver != null && receiverRegistered) {
				appContext.unregisterReceiver(receiver);
				receiverRegistered = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Wraps back to the start value once the upper bound is passed
	private synchronized int nextRequestId()
	{
		// Called under the instance lock, so concurrent callers never get the same ID; at
		// 2000000000 the check fails and 2000000001 is returned, and the next call resets and
		// returns 1000000001, far below Integer.MAX_VALUE.
		if(requestCounter > 2000000000) {
			requestCounter = 1000000000;
		}

		return ++requestCounter;
	}

	/**
	 * Each one-line method takes a new ID, passes it with its arguments to the matching
	 * WebController or RequestSender call, and returns it to the caller.
	 */
	public int sendDeleteSession()										    {int requestId = nextRequestId(); WebController.requestDeleteSession(requestId); return requestId;}
	public int sendUserGroup(int userGroupUid)						        {int requestId = nextRequestId(); WebController.requestUserGroup(requestId, userGroupUid);return requestId;}
	public int sendAddSession(Context context)								{int requestId = nextRequestId(); WebController.requestAddSession(context, requestId);return requestId;}

	public int getPresetList(ConnectionInfo info, int cameraUid)             {int requestId = nextRequestId(); commands.getPresetList(info, requestId, cameraUid);return requestId;}
	public int sendPtzMove(ConnectionInfo info, int type, int cameraUid)  	{
		int requestId = nextRequestId();
		// A type that matches no case sends nothing but still uses up and returns an ID; sendZoom,
		// sendFocus and getTimeline work the same way.
		switch(type)
		{
			case 9000: 		commands.moveLeft(info, requestId, cameraUid); break;
			case 9001: 	commands.moveRight(info, requestId, cameraUid); break;
			case 9002: 		commands.moveUp(info, requestId, cameraUid); break;
			case 9003: 		commands.moveDown(info, requestId, cameraUid); break;
		}

		return requestId;
	}
	public int sendZoom(ConnectionInfo info, int type, int cameraUid) 	  {
		int requestId = nextRequestId();
		switch(type)
		{
			case 9004:  commands.zoomIn(info, requestId, cameraUid);break;
			case 9005: commands.zoomOut(info, requestId, cameraUid);break;
		}

		return requestId;
	}
	public int sendFocus(ConnectionInfo info, int type, int cameraUid)    {
		int requestId = nextRequestId();
		switch(type)
		{
			case 9006: commands.focusNear(info, requestId, cameraUid);break;
			case 9007:  commands.focusFar(info, requestId, cameraUid);break;
		}

		return requestId;
	}
	
	public int getSystemInfo(ConnectionInfo info, int deviceUid, int uid)                              {int requestId = nextRequestId(); commands.getSystemInfo(info, requestId, deviceUid, uid);return requestId;}
	public int gotoPreset(ConnectionInfo info, int type, int cameraUid, int presetNumber)               {int requestId = nextRequestId(); commands.gotoPreset(info, requestId, cameraUid, presetNumber);return requestId;}
	public int getDeviceProfile(ConnectionInfo info, int deviceUid, int uid, int videoUid)             {int requestId = nextRequestId(); commands.getDeviceProfile(info, requestId, deviceUid, uid, videoUid);return requestId;}
	public int getCalendar(ConnectionInfo info, int deviceUid, int uid, int year, int month) {int requestId = nextRequestId(); commands.getCalendar(info, requestId, deviceUid, uid, year, month);return requestId;}
	public int getTimeline(ConnectionInfo info, int reqType, int deviceUid, int uid, String date, String startTime, String endTime, int overlap)
	{
		int requestId = nextRequestId();
		switch(reqType)
		{
		// Both accepted types make the same call and pass reqType along; any other value sends
		// nothing.
		case 9008: commands.getTimeline(info, reqType, requestId, deviceUid, uid, date, startTime, endTime, overlap);break;
		case 9009: commands.getTimeline(info, reqType, requestId, deviceUid, uid, date, startTime, endTime, overlap);break;
		}
		
		return requestId;
	}
	
	public int getOverlapCount(ConnectionInfo info, int deviceUid, GregorianCalendar timePoint)
	{
		int requestId = nextRequestId();
		// Gives eight digits (four for the year, two for the month, two for the day) and formats
		// the instant in the default time zone.
		String timeString = new SimpleDateFormat("yyyyMMdd").format(timePoint.getTime());
		commands.getOverlapCount(info, requestId, deviceUid, timeString);
		return requestId;
	}

	public RequestManager(ResponseListener listener, SessionListener sessionListener) {
		// Either listener may be null; ResponseHandler checks each one before calling it.
		this.responseListener = listener;
		this.sessionListener = sessionListener;
	}

	public void connect(ConnectionInfo info){
		WebController.setSession(info);
		WebController.setHandler(handler);
	}

	public void subscribe(ConnectionInfo info){
		// The ResultListener gets the connection info, and the RequestSender is given both the
		// Handler and that listener.
		subscriptions.setConnectionInfo(info);
		commands.setHandler(handler);
		commands.setListener(subscriptions);
	}
	
	public int sendSiteList(){int requestId = nextRequestId(); WebController.requestSiteList(requestId);return requestId;}
	public int sendChannelsInUserGroup(int userGroupUid){int requestId = nextRequestId(); WebController.requestChannelsInUserGroup(requestId, userGroupUid);return requestId;}
	public int sendMediaGatewayList(){int requestId = nextRequestId(); WebController.requestMediaGatewayList(requestId);return requestId;}
	public int sendDeviceList(int gatewayUid) {int requestId = nextRequestId(); WebController.requestDeviceList(requestId, gatewayUid);return requestId;}
	public int sendUserGroupLayoutList(int userGroupUid) {int requestId = nextRequestId(); WebController.requestUserGroupLayoutList(requestId, userGroupUid);return requestId;}
	public int sendLayoutsInUserGroup(int userGroupUid){int requestId = nextRequestId(); WebController.requestLayoutsInUserGroup(requestId, userGroupUid);return requestId;}
}

/*
 * Sends CGI requests to a device and hands each outcome back as an Android Message. Each request
 * method, from the getters and gotoPreset to the move, zoom and focus calls, starts a new Thread
 * that runs one task. The task builds a URI under /cgi-bin/sdk and sends it through the shared
 * listener. View tasks parse the body with CgiParser when the error code is 0 and post event 3001;
 * PTZ and preset-goto tasks post the raw body as event 3002. Every message carries the caller's
 * requestId, so replies can be matched even though threads finish in any order.
 */
package com.samsung.techwin.request;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import com.samsung.techwin.api.model.ConnectionInfo;
import com.samsung.techwin.schedule.EventSlotHolder;
import com.samsung.techwin.schedule.FlagHolder;
import com.samsung.techwin.schedule.GridCellMap;
import com.samsung.techwin.schedule.IntArrayHolder;
import com.samsung.techwin.schedule.LabeledItemMap;
import com.samsung.techwin.schedule.ScheduleEntryMap;

import java.util.Locale;

/**
 * String.format with %d is given Locale.US here, so a uid keeps ASCII digits in any device
 * locale; this annotation silences the lint warning about the default locale for the whole class.
 */
@SuppressLint("DefaultLocale")
class RequestSender {
	/**
	 * Every task calls this with no null check, so it must be set before the first request starts;
	 * timeline requests also use it to set a timeout.
	 */
	ResultListener listener;
	/**
	 * Tasks read this from their own threads; a result that finishes while it is still null is
	 * dropped, so it must be set before replies are expected.
	 */
	private Handler handler;

	void setListener(ResultListener listener) {
		this.listener = listener;
	}
	public RequestSender() {
	}
	/**
	 * Fetches one camera's preset list and posts event 3001 with result type 5008; on success the
	 * payload is the LabeledItemMap parsed from the body.
	 */
	class PresetListTask implements Runnable {
		private final int cameraUid;
		private final ConnectionInfo info;
		private final int requestId;

		PresetListTask(int cameraUid, ConnectionInfo info, int requestId) {
			this.cameraUid = cameraUid;
			this.info = info;
			this.requestId = requestId;
		}

		public void run() {
			try {
				// Example: cameraUid 2 gives
				// /cgi-bin/sdk/device.cgi?msubmenu=preset&action=view&camerauid=2.
				String uri = "/cgi-bin/sdk/device.cgi" + "?msubmenu=preset" + "&action=view" + "&camerauid=" + cameraUid;
				CgiResponse response = listener.sendRequest(info, uri);
				int errorCode = response.getErrorCode();
				String responseText = response.getBody();
				// Default result for a non-zero error code: no payload, no text, so its hasData is
				// false.
				CgiResult res = buildResult(5008, null, null);
				if (errorCode == 0) {
					LabeledItemMap map = CgiParser.parsePresetList(responseText);
					res = buildResult(5008, map, responseText);
				}
				postResult(3001, requestId, errorCode, res);
			} catch (Exception e) {
				// Any exception, including one from the parser, is reported as error code -1000000
				// with obj null rather than a CgiResult, so the handler must null-check obj before
				// casting.
				e.printStackTrace();
				postResult(3001, requestId, -1000000, null);
			}
		}
	}

	/**
	 * hasData is true only when a parsed body is present. The view tasks pass null text on error,
	 * while the PTZ tasks always pass the response text.
	 */
	private CgiResult buildResult(int cmdType, Object body, String xml) {
		// The type tells the handler which parser made the payload, so it knows what to cast
		// payload to.
		CgiResult result = new CgiResult();
		boolean hasData = (body != null);
		result.setHasData(hasData);
		result.setType(cmdType);
		result.setText(xml);
		result.setPayload(body);
		return result;
	}

	// what = event, arg1 = request id, arg2 = error code, obj = result
	private void postResult(int event, int requestId, int errorCode, Object data) {
		// With no handler the message is simply not built; nothing is kept for later delivery.
		if (handler != null) {
			// obtainMessage takes a pooled Message already targeted at this handler, so
			// sendMessage delivers it on the handler's own thread.
			Message msg = handler.obtainMessage();
			msg.what = event;
			msg.arg1 = requestId;
			msg.arg2 = errorCode;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Sends one PTZ query and posts event 3002. The payload is always null, so the result's
	 * hasData is always false.
	 */
	class PtzMoveTask implements Runnable {
		private final String query;
		private final ConnectionInfo info;
		private final int requestId;

		PtzMoveTask(String query, ConnectionInfo info, int requestId) {
			this.query = query;
			this.info = info;
			this.requestId = requestId;
		}

		/**
		 * There is no try/catch here, so an exception from sendRequest ends this thread without
		 * posting anything, unlike the view tasks.
		 */
		public void run() {
			// Example: moveLeft with cameraUid 3 gives
			// /cgi-bin/sdk/ptz.cgi?uid=3&move=left&move=stop.
			String uri = "/cgi-bin/sdk/ptz.cgi?" + query;
			CgiResponse response = listener.sendRequest(info, uri);
			int errorCode = response.getErrorCode();
			String responseText = response.getBody();
			// PresetGotoTask posts the same event and type, so only the requestId tells a PTZ move
			// apart from a preset goto.
			CgiResult res = buildResult(5011, null, responseText);
			postResult(3002, requestId, errorCode, res);
		}
	}

	/**
	 * Each command gets its own thread, so rapid repeated commands can reach the device in any
	 * order.
	 */
	private void sendPtzCommand(ConnectionInfo info, int requestId, String query) {
		new Thread(new PtzMoveTask(query, info, requestId)).start();
	}

	void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Sends a camera to a stored preset, e.g. camerauid=2&PresetNumber=5, and like PtzMoveTask
	 * posts event 3002 with type 5011 and the raw body, without catching exceptions.
	 */
	class PresetGotoTask implements Runnable {
		private final int cameraUid;
		private final int presetNumber;
		private final ConnectionInfo info;
		private final int requestId;

		PresetGotoTask(int cameraUid, int presetNumber, ConnectionInfo info, int requestId) {
			this.cameraUid = cameraUid;
			this.presetNumber = presetNumber;
			this.info = info;
			this.requestId = requestId;
		}

		public void run() {
			String uri = "/cgi-bin/sdk/device.cgi" + "?msubmenu=preset" + "&action=goto" + "&camerauid=" + cameraUid + "&PresetNumber=" + presetNumber;
			CgiResponse response = listener.sendRequest(info, uri);
			int errorCode = response.getErrorCode();
			String responseText = response.getBody();
			CgiResult res = buildResult(5011, null, responseText);
			postResult(3002, requestId, errorCode, res);
		}
	}

	/**
	 * 프리셋 불러오기 요청
	 * 
	 * @param info 접속 정보
	 * @param requestId 요청 번호
	 * @param cameraUid 카메라 UID
	 * @param presetNumber 프리셋 번호
	 */
	void gotoPreset(ConnectionInfo info, int requestId, int cameraUid, int presetNumber) {
		// Returns at once; the outcome arrives later as event 3002 with this requestId.
		new Thread(new PresetGotoTask(cameraUid, presetNumber, info, requestId)).start();
	}

	/**
	 * 프리셋 목록 요청
	 * 
	 * @param info 접속 정보
	 * @param requestId 요청 번호
	 * @param cameraUid 카메라 UID
	 */
	void getPresetList(ConnectionInfo info, int requestId, int cameraUid) {
		// Returns at once; the list arrives later as event 3001 with this requestId.
		new Thread(new PresetListTask(cameraUid, info, requestId)).start();
	}

	/**
	 * Queries system information, where -1 in either id means all.
	 */
	class SystemInfoTask implements Runnable {
		private final int deviceUid;
		private final int uid;
		private final ConnectionInfo info;
		private final int requestId;

		SystemInfoTask(int deviceUid, int uid, ConnectionInfo info, int requestId) {
			this.deviceUid = deviceUid;
			this.uid = uid;
			this.info = info;
			this.requestId = requestId;
		}

		public void run() {
			try {
				String uri = "/cgi-bin/sdk/system.cgi" + "?msubmenu=sysinfo" + "&action=view";
				// deviceUid -1 requests all devices and leaves uid out entirely, so uid is ignored
				// then. Example: (-1, 4) gives &deviceuid=all, while (1, -1) gives
				// &deviceuid=1&uid=all.
				if (deviceUid == -1) {
					uri += "&deviceuid=all";
				}
				else {
					uri += "&deviceuid=" + deviceUid;
					if (uid == -1) {
						uri += "&uid=all";
					}
					else {
						uri += "&uid=" + uid;
					}
				}
				CgiResponse response = listener.sendRequest(info, uri);
				int errorCode = response.getErrorCode();
				String responseText = response.getBody();
				// Type 5000; on success the payload is the ScheduleEntryMap from parseSystemInfo.
				CgiResult res = buildResult(5000, null, null);
				if (errorCode == 0) {
					ScheduleEntryMap map = CgiParser.parseSystemInfo(responseText);
					res = buildResult(5000, map, responseText);
				}
				postResult(3001, requestId, errorCode, res);
			} catch (Exception e) {
				e.printStackTrace();
				postResult(3001, requestId, -1000000, null);
			}
		}
	}

	/**
	 * Queries device profiles; each id equal to -1 is left out of the query instead of being sent
	 * as all. Example: (1, -1, 2) gives &deviceuid=1&videouid=2.
	 */
	class DeviceProfileTask implements Runnable {
		private final int deviceUid;
		private final int uid;
		private final int videoUid;
		private final ConnectionInfo info;
		private final int requestId;

		DeviceProfileTask(int deviceUid, int uid, int videoUid, ConnectionInfo info, int requestId) {
			this.deviceUid = deviceUid;
			this.uid = uid;
			this.videoUid = videoUid;
			this.info = info;
			this.requestId = requestId;
		}

		public void run() {
			try {
				String uri = "/cgi-bin/sdk/device.cgi" + "?msubmenu=profile" + "&action=view";
				if (deviceUid != -1) {
					uri += "&deviceuid=" + deviceUid;
				}
				if (uid != -1) {
					uri += "&uid=" + uid;
				}
				if (videoUid != -1) {
					uri += "&videouid=" + videoUid;
				}
				CgiResponse response = listener.sendRequest(info, uri);
				int errorCode = response.getErrorCode();
				String responseText = response.getBody();
				// Type 5007; on success the payload is the GridCellMap from parseDeviceProfile.
				CgiResult res = buildResult(5007, null, null);
				if (errorCode == 0) {
					GridCellMap map = CgiParser.parseDeviceProfile(responseText);
					res = buildResult(5007, map, responseText);
				}
				postResult(3001, requestId, errorCode, res);
			} catch (Exception e) {
				e.printStackTrace();
				postResult(3001, requestId, -1000000, null);
			}
		}
	}

	/**
	 * Queries the recording calendar of one channel for a month. Unlike the system and profile
	 * tasks, all four values are appended as given, so -1 is sent literally.
	 */
	class CalendarTask implements Runnable {
		private final int deviceUid;
		private final int uid;
		private final int year;
		private final int month;
		private final ConnectionInfo info;
		private final int requestId;
		CalendarTask(int deviceUid, int uid, int year, int month, ConnectionInfo info, int requestId) {
			this.deviceUid = deviceUid;
			this.uid = uid;
			this.year = year;
			this.month = month;
			this.info = info;
			this.requestId = requestId;
		}

		public void run() {
			try {
				String uri = "/cgi-bin/sdk/search_sdk.cgi" + "?msubmenu=" + "calendar" + "&action=view" + "&deviceuid=" + deviceUid;
				uri += "&uid=";
				uri += uid;
				uri += "&year=";
				uri += year;
				uri += "&mon=";
				// Month is appended as a plain integer, so 3 becomes &mon=3 with no zero padding.
				uri += month;

				CgiResponse response = listener.sendRequest(info, uri);
				int errorCode = response.getErrorCode();
				String responseText = response.getBody();
				// Type 5006; on success the payload is the FlagHolder from parseCalendar.
				CgiResult res = buildResult(5006, null, null);
				if (errorCode == 0) {
					FlagHolder calendar = CgiParser.parseCalendar(responseText);
					res = buildResult(5006, calendar, responseText);
				}
				postResult(3001, requestId, errorCode, res);
			} catch (Exception e) {
				e.printStackTrace();
				postResult(3001, requestId, -1000000, null);
			}
		}
	}

	/**
	 * Fetches recorded segments for a time window on one channel; type picks both the CGI submenu
	 * and the parser.
	 */
	class TimelineTask implements Runnable {
		private final int type;
		private final int deviceUid;
		private final int uid;
		private final String date;
		private final String startTime;
		private final String endTime;
		private final int overlap;
		private final ConnectionInfo info;
		private final int requestId;
		TimelineTask(int type, int deviceUid, int uid, String date, String startTime, String endTime, int overlap, ConnectionInfo info, int requestId) {
			this.type = type;
			this.deviceUid = deviceUid;
			this.uid = uid;
			this.date = date;
			this.startTime = startTime;
			this.endTime = endTime;
			this.overlap = overlap;
			this.info = info;
			this.requestId = requestId;
		}

		public void run() {
			try {
				String uri = "/cgi-bin/sdk/search_sdk.cgi" + "?msubmenu=";
				// type 9008 uses the first timeline format, any other the second
				if (type == 9008) {
					uri += "timeline";
				}
				else {
					uri += "timeline2";
				}
				uri += "&action=view" + "&deviceuid=";
				uri += deviceUid;
				uri += "&uid=";
				uri += uid;
				// date, stime and etime are appended as given, without encoding, so callers must
				// pass them already in the form the device expects.
				uri += "&date=";
				uri += date;
				uri += "&stime=";
				uri += startTime;
				uri += "&etime=";
				uri += endTime;
				uri += "&overlap=";
				uri += overlap;

				// This must come before sendRequest to apply to this request. It holds for this
				// task's thread only.
				listener.setTimeout(40000);

				CgiResponse response = listener.sendRequest(info, uri);
				int errorCode = response.getErrorCode();
				String responseText = response.getBody();
				// An error result carries the caller's type, while a parsed result is always typed
				// 5005 whichever timeline format was used.
				CgiResult res = buildResult(type, null, null);
				if (errorCode == 0) {
					EventSlotHolder slotHolder = null;
					if (type == 9008) {
						slotHolder = CgiParser.parseTimeline(responseText);
					}
					else {
						slotHolder = CgiParser.parseTimeline2(responseText);
					}
					res = buildResult(5005, slotHolder, responseText);
				}
				postResult(3001, requestId, errorCode, res);
			} catch (Exception e) {
				e.printStackTrace();
				postResult(3001, requestId, -1000000, null);
			}
		}
	}

	/**
	 * Asks for the overlap count of one device on a date; type 5004, with the IntArrayHolder from
	 * parseOverlapCount as payload on success.
	 */
	class OverlapCountTask implements Runnable {
		private final int deviceUid;
		private final String date;
		private final ConnectionInfo info;
		private final int requestId;
		OverlapCountTask(int deviceUid, String date, ConnectionInfo info, int requestId) {
			this.deviceUid = deviceUid;
			this.date = date;
			this.info = info;
			this.requestId = requestId;
		}

		public void run() {
			try {
				String uri = "/cgi-bin/sdk/search_sdk.cgi" + "?msubmenu=overlapcount" + "&action=view" + "&deviceuid=";
				uri += deviceUid;
				uri += "&date=";
				uri += date;

				CgiResponse response = listener.sendRequest(info, uri);
				int errorCode = response.getErrorCode();
				String responseText = response.getBody();
				CgiResult res = buildResult(5004, null, null);
				if (errorCode == 0) {
					IntArrayHolder counts = CgiParser.parseOverlapCount(responseText);
					res = buildResult(5004, counts, responseText);
				}
				postResult(3001, requestId, errorCode, res);
			} catch (Exception e) {
				e.printStackTrace();
				postResult(3001, requestId, -1000000, null);
			}
		}
	}

	/**
	 * Each getter only starts a thread and returns; the result later arrives as event 3001 with
	 * this requestId.
	 */
	void getSystemInfo(ConnectionInfo info, int requestId, int deviceUid, int uid) {
		new Thread(new SystemInfoTask(deviceUid, uid, info, requestId)).start();
	}

	void getDeviceProfile(ConnectionInfo info, int requestId, int deviceUid, int uid, int videoUid) {
		new Thread(new DeviceProfileTask(deviceUid, uid, videoUid, info, requestId)).start();
	}

	void getCalendar(ConnectionInfo info, int requestId, int deviceUid, int uid, int year, int month) {
		new Thread(new CalendarTask(deviceUid, uid, year, month, info, requestId)).start();
	}

	/**
	 * type is passed through to TimelineTask, where 9008 selects the first timeline format and any
	 * other value the second.
	 */
	void getTimeline(ConnectionInfo info, int type, int requestId, int deviceUid, int uid, String date, String startTime, String endTime, int overlap) {
		new Thread(new TimelineTask(type, deviceUid, uid, date, startTime, endTime, overlap, info, requestId)).start();
	}

	void getOverlapCount(ConnectionInfo info, int requestId, int deviceUid, String date) {
		new Thread(new OverlapCountTask(deviceUid, date, info, requestId)).start();
	}

	/**
	 * Each PTZ method puts the action and its stop value in one query, e.g.
	 * uid=3&move=left&move=stop for cameraUid 3.
	 */
	void moveLeft(ConnectionInfo info, int requestId, int cameraUid) {
		sendPtzCommand(info, requestId, String.format(Locale.US, "uid=%d&move=left&move=stop", cameraUid));
	}

	void moveRight(ConnectionInfo info, int requestId, int cameraUid) {
		sendPtzCommand(info, requestId, String.format(Locale.US, "uid=%d&move=right&move=stop", cameraUid));
	}

	void moveUp(ConnectionInfo info, int requestId, int cameraUid) {
		sendPtzCommand(info, requestId, String.format(Locale.US, "uid=%d&move=up&move=stop", cameraUid));
	}

	void moveDown(ConnectionInfo info, int requestId, int cameraUid) {
		sendPtzCommand(info, requestId, String.format(Locale.US, "uid=%d&move=down&move=stop", cameraUid));
	}

	/**
	 * Same shape with zoom=in followed by zoom=stop.
	 */
	void zoomIn(ConnectionInfo info, int requestId, int cameraUid) {
		sendPtzCommand(info, requestId, String.format(Locale.US, "uid=%d&zoom=in&zoom=stop", cameraUid));
	}

	void zoomOut(ConnectionInfo info, int requestId, int cameraUid) {
		sendPtzCommand(info, requestId, String.format(Locale.US, "uid=%d&zoom=out&zoom=stop", cameraUid));
	}

	/**
	 * Focus commands follow the same action-then-stop query shape.
	 */
	void focusNear(ConnectionInfo info, int requestId, int cameraUid) {
		sendPtzCommand(info, requestId, String.format(Locale.US, "uid=%d&focus=near&focus=stop", cameraUid));
	}

	void focusFar(ConnectionInfo info, int requestId, int cameraUid) {
		sendPtzCommand(info, requestId, String.format(Locale.US, "uid=%d&focus=far&focus=stop", cameraUid));
	}
}

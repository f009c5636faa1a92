/*
 * Runs the HTTP exchanges with the server and reports each outcome to a Handler. Callers set a
 * Handler and a ConnectionInfo session, then call requestAddSession, which creates the shared
 * HttpClient and starts the login task; the other request methods do nothing until that client
 * exists, and each starts a thread whose task builds a path and calls executeRequest.
 * executeRequest, synchronized on the class, resolves redirection for type 1 sessions, signs and
 * sends the request, parses the body by request type and posts a Message with the request id in
 * arg1 and the result code in arg2. A successful login starts a repeating keep-alive alarm, and a
 * session delete cancels it and clears the client.
 */
package com.samsung.techwin.request;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import com.samsung.techwin.api.model.ConnectionInfo;
import com.samsung.techwin.api.model.user.LockTimeInfo;
import com.samsung.techwin.utils.CryptoHelper;

final class WebController {
    /**
     * Null until requestAddSession and again after a session delete; every request method except
     * requestAddSession checks it before starting a thread.
     */
    private static HttpClient httpClient;
    private static Handler handler;
    /**
     * Set by requestAddSession and needed by setAlarm to build the broadcast and reach
     * AlarmManager.
     */
    private static Context context = null;
    /**
     * While false, each executeRequest call first tries redirection; it turns true once
     * redirection returns 0.
     */
    private static boolean sessionActive = false;
    private static final Object lock = new Object();
    /**
     * Address and credentials for every request, read by the tasks and executeRequest, so
     * setSession must come before any request.
     */
    static ConnectionInfo session;

    public static boolean redirectEnabled = false;

    /**
     * On result 0 the session is pointed at the redirect address and web port and enabled. Any
     * other answer is returned as the failure code, and an exception before the client answers
     * leaves the starting value 3.
     */
    private static int requestRedirection(final String defaultRedirectUrl){
        int ret = 3;

        try {
            final RedirectionClient redirectClient = new RedirectionClient(defaultRedirectUrl);
            ret = redirectClient.requestRedirection();
            if(ret == 0){
                Log.i("WebController", "[getRedirectionUrl] Redirection.ON");

                session.setHost(redirectClient.getRedirectIp());
                session.setPort(redirectClient.getWebPort());
                session.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    // Result 코드를 리턴한다.
    private static int getResultCode(final HttpResponse response) {
        int resultCode = response.getStatusLine().getStatusCode();
        // HTTP 200 becomes 0, which the class treats as success; any other status, for example
        // 404, is passed on unchanged.
        return resultCode == HttpStatus.SC_OK ? 0 : resultCode;
    }
    
    /**
     * hasData is true only when a parsed payload exists. A response with text but a null payload
     * still reports false.
     */
    private static CgiResult createResult(int type, Object payload, String text) {
        CgiResult cgiResult = new CgiResult();
        cgiResult.setHasData(payload != null);
        cgiResult.setType(type);
        cgiResult.setPayload(payload);
        cgiResult.setText(text);
        return cgiResult;
    }

    /**
     * Unlisted types such as 5014 and 5017 yield null. A parse exception also yields null instead
     * of propagating, so the caller only sees hasData as false.
     */
    private static Object parseBody(int requestType, String body) {
        Object result = null;
        try {
            // Each case picks the parser for one request type; the login reply (5013) is read with
            // parseUserLock.
            switch (requestType) {
            case 5013:
                result = XmlMessageParser.parseUserLock(body);
                break;
            case 5021:
                result = XmlMessageParser.parseSiteList(body);
                break;
            case 5018:
                result = XmlMessageParser.parseUserGroupList(body);
                break;
            case 5019:
                result = XmlMessageParser.parseUserGroupMappingList(body);
                break;
            case 5020:
                result = XmlMessageParser.parseMediaGatewayList(body);
                break;
            case 5016:
                result = XmlMessageParser.parseDeviceInfoList(body);
                break;
            case 5023:
                result = XmlMessageParser.parseLayoutList(body);
                break;
            case 5022:
            	result = XmlMessageParser.parseUserGroupUidMappings(body);
                break;
            case 5024:
            	result = XmlMessageParser.parsePresetList(body);
            	break;
            }
        }
        catch (Exception e) {
            Log.e("WebController", "[getParsingData] Exception");
            Log.e("WebController", Log.getStackTraceString(e));
            result = null;
        }
        return result;
    }
    
    /**
     * Repeats the keep-alive broadcast every 20000 ms, first after 20 seconds, replacing any
     * earlier alarm.
     */
    public static void scheduleKeepAlive() {
        if (httpClient != null) {
            setAlarm(20000);
        }
    }

    /**
     * 서버에 세션삭제 요청을 보낸다.
     *
     * @param requestId
     */
    public static void requestDeleteSession(final int requestId) {
    	if (httpClient != null) {
	        // The request runs on its own thread because executeRequest blocks on network I/O.
	        Thread thread = new Thread(new DeleteSessionTask(requestId));
	        thread.start();
    	}
    }

    /**
     * 서버에 UserGroup(UserGroups) 정보 요청을 보낸다.
     *
     * @param requestId
     * @param userGroupKey
     */
    public static void requestUserGroup(final int requestId, final int userGroupKey) {
    	if (httpClient != null) {
    		Thread thread = new Thread(new UserGroupTask(userGroupKey, requestId));
    		thread.start();
    	}
    }

    /**
     * what, arg1 and arg2 carry message id, request id and result code, obj the CgiResult; nothing
     * is sent while no Handler is set.
     */
    private static void sendMessage(final int what, final int requestId, final int resultCode, final Object resultData) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.arg1 = requestId;
            msg.arg2 = resultCode;
            msg.obj = resultData;
            handler.sendMessage(msg);
        }
    }

    /**
     * Signs a request for the session's account. ResultListener signs its requests the same way.
     */
    static void sign(final HttpRequestBase reqBase, final ConnectionInfo session, final String path) {
        long millis = System.currentTimeMillis();
        reqBase.setHeader("Content-Type", "application/xml");
        // The same millisecond timestamp is signed below and sent in x-ssm-date.
        reqBase.setHeader("x-ssm-date", String.valueOf(millis));
        String pwd = session.getPassword();
        if ( TextUtils.isEmpty(pwd) ) {
        	pwd = "YOUR_DEFAULT_KEY_HERE";
        }
        // HMAC-SHA256 of "path:millis" keyed with the password, e.g. path /V1/Session at millis
        // 1000 signs "/V1/Session:1000"; an empty or null password falls back to a fixed key.
        String sha256 = CryptoHelper.hmacSha256(path + ":" + millis, pwd);
        // The header is "TSM " plus unwrapped Base64 of "user:hmac".
        reqBase.setHeader("Authorization", "TSM " + Base64.encodeToString((session.getUser() + ":" + sha256).getBytes(), Base64.NO_WRAP));
    }

    // Handler messages: 3001 request completed, 3010 on/off command completed,
    // 3011 user authenticated, 3012 all sessions closed.
    // Request types: 5013 add session, 5014 delete session, 5017 on/off command.
    public synchronized static void executeRequest(final int requestId, final RequestMethod method, String path, final int requestType, HttpEntity entity) {
        // Stays 3001 unless the type is 5017, which switches to 3010 on the redirection failure
        // path or for a PUT.
        int sendMessageWhat = 3001;
        if (!sessionActive) {
        	// Redirection is retried on every call until it returns 0.
        	int resCode = requestRedirection(session.getPath());
            if (resCode != 0) {
            	if (requestType == 5017) {
	                sendMessageWhat = 3010;
            	}
                // On failure the caller gets the redirection code with an empty CgiResult and no
                // HTTP request is sent.
                sendMessage(sendMessageWhat, requestId, resCode, createResult(requestType, null, null));
                // A delete that cannot reach the server still tears down the local session, as the
                // finally block does.
                if(5014 == requestType) {
                    setAlarm(0);
                    handler.sendEmptyMessage(3012);
                    httpClient.getConnectionManager().shutdown();
                    httpClient = null;
                }
                return;
            }
            sessionActive = true;
        }
        // sign below hashes the raw path, not this built URL.
        String url = session.buildUrl(path);
        HttpRequestBase reqBase = null;
        switch (method) {
            case GET:
                reqBase = new HttpGet(url);
                break;
            case POST:
                reqBase = new HttpPost(url);
                if (entity != null) {
                    ((HttpPost) reqBase).setEntity(entity);
                }
                break;
            case PUT:
            	reqBase = new HttpPut(url);
            	if (entity != null) {
            		((HttpPut) reqBase).setEntity(entity);
            	}
            	if (requestType == 5017) {
	                sendMessageWhat = 3010;
	            }
                break;
            case DELETE:
                reqBase = new HttpDelete(url);
                break;
        }
        if (reqBase != null) {
            sign(reqBase, session, path);

            // Empty result so the timeout and error handlers always have something to send.
            CgiResult cgiResult = createResult(requestType, null, null);
            try {
                HttpResponse response = httpClient.execute(reqBase);
                // The body is read and parsed before the status is checked, so an error reply's
                // text is still returned.
                String resultText = EntityUtils.toString(response.getEntity(), "UTF-8");
                Object resultData = parseBody(requestType, resultText);
                cgiResult = createResult(requestType, resultData, resultText);
                int resultCode = getResultCode(response);
                // A successful login posts 3011 before the result message and starts the
                // keep-alive alarm.
                if (resultCode == 0 && requestType == 5013) {
                    handler.sendEmptyMessage(3011);
                    scheduleKeepAlive();
                }
                else if ((resultCode == 704 || resultCode == 705) && requestType == 5013) {
                    try {
                        String headerParam = response.getHeaders("LockTime")[0].getValue();
                        LockTimeInfo lockTimeInfo = new LockTimeInfo();

                        byte[] byteValue = Base64.decode(headerParam, Base64.DEFAULT);
                        lockTimeInfo.setLockTime(byteValue);
                        cgiResult = createResult(requestType, lockTimeInfo, resultText);
                    }
                    catch (Exception e) {
                        Log.e("WebController", "[requestInfo] LockTime Parsing Exception");
                        Log.e("WebController", Log.getStackTraceString(e));
                    }
                }
                sendMessage(sendMessageWhat, requestId, resultCode, cgiResult);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                // Socket and connect timeouts both report 408.
                sendMessage(sendMessageWhat, requestId, 408, cgiResult);
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                sendMessage(sendMessageWhat, requestId, 408, cgiResult);
            } catch (Exception e) {
                e.printStackTrace();
                // Any other failure, such as an I/O error, reports -1000000.
                sendMessage(sendMessageWhat, requestId, -1000000, cgiResult);
            }
            finally {
                // A delete ends the session whatever the outcome, so later request calls do
                // nothing until the next login.
                if (requestType == 5014) {
                    setAlarm(0);
                    handler.sendEmptyMessage(3012);
                    if (httpClient != null) {
                        httpClient.getConnectionManager().shutdown();
                        httpClient = null;
                    }
                }
            }
        }
    }

    /**
     * Stores the context for setAlarm, creates the client with 15-second connect and read timeouts
     * if none exists, then starts the login task; a second call reuses the existing client.
     */
    public static void requestAddSession(final Context context, final int requestId) {
    	WebController.context = context;
    	synchronized (lock) {
    		if (httpClient == null) {
	            httpClient = new DefaultHttpClient();
	            HttpParams params = httpClient.getParams();
	            HttpConnectionParams.setConnectionTimeout(params, 15000);
	            HttpConnectionParams.setSoTimeout(params, 15000);
    		}
        }
        Thread thread = new Thread(new AddSessionTask(context, requestId));
        thread.start();
    }

    public static void setHandler(final Handler handler) {
        WebController.handler = handler;
    }

    public static void setSession(final ConnectionInfo session) {
        // Replacing the session resets sessionActive, so a new type 1 session goes through
        // redirection again.
        WebController.session = session;
        // type 1 has to resolve the redirection before the first request
        if (session.getType() == 1) {
            sessionActive = false;
        } else {
            sessionActive = true;
        }
    }

    /**
     * 서버에 SiteList 정보 요청을 보낸다.
     *
     * @param requestId
     */
    public static void requestSiteList(final int requestId) {
    	if (httpClient != null) {
    		Thread thread = new Thread(new SiteListTask(requestId));
    		thread.start();
    	}
    }

    /**
     * 서버에 ChannelsInUserGroup(UserGroups) 정보 요청을 보낸다.
     *
     * @param requestId
     * @param userGroupKey
     */
    public static void requestChannelsInUserGroup(final int requestId, final int userGroupKey) {
    	if (httpClient != null) {
    		Thread thread = new Thread(new ChannelsInUserGroupTask(userGroupKey, requestId));
    		thread.start();
    	}
    }

    /**
     * Runs on the caller's thread; because executeRequest is synchronized, requests go one at a
     * time.
     */
    static void sendGetRequest(final int requestId, String path, final int requestType) {
        executeRequest(requestId, RequestMethod.GET, path, requestType, null);
    }

    /**
     * 서버에 MediaGatewayList 정보 요청을 보낸다.
     *
     * @param requestId
     */
    public static void requestMediaGatewayList(final int requestId) {
    	if (httpClient != null) {
    		Thread thread = new Thread(new MediaGatewayListTask(requestId));
    		thread.start();
    	}
    }

    /**
     * 서버에 LayoutsInUserGroup 정보 요청을 보낸다.
     *
     * @param requestId
     * @param userGroupKey
     */
    public static void requestLayoutsInUserGroup(final int requestId, final int userGroupKey) {
    	if (httpClient != null) {
    		Thread thread = new Thread(new LayoutsInUserGroupTask(userGroupKey, requestId));
    		thread.start();
    	}
    }

    /**
     * Cancels the pending ssm.session.request broadcast and, for a positive interval, schedules it
     * to repeat from elapsed time, waking the device; 0 only cancels. The PendingIntent matches on
     * action and request code 0, so cancel reaches the alarm set by an earlier call.
     */
    private static void setAlarm(final int intervalMills) {
        Log.i("WebController", "[setAlarmManager] intervalMillis : " + intervalMills);

        Intent intent = new Intent("ssm.session.request");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        if (intervalMills > 0) {
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() +
                    intervalMills, intervalMills, pendingIntent);
        }
    }
    /**
     * 서버에 UserGroupLayoutList 정보 요청을 보낸다.
     *
     * @param requestId
     * @param userGroupKey
     */
    public static void requestUserGroupLayoutList(final int requestId, final int userGroupKey) {
    	if (httpClient != null) {
    		Thread thread = new Thread(new UserGroupLayoutListTask(userGroupKey, requestId));
    		thread.start();
    	}
    }

    /**
     * 서버에 DeviceList(UserGroups) 정보 요청을 보낸다.
     *
     * @param requestId
     * @param unitId
     */
    public static void requestDeviceList(final int requestId, final int unitId) {
    	if (httpClient != null) {
    		Thread thread = new Thread(new DeviceListTask(unitId, requestId));
    		thread.start();
    	}
    }

}

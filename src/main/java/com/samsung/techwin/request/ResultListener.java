/*
 * Performs one blocking HTTP GET per sendRequest call and wraps the status and body in a
 * CgiResponse. The connection info is a plain field shared by all callers, while the timeout is
 * kept per thread, so setTimeout affects only the later requests of the thread that called it. A
 * new client is built and shut down for every request.
 */
package com.samsung.techwin.request;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import com.samsung.techwin.api.model.ConnectionInfo;

/**
 * Sends the device (cgi) requests of RequestSender: a GET signed as WebController signs its
 * requests. The response carries 0 for HTTP 200, otherwise the status, and the body.
 */
final class ResultListener
{
	private ConnectionInfo connectionInfo;
	/**
	 * Each thread starts with 15000 ms, which serves as both the connect timeout and the read
	 * timeout.
	 */
	private final ThreadLocal<Integer> timeout = new ThreadLocal<Integer>() {
		@Override
		protected Integer initialValue() {
			return 15000;
		}
	};

	void setConnectionInfo(ConnectionInfo info) {
		this.connectionInfo = info;
	}

	/**
	 * Applies to the requests sent after the call on the same thread; each request task runs on
	 * its own thread, so other requests keep 15 s.
	 */
	void setTimeout(int timeout) {
		this.timeout.set(timeout);
	}

	/**
	 * A null info falls back to the one given by setConnectionInfo. A failure to connect leaves
	 * the error code at -1000000.
	 */
	CgiResponse sendRequest(ConnectionInfo info, String path) {
		ConnectionInfo target = (info != null) ? info : connectionInfo;
		CgiResponse response = new CgiResponse();
		// The client is shut down in finally, so a failed request still releases its connections.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params, timeout.get());
			HttpConnectionParams.setSoTimeout(params, timeout.get());
			HttpGet get = new HttpGet(target.buildUrl(path));
			WebController.sign(get, target, path);
			HttpResponse httpResponse = client.execute(get);
			int status = httpResponse.getStatusLine().getStatusCode();
			String body = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			// For example, a 404 stores 404 together with the error page body; only a 200 becomes
			// 0.
			response.setResult(status == HttpStatus.SC_OK ? 0 : status, body);
		} catch (Exception e) {
			// Any failure is printed, and the response is returned as it was constructed. This
			// includes a null target when neither info was given.
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return response;
	}
}

/*
 * Builds the login request and posts it to /V1/Session through WebController.executeRequest on
 * whatever thread runs this task. The user comes from WebController.session, the password is
 * passed through CryptoHelper.encryptPayload with a fixed key argument, and the local address
 * through CryptoHelper.decodeIp. The four fields become a LOGINREQUEST XML body.
 */
package com.samsung.techwin.request;

import android.content.Context;
import android.util.Log;

import java.nio.charset.UnsupportedCharsetException;
import java.util.Hashtable;

import org.apache.http.entity.StringEntity;

import com.samsung.techwin.utils.CryptoHelper;
import com.samsung.techwin.utils.NetworkUtils;

class AddSessionTask implements Runnable {

	private final Context context;
	private final int requestId;

	AddSessionTask(final Context context, final int requestId) {
		this.context = context;
		this.requestId = requestId;
	}

	@Override
	public void run() {
		Hashtable<String, String> params = new Hashtable<String, String>();

		String loginId = WebController.session.getUser();
		String encPassword = CryptoHelper.encryptPayload("0X8uQZepssMSsdJYRKWjpw==", WebController.session.getPassword());

		String encIp = CryptoHelper.decodeIp(NetworkUtils.getLocalIp(context));

		params.put("ID", loginId);
		params.put("Password", encPassword);
		params.put("IP", encIp);
		params.put("Service", "5");

		String stringEntity = XmlMessageParser.buildXml("LOGINREQUEST", params);
		final String url = "/V1/Session";
		Log.d("WebController", "[requestAddSession] URL : " + url);

		// If the UTF-8 entity cannot be built, entity stays null and the POST goes out with no
		// body.
		StringEntity entity = null;
		try {
			entity = new StringEntity(stringEntity, "UTF-8");
		}
		catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}

		// Type 5013 makes executeRequest post 3011 and start keep-alive on success, or read the
		// LockTime header on 704 or 705.
		WebController.executeRequest(requestId, RequestMethod.POST, url, 5013, entity);
	}
}

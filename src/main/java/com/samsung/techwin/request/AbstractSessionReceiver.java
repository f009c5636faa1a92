/*
 * Handles session broadcasts. A request action starts a SessionRequestTask on a new thread, and a
 * result action passes its error code to the subclass's onSessionResult. Other actions and null
 * intents are ignored.
 */
package com.samsung.techwin.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class AbstractSessionReceiver extends BroadcastReceiver {

	/**
	 * 연결 결과 받음.
	 */
	public abstract void onSessionResult(Context context, int errorCode);

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null) {
			Log.i("AbstractSessionReceiver", "[onReceive] " + intent.getAction());
			String action = intent.getAction();

			if ("ssm.session.request".equals(action)) {
				new Thread(new SessionRequestTask(this)).start();
			} 
			else if ("ssm.session.result".equals(action)) {
				// The value -1000000 comes back when the broadcast carries no session_error extra.
				int err = intent.getIntExtra("session_error", -1000000);
				onSessionResult(context, err);
			}
		}
	}
}

/*
 * Registered by LoginManager.login as the receiver of session results. A non-zero code ends the
 * session and reopens LoginActivity with the cannot-connect message.
 */
package com.samsung.ssm12.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.samsung.ssm12.R;
import com.samsung.ssm12.TheApp;
import com.samsung.techwin.request.AbstractSessionReceiver;

/**
 * A failed keep-alive logs out: the screen in front goes back to login, which shows why.
 */
public class SessionReceiver extends AbstractSessionReceiver {

	@Override
	public void onSessionResult(Context context, int errorCode) {
		if (errorCode == 0) {
			return;
		}
		LoginManager.getInstance().logout();
		Activity front = TheApp.getCurrentActivity();
		// With no screen recorded, the receiver's own context starts login, which NEW_TASK permits
		// from outside an activity. CLEAR_TOP removes the screens above an existing login screen.
		Context from = front != null ? front : context;
		Intent intent = new Intent(from, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("Message", R.string.Cannot_Connect_To_Server);
		from.startActivity(intent);
	}
}

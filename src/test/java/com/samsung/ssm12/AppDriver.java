/*
 * typeLogin fills the login form with the loopback host and server port and clicks the button
 * without waiting. login builds on it: it waits until LoginManager reports a session, then builds
 * the activity that the login screen started.
 */
package com.samsung.ssm12;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.samsung.StandIns;
import com.samsung.ssm12.login.LoginActivity;
import com.samsung.ssm12.login.LoginManager;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Drives the app as a person would: logs in on the launcher screen against the stand-ins.
 */
public final class AppDriver {

	public static LoginActivity typeLogin(StandIns standIns, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.Login_Host)).setText("127.0.0.1");
		((EditText) login.findViewById(R.id.Login_Port)).setText(String.valueOf(standIns.server.getPort()));
		((EditText) login.findViewById(R.id.Login_Id)).setText(StandIns.ID);
		((EditText) login.findViewById(R.id.Login_Password)).setText(password);
		login.findViewById(R.id.Login_Button).performClick();
		return login;
	}

	/**
	 * Logs in and returns the main screen the login opened.
	 */
	public static MainActivity login(StandIns standIns) {
		LoginActivity login = typeLogin(standIns, StandIns.PASSWORD);
		StandIns.await(LoginManager::isLoggedIn);
		// Reads and consumes the intent the login screen recorded when it started its next
		// activity, which is why this follows the wait.
		Activity main = Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(login).getNextStartedActivity()).setup().get();
		assertTrue(main instanceof MainActivity);
		return (MainActivity) main;
	}
}

/*
 * Confirmation screen. OK calls LoginManager.logout, which sends the delete-session request, then
 * sets result 1000; either button finishes the screen.
 */
package com.samsung.ssm12.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.samsung.ssm12.R;
import com.samsung.ssm12.TheApp;

/**
 * Asks before logging out. OK deletes the server session and answers 1000; Cancel answers
 * nothing.
 */
public class LogoutActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logout);
		TheApp.attach(this);
		findViewById(R.id.Logout_OK).setOnClickListener(this);
		findViewById(R.id.Logout_Cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Logout_OK) {
			LoginManager.getInstance().logout();
			// Cancel leaves the default result, RESULT_CANCELED.
			setResult(1000);
		}
		finish();
	}
}

/*
 * Collects the login form into a ServerInfo and hands it to LoginManager with itself as listener.
 * onLoginResult then either opens MainActivity or shows the message. A Message extra, on the first
 * intent or a later one, shows a string id, such as the one a failed keep-alive passes.
 */
package com.samsung.ssm12.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.ssm12.MainActivity;
import com.samsung.ssm12.R;
import com.samsung.ssm12.TheApp;
import com.samsung.ssm12.util.BlobCodec;

/**
 * The launcher: server address, port, ID and password. A successful login opens the main screen;
 * returning from it (logout) lands here again.
 */
public class LoginActivity extends Activity implements View.OnClickListener, LoginManager.Listener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		TheApp.attach(this);
		findViewById(R.id.Login_Button).setOnClickListener(this);
		showMessage(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showMessage(intent);
	}

	private void showMessage(Intent intent) {
		// 0, or no extra at all, clears the message line.
		int message = intent.getIntExtra("Message", 0);
		((TextView) findViewById(R.id.Login_Message)).setText(message == 0 ? "" : getString(message));
	}

	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		// Stays disabled until onLoginResult, so a second tap cannot start another login while one
		// runs.
		findViewById(R.id.Login_Button).setEnabled(false);
		((TextView) findViewById(R.id.Login_Message)).setText(R.string.Connecting);
		// Every field is trimmed, and a port that is empty or not a number falls back to 80.
		ServerInfo info = new ServerInfo(text(R.id.Login_Host), BlobCodec.parseInt(text(R.id.Login_Port), 80),
				text(R.id.Login_Id), text(R.id.Login_Password));
		LoginManager.getInstance().login(this, info, this);
	}

	@Override
	public void onLoginResult(int message) {
		findViewById(R.id.Login_Button).setEnabled(true);
		// 0 means success; any other value is the string id of the message to show.
		if (message == 0) {
			((TextView) findViewById(R.id.Login_Message)).setText("");
			startActivity(new Intent(this, MainActivity.class));
		} else {
			((TextView) findViewById(R.id.Login_Message)).setText(message);
		}
	}
}

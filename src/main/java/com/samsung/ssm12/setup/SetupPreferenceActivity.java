/*
 * Builds the settings screen from the setup preference XML. The help entry opens a web page, the
 * about entry opens AboutActivity, and the logout entry starts LogoutActivity for a result. When
 * that activity returns result 1000 for request 99, the login state is cleared and this screen
 * finishes. Pressing back sends the parent's task to the background instead of closing this
 * screen.
 */
package com.samsung.ssm12.setup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.TextView;

import com.samsung.ssm12.R;
import com.samsung.ssm12.login.LogoutActivity;
import com.samsung.ssm12.login.LoginManager;

public class SetupPreferenceActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 99 matches the code used in onPreferenceClick. Only result 1000 counts as a
		// finished logout; any other result leaves the screen open.
		if (requestCode == 99
				&& resultCode == 1000) {
			// 로그아웃시.
			LoginManager.setLoggedIn(false);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// This needs a parent activity, because getParent() is dereferenced directly.
		getParent().moveTaskToBack(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);

		((TextView)findViewById(R.id.left_text)).setText(R.string.Setup);

		addPreferencesFromResource(R.xml.setup);

		// All three keys must exist in the XML. If one is missing, findPreference gives null and
		// the calls below throw.
		PreferenceScreen logout = (PreferenceScreen) findPreference("logout");
		PreferenceScreen about = (PreferenceScreen) findPreference("about");
		PreferenceScreen help = (PreferenceScreen) findPreference("help");

		logout.setOnPreferenceClickListener(this);

		// The summary reads "ID : " followed by the current user id.
		logout.setSummary("ID : " + LoginManager.getInstance().userId);

		Intent intent = new Intent();
		
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.vendor.example/mobile/SSM_mobile_Android_Help.html"));
		help.setIntent(intent);
		
		// A new Intent is made because the help entry keeps a reference to the first one. Changing
		// that one would redirect help.
		intent = new Intent();
		intent.setClass(this, AboutActivity.class);
		about.setIntent(intent);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Only the logout entry registers this listener, so any other key falls through to false.
		String key = preference.getKey();
		if ("logout".equals(key)) {
			// 로그아웃
			Intent intent = new Intent(this, LogoutActivity.class);
			startActivityForResult(intent, 99);
			return true;
		}
		return false;
	}
}

/*
 * Covers the login flow end to end against the loopback servers: the data a login loads, a
 * rejected password, logout through setup and its confirmation, the About screen, and the periodic
 * keep-alive. Each test starts fresh servers, and @After logs out so the static session does not
 * carry into the next test.
 */
package com.samsung.ssm12.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.widget.TextView;

import com.samsung.StandIns;
import com.samsung.ssm12.AppDriver;
import com.samsung.ssm12.MainActivity;
import com.samsung.ssm12.R;
import com.samsung.ssm12.setup.AboutActivity;
import com.samsung.ssm12.setup.SetupPreferenceActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private StandIns standIns;

	@Before
	public void start() throws Exception {
		standIns = new StandIns();
	}

	@After
	public void stop() throws Exception {
		LoginManager.getInstance().logout();
		standIns.stop();
	}

	@Test
	public void loginLoadsSitesDevicesCamerasAndLayouts() {
		// Logging in waits for the session and opens the main screen, so the lookups below read
		// settled data.
		AppDriver.login(standIns);

		// These are lookups by UID: site 2, device 200 and camera 2001 all come from the data
		// loaded at login.
		assertEquals("Warehouse", LoginManager.findChannel(2).getName());
		assertEquals("Store DVR", LoginManager.findBook(200).getName());
		assertEquals("Dock", LoginManager.findPage(2001).getName());
		assertEquals(2, LoginManager.getLayoutList(1).size());
		// Device -1 selects every camera of site 1, the five cameras the player pages through.
		assertEquals(5, LoginManager.getCameras(1, -1).size());
		assertEquals(1048576, LoginManager.getCurrentUser().getPermissions());
		assertEquals(StandIns.ID, LoginManager.getInstance().userId);
	}

	@Test
	public void aWrongPasswordStaysOnLoginWithTheMessage() {
		LoginActivity login = AppDriver.typeLogin(standIns, "wrong-password-1");
		TextView message = login.findViewById(R.id.Login_Message);
		// The incorrect ID or password text appears once the server's rejection arrives.
		StandIns.await(() -> message.getText().toString().equals(login.getString(R.string.Device_Incorrect_ID_Password)));
		assertFalse(LoginManager.isLoggedIn());
		// No next activity was started, so the app stayed on the login screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void logoutDeletesTheSessionAndReturnsToLogin() {
		MainActivity main = AppDriver.login(standIns);
		// Setup opens as an embedded activity with the id setup.
		main.findViewById(R.id.Setup_Button).performClick();
		SetupPreferenceActivity setup = (SetupPreferenceActivity) main.getLocalActivityManager().getActivity("setup");
		assertEquals("ID : " + StandIns.ID, setup.findPreference("logout").getSummary());
		PreferenceScreen logout = (PreferenceScreen) setup.findPreference("logout");
		// Calls the preference's listener directly instead of clicking through the preference
		// list.
		logout.getOnPreferenceClickListener().onPreferenceClick(logout);
		Intent asked = shadowOf(main).getNextStartedActivity();
		assertEquals(LogoutActivity.class.getName(), asked.getComponent().getClassName());

		LogoutActivity confirm = Robolectric.buildActivity(LogoutActivity.class, asked).setup().get();
		confirm.findViewById(R.id.Logout_OK).performClick();
		// OK finishes with result code 1000, and the session delete reaches the server
		// asynchronously.
		assertEquals(1000, shadowOf(confirm).getResultCode());
		StandIns.await(() -> standIns.server.requests().contains("DELETE /V1/Session"));

		// On a device the child's finish() finishes its group too (Activity.finishFromChild), which
		// uncovers the login screen; Robolectric's finish() marks only the child.
		shadowOf(setup).receiveResult(asked, 1000, null);
		assertTrue(setup.isFinishing());
		assertFalse(LoginManager.isLoggedIn());
	}

	@Test
	public void cancelKeepsTheSession() {
		// Built with no login; cancel must send nothing.
		LogoutActivity confirm = Robolectric.buildActivity(LogoutActivity.class).setup().get();
		confirm.findViewById(R.id.Logout_Cancel).performClick();
		assertTrue(confirm.isFinishing());
		assertEquals(0, shadowOf(confirm).getResultCode());
		// An empty request log shows that cancel sent nothing to the server.
		assertTrue(standIns.server.requests().isEmpty());
	}

	@Test
	public void setupCarriesAboutAndHelpAndAboutShowsTheVersion() {
		MainActivity main = AppDriver.login(standIns);
		main.findViewById(R.id.Setup_Button).performClick();
		SetupPreferenceActivity setup = (SetupPreferenceActivity) main.getLocalActivityManager().getActivity("setup");
		Intent about = setup.findPreference("about").getIntent();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, setup.findPreference("help").getIntent().getAction());
		// Help opens an http address through a view intent.
		assertTrue(setup.findPreference("help").getIntent().getData().toString().startsWith("http://"));

		AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals("Version : 1.0", ((TextView) screen.findViewById(R.id.tvVersion)).getText().toString());
		String date = ((TextView) screen.findViewById(R.id.tvCreateDate)).getText().toString();
		assertTrue(date, date.matches("Created date : \\d{4}-\\d{2}-\\d{2}"));
		// A date equal to the formatted epoch day fails the test.
		assertFalse(date.endsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date(0))));
		assertEquals("Copyright : Techwin", ((TextView) screen.findViewById(R.id.tvCopyright)).getText().toString());
		// Any touch finishes the About screen.
		screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theKeepAliveRunsEveryTwentySecondsAndAFailureLogsOut() throws Exception {
		MainActivity main = AppDriver.login(standIns);
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Login scheduled a repeating alarm every 20000 ms.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(20000, alarm.getIntervalMs());

		// Firing the alarm's PendingIntent by hand sends a keep-alive PUT for the session.
		alarm.operation.send();
		StandIns.await(() -> standIns.server.requests().contains("PUT /V1/Session"));
		assertTrue(LoginManager.isLoggedIn());

		// With the server stopped, the next keep-alive fails. That logs out and starts the login
		// screen with the Cannot_Connect_To_Server message resource.
		standIns.server.stop();
		alarm.operation.send();
		StandIns.await(() -> !LoginManager.isLoggedIn());
		Intent back = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(R.string.Cannot_Connect_To_Server, back.getIntExtra("Message", 0));
	}
}

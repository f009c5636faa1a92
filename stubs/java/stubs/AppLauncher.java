// Host stand-in: starts the app against the stand-ins for stubs/start.sh.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.ssm12.MainActivity;
import com.samsung.ssm12.R;
import com.samsung.ssm12.common.DrawStream;
import com.samsung.ssm12.live.LiveActivityGroup;
import com.samsung.ssm12.live.LivePlayerActivity;
import com.samsung.ssm12.live.LivePlayerView;
import com.samsung.ssm12.login.LoginActivity;
import com.samsung.ssm12.login.LoginManager;
import com.samsung.techwin.model.cache.Page;

import java.util.ArrayList;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the host for a person trying the app (stubs/start.sh runs it): starts the management and
 * redirection stand-ins, launches the login screen, logs in (launcher.host, launcher.port,
 * launcher.id, launcher.password override the stand-in's account), prints the site list, opens
 * its row 0 and prints the player's cells, then stops the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	private static void idleFor(long millis) throws InterruptedException {
		long until = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < until) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private static void type(LoginActivity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void run() throws Exception {
		ManagementServer server = new ManagementServer(0);
		Properties targets = new Properties();
		targets.setProperty("MG-0051", "127.0.0.1:" + server.getPort() + ":554");
		RedirectionServer redirection = new RedirectionServer(targets);
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			type(login, R.id.Login_Host, System.getProperty("launcher.host", "127.0.0.1"));
			type(login, R.id.Login_Port, System.getProperty("launcher.port", String.valueOf(server.getPort())));
			type(login, R.id.Login_Id, System.getProperty("launcher.id", server.getAccount("id")));
			type(login, R.id.Login_Password, System.getProperty("launcher.password", server.getAccount("password")));
			login.findViewById(R.id.Login_Button).performClick();
			for (int i = 0; i < 100 && !LoginManager.isLoggedIn(); i++) {
				idleFor(100);
			}
			System.out.println("Login: " + (LoginManager.isLoggedIn() ? "logged in"
					: ((TextView) login.findViewById(R.id.Login_Message)).getText()));
			if (!LoginManager.isLoggedIn()) {
				return;
			}

			MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
			LiveActivityGroup live = (LiveActivityGroup) main.getLocalActivityManager().getActivity("live");
			android.app.Activity sites = live.getLocalActivityManager().getActivity("view1");
			System.out.println("Site list: " + ((TextView) sites.findViewById(R.id.left_text)).getText());
			ListView list = sites.findViewById(R.id.DeviceListView);
			ListAdapter rows = list.getAdapter();
			for (int i = 0; i < rows.getCount(); i++) {
				System.out.println("  row " + i + ": " + ((TextView) rows.getView(i, null, list)).getText());
			}

			list.performItemClick(null, 0, 0);
			Intent player = shadowOf(sites).getNextStartedActivity();
			ActivityController<LivePlayerActivity> controller = Robolectric.buildActivity(LivePlayerActivity.class, player).setup();
			idleFor(200);
			LivePlayerView view = (LivePlayerView) controller.get().findViewById(R.id.LivePlayerView);
			ShadowBitmapSurfaceView.show(view);
			idleFor(3000);
			System.out.println("Player, " + view.getWidth() + "x" + view.getHeight() + ", page of cell " + view.getStartIndex() + ":");
			ArrayList<?> cells = ReflectionHelpers.getField(view, "channels");
			for (int i = 0; i < cells.size(); i++) {
				DrawStream cell = (DrawStream) cells.get(i);
				Page camera = LoginManager.findPage(cell.getChannel());
				int state = ReflectionHelpers.getField(cell, "drawState");
				String shown = cell.isShowingVideo() ? "playing" : state == 0 ? "connecting" : state == 1 ? "connection failed"
						: state == 4 ? "not on this page" : state == 6 || state == 7 ? "disconnected" : "state " + state;
				System.out.println("  cell " + i + ": " + camera.getName() + " (camera " + cell.getChannel() + ") " + shown);
			}
			controller.pause().stop().destroy();
			LoginManager.getInstance().logout();
			idleFor(500);
		} finally {
			server.stop();
			redirection.stop();
		}
	}
}

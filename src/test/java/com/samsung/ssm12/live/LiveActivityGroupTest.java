/*
 * Exercises the live tab after a real login against the loopback servers. It checks the site list
 * rows, the Favorite and Layout buttons that swap the group's child views, and the Layout button's
 * state after a failed login. Each test starts fresh servers and logs out afterwards, because
 * LoginManager keeps the session in static state across tests. Child activities are looked up by
 * id in the group's LocalActivityManager.
 */
package com.samsung.ssm12.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.StandIns;
import com.samsung.ssm12.AppDriver;
import com.samsung.ssm12.MainActivity;
import com.samsung.ssm12.R;
import com.samsung.ssm12.db.FavoriteDatabase;
import com.samsung.ssm12.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityGroupTest {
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

	private static LiveActivityGroup liveGroup(MainActivity main) {
		// The main screen hosts the live tab as an embedded activity with the id live.
		return (LiveActivityGroup) main.getLocalActivityManager().getActivity("live");
	}

	private static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		ArrayList<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Builds each row through the adapter and reads its text, which assumes every row view
			// is a TextView.
			rows.add(((TextView) adapter.getView(i, null, list)).getText().toString());
		}
		return rows;
	}

	private static void click(ListView list, int position) {
		// Passes no row view and uses the position as the row id too.
		list.performItemClick(null, position, position);
	}

	private static Intent nextStarted() {
		// Reads the starts recorded on the application rather than on a single activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void siteListRowsPlayTheSiteOrADeviceAndOpenSubSites() {
		LiveActivityGroup group = liveGroup(AppDriver.login(standIns));
		LiveSiteListActivity sites = (LiveSiteListActivity) group.getLocalActivityManager().getActivity("view1");
		ListView list = sites.findViewById(R.id.DeviceListView);
		assertEquals("Site List", ((TextView) sites.findViewById(R.id.left_text)).getText().toString());
		assertEquals(List.of("Headquarters", "Warehouse", "Lobby NVR"), rows(list));
		assertTrue(sites.findViewById(R.id.Layout_Button).isEnabled());

		// Row 0 is a site, and playing it passes PlayType 0 with the site's UID.
		click(list, 0);
		Intent site = nextStarted();
		assertEquals(LivePlayerActivity.class.getName(), site.getComponent().getClassName());
		assertEquals(0, site.getIntExtra("PlayType", -1));
		assertEquals(1, site.getIntExtra("SiteUid", -1));

		// Row 2 is a device, played with a nonzero PlayType that also carries its site and device
		// UIDs.
		click(list, 2);
		Intent device = nextStarted();
		assertTrue(device.getIntExtra("PlayType", 0) != 0);
		assertEquals(1, device.getIntExtra("SiteUid", -1));
		assertEquals(100, device.getIntExtra("DeviceUid", -1));

		// Row 1 is a sub-site. It opens in the same view1 activity, whose title and rows change to
		// that site's content.
		click(list, 1);
		assertEquals(sites, group.getLocalActivityManager().getActivity("view1"));
		assertEquals("Warehouse", ((TextView) sites.findViewById(R.id.left_text)).getText().toString());
		assertEquals(List.of("Warehouse", "Store DVR"), rows(list));
	}

	@Test
	public void favoriteAndLayoutButtonsShowTheirViews() throws Exception {
		LiveActivityGroup group = liveGroup(AppDriver.login(standIns));
		ContentValues favorite = new ContentValues();
		favorite.put("site_uid", 1);
		favorite.put("comment", "Front door");
		favorite.put("sequence", 1);
		// The row is inserted before the Favorite button is pressed, and its comment text is what
		// the list row shows.
		new FavoriteDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("favorite", null, favorite);

		LiveSiteListActivity sites = (LiveSiteListActivity) group.getLocalActivityManager().getActivity("view1");
		sites.findViewById(R.id.Favorite_Button).performClick();
		LiveCameraListActivity favorites = (LiveCameraListActivity) group.getLocalActivityManager().getActivity("view0");
		assertEquals("Favorite", ((TextView) favorites.findViewById(R.id.left_text)).getText().toString());
		assertEquals(List.of("Front door"), rows(favorites.findViewById(R.id.DeviceListView)));

		favorites.findViewById(R.id.Layout_Button).performClick();
		LiveCameraListActivity layout = (LiveCameraListActivity) group.getLocalActivityManager().getActivity("view2");
		assertEquals("Layout", ((TextView) layout.findViewById(R.id.left_text)).getText().toString());
		assertEquals(List.of("Entrance", "Dock"), rows(layout.findViewById(R.id.DeviceListView)));

		// Before the Site button is pressed, the site list's decor view is its own root and so is
		// not attached. Afterwards it sits under the group's window.
		android.view.View siteView = sites.getWindow().getDecorView();
		assertEquals(siteView, siteView.getRootView());
		layout.findViewById(R.id.Site_Button).performClick();
		assertEquals(group.getWindow().getDecorView().getRootView(), siteView.getRootView());
		assertTrue(siteView.getRootView() != siteView);
	}

	@Test
	public void theLayoutButtonIsDisabledWithoutLayoutOne() {
		AppDriver.typeLogin(standIns, "wrong-password-1");
		// A failed login leaves layout 1 absent, which is the case this test checks.
		StandIns.await(() -> LoginManager.getLayoutList(1) == null);
		// The group is built on its own, without a main screen, because no login succeeded.
		LiveActivityGroup group = Robolectric.buildActivity(LiveActivityGroup.class).setup().get();
		LiveSiteListActivity sites = (LiveSiteListActivity) group.getLocalActivityManager().getActivity("view1");
		assertFalse(sites.findViewById(R.id.Layout_Button).isEnabled());
	}
}

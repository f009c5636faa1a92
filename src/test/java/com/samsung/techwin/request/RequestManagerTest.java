/*
 * Runs RequestManager against the server held by StandIns and checks that each request's parsed
 * result reaches the listener with the expected content. One lambda stores results and codes by
 * request id into two maps and serves as both constructor listeners. answer() waits for a
 * request's entry, requires code 0 and hands back the payload, which each test casts to the model
 * it expects. Tests log in first with connect then sendAddSession. After each test a session
 * delete is sent and its result awaited before standIns.stop() is called.
 */
package com.samsung.techwin.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.samsung.StandIns;
import com.samsung.techwin.api.model.ConnectionInfo;
import com.samsung.techwin.api.model.user.LockTimeInfo;
import com.samsung.techwin.model.cache.Chapter;
import com.samsung.techwin.model.cache.Library;
import com.samsung.techwin.model.cache.Shelf;
import com.samsung.techwin.schedule.EventSlotHolder;
import com.samsung.techwin.schedule.EventType;
import com.samsung.techwin.schedule.FlagHolder;
import com.samsung.techwin.schedule.GridCellMap;
import com.samsung.techwin.schedule.IntArrayHolder;
import com.samsung.techwin.schedule.LabeledItemMap;
import com.samsung.techwin.schedule.ScheduleEntryMap;
import com.samsung.techwin.schedule.grid.ChannelMap;
import com.samsung.techwin.schedule.grid.GroupHolder;
import com.samsung.techwin.schedule.grid.RangeMap;
import com.samsung.techwin.schedule.layout.LayoutRefMap;

import java.util.GregorianCalendar;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
	private StandIns standIns;
	private final HashMap<Integer, CgiResult> results = new HashMap<>();
	private final HashMap<Integer, Integer> codes = new HashMap<>();
	private RequestManager manager;

	@Before
	public void start() throws Exception {
		standIns = new StandIns();
		ResponseListener listener = (request, code, result) -> {
			results.put(request, result);
			codes.put(request, code);
		};
		// The same lambda fills both constructor parameters, so answers from either path land in
		// the same two maps.
		manager = new RequestManager(listener, listener::onResult);
	}

	@After
	public void stop() throws Exception {
		// Only the delete's arrival is awaited, not its code, so this also ends tests whose login
		// was refused.
		int delete = manager.sendDeleteSession();
		StandIns.await(() -> results.containsKey(delete));
		standIns.stop();
	}

	private ConnectionInfo account(String password) {
		return new ConnectionInfo(StandIns.ID, password, "127.0.0.1", standIns.server.getPort());
	}

	private Object answer(int request) {
		StandIns.await(() -> results.containsKey(request));
		// Boxed so the call resolves to assertEquals(Object, Object); a plain 0 against an Integer
		// is ambiguous with the long overload, and a missing code fails as null instead of
		// throwing.
		assertEquals(Integer.valueOf(0), codes.get(request));
		return results.get(request).getPayload();
	}

	private int login(ConnectionInfo info) {
		manager.connect(info);
		return manager.sendAddSession(org.robolectric.RuntimeEnvironment.getApplication());
	}

	@Test
	public void sessionAndServerListsReachTheListener() {
		// The user group 3 returned here is the one the following requests ask about.
		LockTimeInfo user = (LockTimeInfo) answer(login(account(StandIns.PASSWORD)));
		assertEquals(10, user.getUid());
		assertEquals(3, user.getUserGroupUid());

		assertEquals(1048576, ((RangeMap) answer(manager.sendUserGroup(3))).getRanges().get(3).getPermission());
		GroupHolder mapping = (GroupHolder) answer(manager.sendChannelsInUserGroup(3));
		assertEquals(5, mapping.getGroupMap().getGroups().get(1).getCells().size());
		assertEquals("Warehouse", ((ChannelMap) answer(manager.sendSiteList())).getChannel(2).getName());
		Shelf gateways = (Shelf) answer(manager.sendMediaGatewayList());
		assertEquals("127.0.0.1", gateways.getItem(50).getAddress());
		assertTrue(gateways.getItem(51).isDdnsActive());
		// Device 100 is found in the list for gateway 50, whose exact query string is checked
		// below.
		Chapter device = (Chapter) ((Library) answer(manager.sendDeviceList(50))).getChapters().get(100);
		assertEquals("Lobby NVR", device.getBook().getName());
		assertEquals("Entrance", device.getPage(1001).getName());
		assertEquals(2, ((LayoutRefMap) answer(manager.sendUserGroupLayoutList(3))).getRef(1).getLayout().getSegments().size());
		assertEquals(1, ((GroupHolder) answer(manager.sendLayoutsInUserGroup(3))).getGroupMap().getGroups().valueAt(0).getCells().size());
		assertTrue(standIns.server.requests().contains("GET /V1/MediaGateway/Device/List?Type=usergroup&UnitID=50"));
	}

	@Test
	public void deviceRequestsReachTheirListeners() {
		ConnectionInfo info = account(StandIns.PASSWORD);
		answer(login(info));
		manager.subscribe(info);

		assertEquals("Window", ((LabeledItemMap) answer(manager.getPresetList(info, 1001))).getItems().get(2).getName());
		ScheduleEntryMap status = (ScheduleEntryMap) answer(manager.getSystemInfo(info, 100, -1));
		assertEquals(1, status.getEntry(1001).getStatus());
		assertEquals(0, status.getEntry(1004).getStatus());
		// MONTH is zero-based, so MARCH is 2.
		assertEquals(GregorianCalendar.MARCH, status.getEntry(1001).getStartCalendar(2026).get(GregorianCalendar.MONTH));
		assertEquals(1920, ((GridCellMap) answer(manager.getDeviceProfile(info, 100, 1001, 1))).getCells().get(1).getWidth());
		// December 2026 gives 31 flags, index 0 being the 1st; the 1st is set and the 3rd is not.
		boolean[] days = ((FlagHolder) answer(manager.getCalendar(info, 100, 1001, 2026, 12))).getFlags();
		assertEquals(31, days.length);
		assertTrue(days[0]);
		assertFalse(days[2]);
		EventSlotHolder timeline = (EventSlotHolder) answer(manager.getTimeline(info, 9008, 100, 1001, "UTC", "20261215", "000000", 86400));
		assertEquals(EventType.MotionDetection, timeline.getSlots()[1].getType());
		EventSlotHolder timeline2 = (EventSlotHolder) answer(manager.getTimeline(info, 9009, 100, 1001, "UTC", "20261215", "000000", 86400));
		// 6 * 3600000 = 21,600,000 ms, so the first slot of this timeline spans exactly six hours.
		assertEquals(6 * 3600000L, timeline2.getSlots()[0].getEnd().getTimeInMillis() - timeline2.getSlots()[0].getStart().getTimeInMillis());
		// Month 11 is December, so the request must carry date=20261215, as the last check
		// requires.
		assertEquals(2, ((IntArrayHolder) answer(manager.getOverlapCount(info, 100, new GregorianCalendar(2026, 11, 15)))).getValues()[1]);
		answer(manager.sendPtzMove(info, 9000, 1001));
		answer(manager.sendZoom(info, 9004, 1001));
		answer(manager.sendFocus(info, 9007, 1001));
		assertEquals("OK", answerText(manager.gotoPreset(info, 0, 1001, 2)));
		// The server keeps exact method and query strings, so a change in parameter order fails
		// these checks.
		assertTrue(standIns.server.requests().contains("GET /cgi-bin/sdk/ptz.cgi?uid=1001&move=left&move=stop"));
		assertTrue(standIns.server.requests().contains("GET /cgi-bin/sdk/device.cgi?msubmenu=preset&action=goto&camerauid=1001&PresetNumber=2"));
		assertTrue(standIns.server.requests().contains("GET /cgi-bin/sdk/search_sdk.cgi?msubmenu=overlapcount&action=view&deviceuid=100&date=20261215"));
	}

	/**
	 * Trimmed so surrounding whitespace or line ends in the answer body do not matter.
	 */
	private String answerText(int request) {
		answer(request);
		return results.get(request).getText().trim();
	}

	@Test
	public void aWrongPasswordIsRefused() {
		int request = login(account("wrong-password-1"));
		StandIns.await(() -> results.containsKey(request));
		assertEquals(Integer.valueOf(401), codes.get(request));
		// A refused login still delivers a result entry, only without a payload.
		assertNull(results.get(request).getPayload());
		// The server lists only requests whose signature checked out, so the empty list shows
		// nothing arrived signed with the account's password; a bad signature is what it answers
		// 401 to.
		assertTrue(standIns.server.requests().isEmpty());
	}

	@Test
	public void aFileSessionIsRedirectedFirst() {
		ConnectionInfo unknown = new ConnectionInfo(StandIns.ID, StandIns.PASSWORD, "SITE-9999");
		// SITE-9999 and SITE-0002 are refused with codes 2 and 3 before any signed request reaches
		// the server.
		int refused = login(unknown);
		StandIns.await(() -> results.containsKey(refused));
		assertEquals(Integer.valueOf(2), codes.get(refused));
		int badPort = login(new ConnectionInfo(StandIns.ID, StandIns.PASSWORD, "SITE-0002"));
		StandIns.await(() -> results.containsKey(badPort));
		assertEquals(Integer.valueOf(3), codes.get(badPort));
		assertTrue(standIns.server.requests().isEmpty());

		ConnectionInfo known = new ConnectionInfo(StandIns.ID, StandIns.PASSWORD, "SITE-0001");
		assertEquals(10, ((LockTimeInfo) answer(login(known))).getUid());
		// Login writes the resolved port back into the same ConnectionInfo, so it now equals the
		// server's port.
		assertEquals(standIns.server.getPort(), known.getPort());
	}
}

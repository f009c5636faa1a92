/*
 * A single instance drives login as a chain of requests. login() sends the add-session request;
 * the answer of type 5013 gives the user group and sends five more; the gateway list adds one
 * device-list request per gateway. pending counts the answers still due, login completes when it
 * reaches 0, and any failed answer ends it at once. The answers fill the caches that the static
 * find and get methods read for the screens, so these return null or empty lists until the
 * matching answer has arrived.
 */
package com.samsung.ssm12.login;

import android.content.Context;
import android.util.SparseArray;

import com.samsung.ssm12.R;
import com.samsung.techwin.api.model.ConnectionInfo;
import com.samsung.techwin.api.model.user.LockTimeInfo;
import com.samsung.techwin.model.cache.Book;
import com.samsung.techwin.model.cache.Chapter;
import com.samsung.techwin.model.cache.Item;
import com.samsung.techwin.model.cache.Library;
import com.samsung.techwin.model.cache.Page;
import com.samsung.techwin.model.cache.Shelf;
import com.samsung.techwin.request.CgiResult;
import com.samsung.techwin.request.RequestManager;
import com.samsung.techwin.request.ResponseListener;
import com.samsung.techwin.schedule.grid.Cell;
import com.samsung.techwin.schedule.grid.Channel;
import com.samsung.techwin.schedule.grid.ChannelMap;
import com.samsung.techwin.schedule.grid.Group;
import com.samsung.techwin.schedule.grid.GroupHolder;
import com.samsung.techwin.schedule.grid.Range;
import com.samsung.techwin.schedule.grid.RangeMap;
import com.samsung.techwin.schedule.layout.Layout;
import com.samsung.techwin.schedule.layout.LayoutRef;
import com.samsung.techwin.schedule.layout.LayoutRefMap;

import java.util.ArrayList;

/**
 * Logs in and keeps what the screens read: sites (channels), the cameras each site holds for the
 * user group, media gateways (items), their devices (books) and cameras (pages), and layouts.
 */
public final class LoginManager implements ResponseListener {

	/**
	 * Told once when login ends: 0 on success, else the string id of the message to show.
	 */
	public interface Listener {
		void onLoginResult(int message);
	}

	/**
	 * Created eagerly; every static accessor reads this one instance.
	 */
	private static final LoginManager instance = new LoginManager();
	/**
	 * Set when a login completes and cleared by logout.
	 */
	private static boolean loggedIn = false;

	public String userId = "";
	private ServerInfo serverInfo;
	private RequestManager requestManager;
	private ConnectionInfo connection;
	/**
	 * The current login's listener. finish clears it, so answers that arrive after login has ended
	 * are dropped.
	 */
	private Listener listener;
	/**
	 * Receives answers of type 5000, also after login.
	 */
	private ResponseListener statusListener;
	/**
	 * Answers still due before login counts as complete.
	 */
	private int pending;
	/**
	 * User group uid from the 5013 answer, used to pick its permission range out of the 5018
	 * answer.
	 */
	private int userGroup;

	private ChannelMap sites;
	private GroupHolder siteCameras;
	private Shelf gateways;
	private final ArrayList<Library> devices = new ArrayList<Library>();
	private LayoutRefMap layouts;

	public static LoginManager getInstance() {
		return instance;
	}

	public static void setLoggedIn(boolean value) {
		loggedIn = value;
	}

	public static boolean isLoggedIn() {
		return loggedIn;
	}

	public static ServerInfo getCurrentUser() {
		return instance.serverInfo;
	}

	/**
	 * Call on the main thread: the answers come back on it. The session keep-alive starts once
	 * the server has accepted the account.
	 */
	public void login(Context context, ServerInfo info, Listener listener) {
		this.serverInfo = info;
		this.listener = listener;
		userId = info.userId;
		// Caches from an earlier login are dropped, so the screens see nothing until the new
		// answers arrive.
		sites = null;
		siteCameras = null;
		gateways = null;
		devices.clear();
		layouts = null;
		RequestManager.init(context.getApplicationContext(), new SessionReceiver());
		requestManager = new RequestManager(this, null);
		connection = new ConnectionInfo(info.userId, info.password, info.host, info.port);
		requestManager.connect(connection);
		requestManager.subscribe(connection);
		// One answer is due: the answer to the add-session request sent next.
		pending = 1;
		requestManager.sendAddSession(context.getApplicationContext());
	}

	/**
	 * Deletes the server session, which also stops the keep-alive.
	 */
	public void logout() {
		setLoggedIn(false);
		if (requestManager != null) {
			requestManager.sendDeleteSession();
		}
	}

	/**
	 * Asks the server for the system info of every device; the answer goes to listener.
	 */
	public static void requestSystemInfo(ResponseListener listener) {
		instance.statusListener = listener;
		// Precondition: a login has run, since only login() sets requestManager.
		instance.requestManager.getSystemInfo(instance.connection, -1, -1);
	}

	@Override
	public void onResult(int requestId, int commandCode, CgiResult result) {
		// Status answers bypass the login bookkeeping and never touch pending.
		if (result != null && result.getType() == 5000 && statusListener != null) {
			statusListener.onResult(requestId, commandCode, result);
			return;
		}
		// Once login has finished, all other answers are ignored.
		if (listener == null) {
			return;
		}
		Object payload = result == null ? null : result.getPayload();
		if (commandCode != 0 || payload == null) {
			// Only a 5013 answer with a code from 400 to 999 counts as a refused account; every
			// other failure reports that the server cannot be reached.
			boolean refused = result != null && result.getType() == 5013 && commandCode >= 400 && commandCode < 1000;
			finish(refused ? R.string.Device_Incorrect_ID_Password : R.string.Cannot_Connect_To_Server);
			return;
		}
		switch (result.getType()) {
			case 5013: {
				userGroup = ((LockTimeInfo) payload).getUserGroupUid();
				// Five requests follow. This answer's own decrement below then leaves pending at
				// 5: 1 + 5 - 1.
				pending += 5;
				requestManager.sendUserGroup(userGroup);
				requestManager.sendChannelsInUserGroup(userGroup);
				requestManager.sendSiteList();
				requestManager.sendMediaGatewayList();
				requestManager.sendUserGroupLayoutList(userGroup);
				break;
			}
			case 5018: {
				Range range = ((RangeMap) payload).getRanges().get(userGroup);
				// With no range for the group, the user gets no permission flags.
				serverInfo.permissions = range == null ? 0 : range.getPermission();
				break;
			}
			case 5019:
				siteCameras = (GroupHolder) payload;
				break;
			case 5021:
				sites = (ChannelMap) payload;
				break;
			case 5020: {
				gateways = (Shelf) payload;
				SparseArray items = gateways.getItems();
				// One device-list answer is due per gateway. Example: with pending at 5 and two
				// gateways, this answer leaves 5 + 2 - 1 = 6; the four other group answers and the
				// two device lists then bring it to 0.
				pending += items.size();
				for (int i = 0; i < items.size(); i++) {
					requestManager.sendDeviceList(((Item) items.valueAt(i)).getUid());
				}
				break;
			}
			case 5016:
				// Each 5016 answer is one gateway's device library.
				devices.add((Library) payload);
				break;
			case 5023:
				layouts = (LayoutRefMap) payload;
				break;
		}
		// Every answer that reaches here counts down once, including types not listed above.
		if (--pending == 0) {
			setLoggedIn(true);
			finish(0);
		}
	}

	private void finish(int message) {
		Listener done = listener;
		// Cleared before the call so the listener is told only once; later answers stop at the
		// null check in onResult.
		listener = null;
		done.onLoginResult(message);
	}

	public static Channel findChannel(int siteUid) {
		return instance.sites == null ? null : instance.sites.getChannel(siteUid);
	}

	public static Item findItem(int gatewayUid) {
		return instance.gateways == null ? null : instance.gateways.getItem(gatewayUid);
	}

	public static Book findBook(int deviceUid) {
		// The first library whose chapters hold the device uid wins.
		for (Library library : instance.devices) {
			Chapter chapter = (Chapter) library.getChapters().get(deviceUid);
			if (chapter != null) {
				return chapter.getBook();
			}
		}
		return null;
	}

	public static Page findPage(int cameraUid) {
		// Scans every chapter of every library; the first page with the uid wins.
		for (Library library : instance.devices) {
			SparseArray chapters = library.getChapters();
			for (int i = 0; i < chapters.size(); i++) {
				Page page = ((Chapter) chapters.valueAt(i)).getPage(cameraUid);
				if (page != null) {
					return page;
				}
			}
		}
		return null;
	}

	/**
	 * The cameras of layout n, in the layout's order, or null when there is no such layout.
	 */
	public static ArrayList getLayoutList(int n) {
		LayoutRef ref = instance.layouts == null ? null : instance.layouts.getRef(n);
		if (ref == null || ref.getLayout() == null) {
			return null;
		}
		ArrayList<Page> pages = new ArrayList<Page>();
		Layout layout = ref.getLayout();
		// SparseArray values come in ascending key order. Cameras not found in any library are
		// skipped, so the list can be shorter than the layout.
		for (int i = 0; i < layout.getSegments().size(); i++) {
			Page page = findPage(layout.getSegments().valueAt(i).getCameraUid());
			if (page != null) {
				pages.add(page);
			}
		}
		return pages;
	}

	/**
	 * The sites whose parent is siteUid.
	 */
	public static ArrayList<Channel> getSubSites(int siteUid) {
		ArrayList<Channel> list = new ArrayList<Channel>();
		SparseArray<Channel> channels = instance.sites == null ? new SparseArray<Channel>() : instance.sites.getChannels();
		for (int i = 0; i < channels.size(); i++) {
			// The site itself is left out even if it names itself as parent.
			if (channels.valueAt(i).getParentUid() == siteUid && channels.valueAt(i).getUid() != siteUid) {
				list.add(channels.valueAt(i));
			}
		}
		return list;
	}

	/**
	 * The cameras the user group sees in a site, of one device or, with deviceUid -1, of all.
	 */
	public static ArrayList<Page> getCameras(int siteUid, int deviceUid) {
		ArrayList<Page> list = new ArrayList<Page>();
		// Null when the site has no group or those answers have not arrived, which gives an empty
		// list.
		Group group = instance.siteCameras == null || instance.siteCameras.getGroupMap() == null ? null
				: instance.siteCameras.getGroupMap().getGroups().get(siteUid);
		for (int i = 0; group != null && i < group.getCells().size(); i++) {
			Cell cell = group.getCells().valueAt(i);
			Page page = findPage(cell.getUid());
			// A cell's parent uid is compared with the device uid, and cameras with no page in the
			// device libraries are left out.
			if (page != null && (deviceUid == -1 || cell.getParentUid() == deviceUid)) {
				list.add(page);
			}
		}
		return list;
	}

	/**
	 * The devices holding the cameras of a site, each once.
	 */
	public static ArrayList<Book> getDevices(int siteUid) {
		ArrayList<Book> list = new ArrayList<Book>();
		for (Page page : getCameras(siteUid, -1)) {
			Book book = findBook(page.getParentUid());
			// contains keeps each device once, in the order of its first camera.
			if (book != null && !list.contains(book)) {
				list.add(book);
			}
		}
		return list;
	}
}

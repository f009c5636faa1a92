/*
 * onCreate resolves the site or device to play from the intent and LoginManager, then sets up
 * LivePlayerView and starts playback. The cells are finished in surfaceCreated, once the surface
 * exists. Messages from the view come back through handler on the main thread, and touches become
 * paging drags or taps. Camera status is fetched through LoginManager, and the answer goes
 * straight to the view.
 */
package com.samsung.ssm12.live;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.samsung.ssm12.R;
import com.samsung.ssm12.TheApp;
import com.samsung.ssm12.login.LoginManager;
import com.samsung.ssm12.login.ServerInfo;
import com.samsung.techwin.model.cache.Book;
import com.samsung.techwin.request.CgiResult;
import com.samsung.techwin.request.ResponseListener;
import com.samsung.techwin.schedule.ScheduleEntryMap;
import com.samsung.techwin.schedule.grid.Channel;

/**
 * Plays the cameras of a site (PlayType 0, SiteUid) or of a device (DeviceUid), four to a page.
 * A tap enlarges the cell under it, or returns to the grid; a horizontal drag pages the grid.
 * It asks for the cameras' status on opening and on what=20; the Capture button saves the shown camera.
 */
public class LivePlayerActivity extends Activity implements SurfaceHolder.Callback, View.OnTouchListener {
	LivePlayerView playerView;
	private int siteUid;
	private float downX;
	private boolean dragging;

	/**
	 * Passed to the view in init. what 11 shows the string id in arg1, what 20 asks for camera
	 * status again, and what 3 reports a capture result, which counts as saved when arg2 is 0.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 11) {
				Toast.makeText(LivePlayerActivity.this, msg.arg1, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 20) {
				requestCameraStatus();
			} else if (msg.what == 3) {
				Toast.makeText(LivePlayerActivity.this, msg.arg2 == 0 ? R.string.Capture_Saved : R.string.Capture_Failed,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveplayer);
		TheApp.attach(this);

		int playType = getIntent().getIntExtra("PlayType", 0);
		siteUid = getIntent().getIntExtra("SiteUid", 1);
		// Site play ignores any DeviceUid; -1 makes getCameras return every camera the user group
		// sees in the site.
		int deviceUid = playType == 0 ? -1 : getIntent().getIntExtra("DeviceUid", -1);
		ServerInfo serverInfo = LoginManager.getCurrentUser();
		Channel site = LoginManager.findChannel(siteUid);
		// Writes the site name into the ServerInfo that LoginManager holds, so later readers of
		// the current user see the site being watched.
		serverInfo.siteName = site == null ? "" : site.getName();
		Book device = LoginManager.findBook(deviceUid);
		// The title is the device name for device play when the device is known, else the site
		// name.
		String name = playType == 0 || device == null ? serverInfo.siteName : device.getName();

		playerView = (LivePlayerView) findViewById(R.id.LivePlayerView);
		playerView.init(4, serverInfo, LoginManager.getCameras(siteUid, deviceUid), handler, name);
		// Registered in onCreate, before the surface exists, so this activity is told when the
		// surface is created.
		playerView.getHolder().addCallback(this);
		playerView.setOnTouchListener(this);
		playerView.initStream();
		playerView.startPlayback();
		findViewById(R.id.Capture_Button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playerView.saveCapture();
			}
		});
	}

	/**
	 * The cells show each camera's status, and single view plays the audio of a camera with audio on.
	 */
	private void requestCameraStatus() {
		// Each call replaces the listener that LoginManager routes status answers to. Only answers
		// with command code 0 and a payload reach the view.
		LoginManager.requestSystemInfo(new ResponseListener() {
			@Override
			public void onResult(int requestId, int commandCode, CgiResult result) {
				if (commandCode == 0 && result.getPayload() != null) {
					playerView.updateCameraStatus(requestId, ((ScheduleEntryMap) result.getPayload()).getEntries());
				}
			}
		});
	}

	/**
	 * The view's own callback has built the cells by now; the site's favorites are marked on them.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		playerView.markFavorites(siteUid);
		playerView.openChannels();
		requestCameraStatus();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Measured from the last ACTION_DOWN. It has no meaning on the down event itself, which
		// resets downX.
		int step = (int) (event.getX() - downX);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Once the finger has moved more than 20 pixels from where it went down, the
				// gesture stays a drag until the next down. Example: down at x 100, a move to 115
				// gives step 15 and no drag; a move to 125 gives 25, so the grid is offset by 25.
				dragging = dragging || Math.abs(step) > 20;
				// Paging applies only while getStandAlong is negative, the same state in which a
				// tap selects a cell.
				if (dragging && playerView.getStandAlong() < 0 && step != 0) {
					playerView.updateSwipeOffset(step, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					// A release after a drag resets the offset to 0 and is not treated as a tap.
					playerView.updateSwipeOffset(0, 0);
				} else if (playerView.getStandAlong() < 0) {
					playerView.selectCellAt((int) event.getX(), (int) event.getY());
				} else {
					playerView.setStandalong(-1);
				}
				break;
		}
		// Consuming every event keeps the move and up events of the gesture coming to this
		// listener.
		return true;
	}

	@Override
	protected void onDestroy() {
		// The view is torn down before the activity finishes its own destruction.
		playerView.destroy(true);
		super.onDestroy();
	}
}

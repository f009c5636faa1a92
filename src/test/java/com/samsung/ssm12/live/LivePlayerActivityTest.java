/*
 * Plays sites and devices in the live player against the loopback servers and checks paging,
 * single-cell view, capture, favorites, status and audio. Each test logs in first. play builds the
 * activity from an intent and attaches a bitmap-backed surface, and stop tears down the activity,
 * the session and the servers in that order. Private player state is read by reflection.
 */
package com.samsung.ssm12.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import com.samsung.StandIns;
import com.samsung.ssm12.AppDriver;
import com.samsung.ssm12.R;
import com.samsung.ssm12.common.DrawStream;
import com.samsung.ssm12.db.FavoriteDatabase;
import com.samsung.ssm12.login.LoginManager;
import com.samsung.ssm12.util.BlobCodec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.ShadowBitmapSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerActivityTest {
	private StandIns standIns;
	private ActivityController<LivePlayerActivity> controller;
	private LivePlayerView view;
	private Bitmap surface;

	@Before
	public void start() throws Exception {
		standIns = new StandIns();
		AppDriver.login(standIns);
	}

	@After
	public void stop() throws Exception {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		LoginManager.getInstance().logout();
		standIns.stop();
	}

	private void play(int playType, int siteUid, int deviceUid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlayerActivity.class);
		intent.putExtra("PlayType", playType);
		intent.putExtra("SiteUid", siteUid);
		intent.putExtra("DeviceUid", deviceUid);
		controller = Robolectric.buildActivity(LivePlayerActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		view = controller.get().playerView;
		// The returned bitmap is what pixelAt samples for the frame checks.
		surface = ShadowBitmapSurfaceView.show(view);
	}

	private DrawStream cell(int index) {
		// Reads the view's private channels list. Indices run over all cameras of the site, not
		// just the current page.
		ArrayList<?> cells = ReflectionHelpers.getField(view, "channels");
		return (DrawStream) cells.get(index);
	}

	private void touch(int action, float x, float y) {
		// Feeds the event straight to the activity's touch handler, with the player view as its
		// source.
		controller.get().onTouch(view, MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private int pixelAt(Rect rect) {
		synchronized (surface) {
			return surface.getPixel(rect.centerX(), rect.centerY());
		}
	}

	@Test
	public void theCamerasOfASiteOpenFourToAPageAndDrawFrames() {
		play(0, 1, -1);
		// All five cameras of site 1 are counted, even though a page shows four.
		assertEquals(5, view.getCameraCount());
		// Camera 1004 opens too, but the system info shows it disconnected.
		for (int camera = 1001; camera <= 1003; camera++) {
			int uid = camera;
			StandIns.await(() -> view.isStreamActive(uid));
		}
		// Cell 3 still holds a stream handle, although that camera never becomes active.
		assertTrue(cell(3).getHandle() != -1);
		// Camera 1005 is the fifth camera and sits on the second page, so it is not opened.
		assertFalse(view.isStreamActive(1005));
		StandIns.await(() -> pixelAt(view.getChannelRect(0)) != Color.BLACK);
		// Four cameras to a page means a two-by-two grid, so each cell is half the view wide.
		assertTrue(cell(0).getDrawRect().width() == view.getWidth() / 2);
	}

	@Test
	public void theCamerasOfADdnsDeviceOpenThroughRedirection() {
		play(1, 2, 200);
		assertEquals(2, view.getCameraCount());
		StandIns.await(() -> view.isStreamActive(2001) && view.isStreamActive(2002));
	}

	@Test
	public void anOpenThatFailsMarksItsTile() throws Exception {
		// Without the redirection server the open fails, and the first tile's drawState becomes 1.
		standIns.redirection.stop();
		play(1, 2, 200);
		StandIns.await(() -> (int) ReflectionHelpers.getField(cell(0), "drawState") == 1);
		assertFalse(view.isStreamActive(2001));
	}

	@Test
	public void aDragPastHalfTheWidthPagesAndReopens() {
		play(0, 1, -1);
		StandIns.await(() -> view.isStreamActive(1001));
		// A drag from x 300 to x 100 moves 200 pixels to the left, which pages forward.
		touch(MotionEvent.ACTION_DOWN, 300, 200);
		touch(MotionEvent.ACTION_MOVE, 200, 200);
		touch(MotionEvent.ACTION_MOVE, 100, 200);
		touch(MotionEvent.ACTION_UP, 100, 200);
		// The second page starts at index 4 and opens camera 1005 while the first page's streams
		// close.
		StandIns.await(() -> view.getStartIndex() == 4);
		StandIns.await(() -> view.isStreamActive(1005));
		assertFalse(view.isStreamActive(1001));
	}

	@Test
	public void aTapEnlargesTheCellAndASecondTapReturnsToTheGrid() {
		play(0, 1, -1);
		StandIns.await(() -> view.isStreamActive(1001) && view.isStreamActive(1002) && view.isStreamActive(1003));
		Rect second = view.getChannelRect(1);
		int gridHandle = cell(1).getHandle();
		touch(MotionEvent.ACTION_DOWN, second.centerX(), second.centerY());
		touch(MotionEvent.ACTION_UP, second.centerX(), second.centerY());
		// getStandAlong holds the enlarged cell's index, here 1; in grid view it is -1.
		assertEquals(1, view.getStandAlong());
		assertEquals(view.getWidth(), view.getChannelRect(1).width());
		// The enlarged cell plays a stream opened anew, once the grid's streams have all closed.
		StandIns.await(() -> cell(1).getHandle() != gridHandle && cell(1).getHandle() != -1 && view.isStreamActive(1002));
		assertEquals(-1, cell(0).getHandle());

		// A tap at 10,10 returns to the grid, where cell 0 reopens.
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_UP, 10, 10);
		assertEquals(-1, view.getStandAlong());
		StandIns.await(() -> cell(0).getHandle() != -1 && view.isStreamActive(1001));
	}

	@Test
	public void openStreamJumpsToThePageOfACell() {
		play(0, 1, -1);
		StandIns.await(() -> view.isStreamActive(1001));
		Rect first = view.getChannelRect(0);
		// A point inside the first cell is in the preview area; the view's bottom row of pixels is
		// not.
		assertTrue(view.isInPreviewArea(first.centerX(), first.centerY()));
		assertFalse(view.isInPreviewArea(first.centerX(), view.getHeight() - 1));

		// Opening index 4 jumps to the page that starts there and places that cell at the left
		// edge.
		assertTrue(view.openStream(4));
		assertEquals(4, view.getStartIndex());
		assertEquals(0, view.getChannelRect(4).left);
		StandIns.await(() -> view.isStreamActive(1005));
		// Index 5 is past the five cameras, so the open is refused.
		assertFalse(view.openStream(5));
	}

	@Test
	public void captureSavesAPngAndCaptureBitmapDrawsTheGrid() {
		play(0, 1, -1);
		StandIns.await(() -> view.isStreamActive(1001));
		Bitmap grid = view.captureBitmap(320, 240);
		// At 320 by 240 each grid cell is 160 by 120, so 80,60 is the centre of the first cell.
		assertTrue(grid.getPixel(80, 60) != Color.BLACK);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller.get().findViewById(R.id.Capture_Button).performClick();
		StandIns.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(view.getContext().getString(R.string.Capture_Saved), ShadowToast.getTextOfLatestToast());
		File[] saved = new File(BlobCodec.storageDirectory(), "SSM").listFiles();
		assertEquals(1, saved.length);
		// The file name joins the site, device and camera names with an eight-digit date, a
		// six-digit time and milliseconds.
		assertTrue(saved[0].getName(), saved[0].getName().matches("Headquarters-Lobby NVR-Entrance-\\d{8}-\\d{6}\\.\\d{3}\\.png"));
	}

	@Test
	public void markFavoritesMarksTheCamerasOfTheSitesFavorites() throws Exception {
		ByteArrayOutputStream blob = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(blob)) {
			// The camera UIDs go in as a Java-serialized int array, which is the form this test
			// writes into camera_uid.
			out.writeObject(new int[] { 1002, 1004 });
		}
		ContentValues favorite = new ContentValues();
		favorite.put("site_uid", 1);
		favorite.put("camera_uid", blob.toByteArray());
		favorite.put("comment", "Inside");
		favorite.put("sequence", 1);
		new FavoriteDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("favorite", null, favorite);
		play(0, 1, -1);

		boolean[] marks = new boolean[5];
		for (int i = 0; i < 5; i++) {
			marks[i] = ReflectionHelpers.getField(cell(i), "mbFavorite");
		}
		// Cameras 1002 and 1004 sit at cell indices 1 and 3, so only those two cells are marked.
		assertTrue(java.util.Arrays.equals(new boolean[] { false, true, false, true, false }, marks));
	}

	@Test
	public void theSystemInfoSetsEachCellsStatusAndSingleViewPlaysAudio() {
		AtomicInteger audioBytes = new AtomicInteger();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> audioBytes.addAndGet(data.length));
		play(0, 1, -1);
		// Camera 1004 is reported disconnected, so cell 3 gets status 0 and stays closed, while
		// cell 0 gets status 1.
		StandIns.await(() -> cell(3).getVideoStatus() == 0 && !view.isStreamActive(1004));
		assertEquals(1, cell(0).getVideoStatus());
		StandIns.await(() -> view.isStreamActive(1001));

		// A camera with audio on opens live in single view, and its audio plays.
		Rect first = view.getChannelRect(0);
		touch(MotionEvent.ACTION_DOWN, first.centerX(), first.centerY());
		touch(MotionEvent.ACTION_UP, first.centerX(), first.centerY());
		StandIns.await(() -> audioBytes.get() > 0);
		view.setAllMuted(true);
		assertFalse(cell(0).isAudioOn());
	}

	@Test
	public void aSiteWithNoCamerasOpensAnEmptyPlayer() {
		play(0, 999, -1);
		// Site 999 has no cameras, yet the activity stays open.
		assertFalse(controller.get().isFinishing());
	}
}

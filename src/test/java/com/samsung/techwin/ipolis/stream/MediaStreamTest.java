package com.samsung.techwin.ipolis.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.StandIns;
import com.samsung.techwin.api.model.RtspStream;
import com.samsung.techwin.api.model.SearchRange;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaStreamTest {
	private final List<int[]> events = new ArrayList<>();
	private final List<int[]> frames = new ArrayList<>();
	/**
	 * Volatile so the count raised by the audio callback is seen by the condition the test awaits.
	 */
	private volatile int audioPackets;

	private final MediaStream stream = new MediaStream(new MediaStream.OnMediaListener() {
		public void onAudio(AudioInfo audio, Object userCtx) {
			if (audio.getData().length == audio.getSize() && audio.getRate() == 8000) {
				audioPackets++;
			}
		}

		public void onEvent(EventInfo event, Object userCtx) {
			events.add(new int[] { event.getEventType(), event.getEventInfo(), event.getStreamHandle() });
		}

		public void onVideo(VideoInfo video, Object userCtx) {
			byte[] data = video.getData();
			// The test takes the same lock before reading the last frame, so no frame is added
			// while it indexes the list.
			synchronized (frames) {
				// The last value packs the first two bytes little-endian, e.g. 0x34, 0x12 give
				// 0x1234; the test compares it between the first and last frame.
				frames.add(new int[] { video.getStreamHandle(), video.getWidth(), video.getHeight(), data.length,
						(data[0] & 0xff) | (data[1] & 0xff) << 8 });
			}
		}
	});

	private int[] awaitEvent(int type) {
		StandIns.await(() -> events.stream().anyMatch(e -> e[0] == type));
		return events.stream().filter(e -> e[0] == type).findFirst().get();
	}

	@Test
	public void anOpenStreamSendsFramesUntilClosed() throws Exception {
		stream.initialize(4);
		RtspStream rtsp = new RtspStream("admin", "pw", "127.0.0.1", 554, 1, 1, true, -1, false);
		// open returns a handle at once; success or failure arrives later as the type 20 event, as
		// the last test also shows.
		int handle = stream.open(0, rtsp, "cell", new SearchRange(false, true));
		stream.setDisplaySize(handle, 160, 120);

		assertEquals(0, awaitEvent(20)[1]);
		assertEquals(MediaStream.STREAM_STATUS_OPEN, stream.getStreamStatus(handle));
		StandIns.await(() -> frames.size() > 2 && audioPackets > 0);
		synchronized (frames) {
			int[] frame = frames.get(frames.size() - 1);
			assertEquals(handle, frame[0]);
			// 160 * 120 * 2 = 38400 bytes: frames follow the display size set after open, at two
			// bytes per pixel.
			assertEquals(160 * 120 * 2, frame[3]);
			assertEquals(frames.get(0)[4], frame[4]);
		}
		assertEquals(15, stream.getVideoFrameRate(handle));

		stream.play(handle);
		StandIns.await(() -> stream.getStreamStatus(handle) == MediaStream.STREAM_STATUS_PLAY);
		stream.pause(handle);
		assertEquals(-100030, awaitEvent(1)[1]);

		stream.close(handle);
		assertEquals(0, awaitEvent(21)[1]);
		// The count taken once the close event arrived must be unchanged 200 ms later, so no frame
		// is delivered after close.
		int count = frames.size();
		Thread.sleep(200);
		assertEquals(count, frames.size());
		assertEquals(MediaStream.STREAM_STATUS_NOT_OPEN, stream.getStreamStatus(handle));
		assertEquals(4, stream.getAvailableStream());
		stream.destroy();
	}

	@Test
	public void aPlaybackRangeIsSentInUtcAndAFailedPauseIsReported() throws Exception {
		GregorianCalendar start = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		start.setTimeInMillis(1772366400000L);
		TimeZone zone = TimeZone.getDefault();
		// With the default zone nine hours ahead of UTC during the call, the expected string
		// matches only if getStringTime converts to UTC; the old default is restored so other
		// tests keep theirs.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
		try {
			assertEquals("20260301T120000Z", stream.getStringTime(start, true));
		} finally {
			TimeZone.setDefault(zone);
		}

		stream.initialize(1);
		SearchRange range = new SearchRange(false, true);
		range.setRange(start, start, start, true, 1, 1);
		int handle = stream.open(0, new RtspStream("admin", "pw", "127.0.0.1", 554, 1, 1, false, -1, true), null, range);
		assertEquals(0, awaitEvent(20)[1]);
		// Paused after the engine has closed it, before the close result is handled: the
		// engine's not-open error comes back as the pause result.
		stream.close(handle);
		// At most 500 polls of 10 ms, about five seconds; pause is sent afterwards whether or not
		// the status changed.
		for (int i = 0; i < 500 && stream.getStreamStatus(handle) != MediaStream.STREAM_STATUS_NOT_OPEN; i++) {
			Thread.sleep(10);
		}
		stream.pause(handle);
		assertEquals(10001, awaitEvent(1)[1]);
		stream.destroy();
	}

	@Test
	public void anOpenWithoutAHostReportsAnError() {
		stream.initialize(1);
		RtspStream file = new RtspStream("admin", "pw", "", 1, 1, true, -1, false);
		file.setEnabled(true);
		int handle = stream.open(0, file, null, new SearchRange(false, true));

		int[] open = awaitEvent(20);
		assertEquals(handle, open[2]);
		assertTrue(open[1] != 0);
		// The failed open must leave the single slot free.
		assertEquals(1, stream.getAvailableStream());
		stream.destroy();
	}
}

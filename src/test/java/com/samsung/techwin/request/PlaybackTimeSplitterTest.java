/*
 * Checks how PlaybackTimeSplitter.filterRecords reshapes one day's recording slots around
 * daylight-saving changes. Each call passes the slots, the day's 00:00, null, and the instants DST
 * starts (8 March, 02:00) and ends (1 November, 02:00). The result comes back in start order.
 */
package com.samsung.techwin.request;

import static org.junit.Assert.assertEquals;

import com.samsung.techwin.schedule.DstMode;
import com.samsung.techwin.schedule.EventSlot;
import com.samsung.techwin.schedule.EventType;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTimeSplitterTest {

	/**
	 * Months are zero-based as in GregorianCalendar, so 10 is November and 2 is March; times are
	 * read in the default zone.
	 */
	private static GregorianCalendar time(int month, int day, int hour, int minute) {
		return new GregorianCalendar(2026, month, day, hour, minute, 0);
	}

	private static EventSlot slot(int id, GregorianCalendar start, GregorianCalendar end, DstMode from, DstMode to) {
		EventSlot slot = new EventSlot();
		slot.setId(id);
		slot.setStart(start);
		slot.setEnd(end);
		slot.setDstStart(from);
		slot.setDstEnd(to);
		slot.setType(EventType.MotionDetection);
		return slot;
	}

	/**
	 * Both DST marks must equal the same mode, so each output piece has to lie wholly within one
	 * mode.
	 */
	private static void assertSlot(EventSlot slot, GregorianCalendar start, long endMillis, DstMode mode) {
		assertEquals(start.getTimeInMillis(), slot.getStart().getTimeInMillis());
		assertEquals(endMillis, slot.getEnd().getTimeInMillis());
		assertEquals(mode, slot.getDstStart());
		assertEquals(mode, slot.getDstEnd());
	}

	@Test
	public void dstEndDaySplitsRecordingsAtTheRepeatedHour() {
		GregorianCalendar end = time(10, 1, 2, 0);
		EventSlot normal = slot(1, time(10, 1, 1, 30), time(10, 1, 2, 30), DstMode.Normal, DstMode.Normal);
		EventSlot daylight = slot(2, time(10, 1, 0, 30), time(10, 1, 1, 30), DstMode.DST, DstMode.DST);

		EventSlot[] out = PlaybackTimeSplitter.filterRecords(new EventSlot[] { normal, daylight }, time(10, 1, 0, 0), null,
				time(2, 8, 2, 0), end);

		assertEquals(4, out.length);
		// The DST slot 00:30 to 01:30 is cut at 01:00: the first part ends one second early, at
		// 00:59:59, and stays DST, while 01:00 to 01:30 becomes DST1.
		assertSlot(out[0], time(10, 1, 0, 30), time(10, 1, 1, 0).getTimeInMillis() - 1000, DstMode.DST);
		assertSlot(out[1], time(10, 1, 1, 0), time(10, 1, 1, 30).getTimeInMillis(), DstMode.DST1);
		// The Normal slot 01:30 to 02:30 is cut at the 02:00 end instant: 01:30 to 01:59:59
		// becomes DST2 and 02:00 to 02:30 stays Normal, the new piece keeping the event type.
		assertSlot(out[2], time(10, 1, 1, 30), end.getTimeInMillis() - 1000, DstMode.DST2);
		assertSlot(out[3], end, time(10, 1, 2, 30).getTimeInMillis(), DstMode.Normal);
		assertEquals(EventType.MotionDetection, out[3].getType());
	}

	@Test
	public void dstStartDaySkipsTheMissingHour() {
		EventSlot crossing = slot(1, time(2, 8, 1, 0), time(2, 8, 4, 0), DstMode.Normal, DstMode.DST);
		EventSlot later = slot(2, time(2, 8, 5, 0), time(2, 8, 6, 0), DstMode.DST, DstMode.DST);

		// Passed in reverse order; the result comes back sorted by start.
		EventSlot[] out = PlaybackTimeSplitter.filterRecords(new EventSlot[] { later, crossing }, time(2, 8, 0, 0), null,
				time(2, 8, 2, 0), time(10, 1, 2, 0));

		assertEquals(3, out.length);
		// The crossing slot 01:00 to 04:00 loses 02:00 to 03:00: 01:00 to 01:59:59 stays Normal
		// and 03:00 to 04:00 is DST.
		assertSlot(out[0], time(2, 8, 1, 0), time(2, 8, 2, 0).getTimeInMillis() - 1000, DstMode.Normal);
		assertSlot(out[1], time(2, 8, 3, 0), time(2, 8, 4, 0).getTimeInMillis(), DstMode.DST);
		assertSlot(out[2], time(2, 8, 5, 0), time(2, 8, 6, 0).getTimeInMillis(), DstMode.DST);
	}

	@Test
	public void anOrdinaryDayIsOnlySorted() {
		EventSlot first = slot(1, time(5, 3, 1, 0), time(5, 3, 2, 0), DstMode.DST, DstMode.DST);
		EventSlot second = slot(2, time(5, 3, 4, 0), time(5, 3, 5, 0), DstMode.DST, DstMode.DST);
		EventSlot[] slots = { second, first };

		// 3 June (month 5) holds no DST instant, so the first two results are just the input slots
		// in start order.
		EventSlot[] out = PlaybackTimeSplitter.filterRecords(slots, time(5, 3, 0, 0), null, time(2, 8, 2, 0), time(10, 1, 2, 0));

		assertEquals(first, out[0]);
		assertEquals(second, out[1]);
	}
}

/*
 * Turns the device's XML answers into schedule model objects. Each parse method names the element
 * that marks one record. parseItems flattens every such element into a map of child name to text,
 * and the method copies chosen children into model objects, converting numbers through intValue.
 * The methods share no state, and each call builds its own pull parser and, for timelines, its own
 * date format.
 */
package com.samsung.techwin.request;

import com.samsung.ssm12.util.BlobCodec;
import com.samsung.techwin.schedule.EventSlot;
import com.samsung.techwin.schedule.EventSlotHolder;
import com.samsung.techwin.schedule.FlagHolder;
import com.samsung.techwin.schedule.GridCell;
import com.samsung.techwin.schedule.GridCellMap;
import com.samsung.techwin.schedule.IntArrayHolder;
import com.samsung.techwin.schedule.LabeledItem;
import com.samsung.techwin.schedule.LabeledItemMap;
import com.samsung.techwin.schedule.ScheduleEntry;
import com.samsung.techwin.schedule.ScheduleEntryMap;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parses the device (cgi) answers. Every answer is a list of ITEM elements whose children carry
 * the values, e.g. <PRESETLIST><PRESET><Index>1</Index><Name>Door</Name></PRESET></PRESETLIST>.
 */
final class CgiParser {

	/**
	 * One map of child name to text per ITEM element, in document order. Text outside an ITEM is
	 * skipped, as in XmlMessageParser.
	 */
	private static ArrayList<HashMap<String, String>> parseItems(String xml, String ITEM) throws IOException,
			XmlPullParserException {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader(xml));

		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> item = null;
		// Holds the name of the latest start tag and is cleared at every end tag, so whitespace
		// between </Index> and <Name> is never stored under Index.
		String tag = "";

		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					if (ITEM.equals(tag)) {
						item = new HashMap<String, String>();
					}
					break;
				case XmlPullParser.END_TAG:
					if (ITEM.equals(parser.getName()) && item != null) {
						items.add(item);
						item = null;
					}
					tag = "";
					break;
				case XmlPullParser.TEXT:
					if (item != null && tag.length() > 0) {
						// A child that appears twice keeps only its last text, because put
						// overwrites. An empty child such as <Name/> fires no TEXT event and stays
						// absent from the map.
						item.put(tag, parser.getText());
					}
					break;
			}
			event = parser.next();
		}
		return items;
	}

	private static int intValue(HashMap<String, String> item, String tag) {
		// Passes the child's text, or null when the child is absent, to BlobCodec.parseInt with -1
		// as the fallback.
		return BlobCodec.parseInt(item.get(tag), -1);
	}

	static LabeledItemMap parsePresetList(String xml) throws IOException, XmlPullParserException {
		LabeledItemMap map = new LabeledItemMap();
		// Each PRESET becomes one LabeledItem: the Index text is its id and the Name text is its
		// name, or null when Name is missing.
		for (HashMap<String, String> values : parseItems(xml, "PRESET")) {
			LabeledItem item = new LabeledItem();
			item.setId(intValue(values, "Index"));
			item.setName(values.get("Name"));
			map.addItem(item);
		}
		return map;
	}

	/**
	 * One entry per camera, keyed by its UID; the status is 1 while the camera is connected. The
	 * DST patterns are "month/week/dayOfWeek/hour".
	 */
	static ScheduleEntryMap parseSystemInfo(String xml) throws IOException, XmlPullParserException {
		ScheduleEntryMap map = new ScheduleEntryMap();
		for (HashMap<String, String> values : parseItems(xml, "CAMERA")) {
			ScheduleEntry entry = new ScheduleEntry();
			entry.setScheduleId(intValue(values, "UID"));
			entry.setStatus(intValue(values, "Status"));
			// Only the exact text 1 enables DST; 0, true or a missing child all leave it disabled.
			entry.setEnabled("1".equals(values.get("DSTEnable")));
			entry.setStartPattern(values.get("DSTStart"));
			entry.setEndPattern(values.get("DSTEnd"));
			map.addEntry(entry);
		}
		return map;
	}

	/**
	 * One cell per stream profile, keyed by its index.
	 */
	static GridCellMap parseDeviceProfile(String xml) throws IOException, XmlPullParserException {
		GridCellMap map = new GridCellMap();
		for (HashMap<String, String> values : parseItems(xml, "PROFILE")) {
			GridCell cell = new GridCell();
			cell.setIndex(intValue(values, "Index"));
			cell.setFrameRate(intValue(values, "FrameRate"));
			cell.setWidth(intValue(values, "Width"));
			cell.setHeight(intValue(values, "Height"));
			cell.setCodec(values.get("Codec"));
			map.addCell(cell);
		}
		return map;
	}

	/**
	 * One flag per DAY in document order: true when that day has recordings.
	 */
	static FlagHolder parseCalendar(String xml) throws IOException, XmlPullParserException {
		ArrayList<HashMap<String, String>> days = parseItems(xml, "DAY");
		// The array is exactly as long as the DAY count, so an answer with no DAY elements gives
		// an empty array rather than null.
		boolean[] flags = new boolean[days.size()];
		for (int i = 0; i < flags.length; i++) {
			// Any Record text other than 1 gives false, and so does a missing Record child.
			flags[i] = "1".equals(days.get(i).get("Record"));
		}
		FlagHolder holder = new FlagHolder();
		holder.setFlags(flags);
		return holder;
	}

	/**
	 * Start and End are the device's local time, "yyyy-MM-dd HH:mm:ss".
	 */
	static EventSlotHolder parseTimeline(String xml) throws IOException, XmlPullParserException, ParseException {
		// This format has no time zone set, so the text is read in the JVM's default zone.
		return parseRecords(xml, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * Start and End are UTC, in the form MediaStream sends with its flag set: "yyyyMMdd'T'HHmmss'Z'".
	 */
	static EventSlotHolder parseTimeline2(String xml) throws IOException, XmlPullParserException, ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
		// The trailing Z is a quoted literal, so without this line the text would be read in the
		// default zone instead of UTC.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return parseRecords(xml, format);
	}

	private static EventSlotHolder parseRecords(String xml, SimpleDateFormat format) throws IOException,
			XmlPullParserException, ParseException {
		ArrayList<HashMap<String, String>> records = parseItems(xml, "RECORD");
		EventSlot[] slots = new EventSlot[records.size()];
		for (int i = 0; i < slots.length; i++) {
			HashMap<String, String> values = records.get(i);
			GregorianCalendar start = new GregorianCalendar();
			// Text that does not match the format throws ParseException, which ends the whole
			// parse with no partial result. SimpleDateFormat is lenient by default, so an
			// out-of-range field such as minute 61 rolls over instead of failing.
			start.setTime(format.parse(values.get("Start")));
			GregorianCalendar end = new GregorianCalendar();
			end.setTime(format.parse(values.get("End")));
			slots[i] = new EventSlot();
			slots[i].setId(intValue(values, "ID"));
			slots[i].setStart(start);
			slots[i].setEnd(end);
			// Type, DSTStart and DSTEnd arrive as integer codes and go through EventSlot's
			// converters.
			slots[i].setType(EventSlot.typeFromCode(intValue(values, "Type")));
			slots[i].setDstStart(EventSlot.dstFromCode(intValue(values, "DSTStart")));
			slots[i].setDstEnd(EventSlot.dstFromCode(intValue(values, "DSTEnd")));
		}
		EventSlotHolder holder = new EventSlotHolder();
		holder.setSlots(slots);
		return holder;
	}

	/**
	 * One count per OVERLAP in document order.
	 */
	static IntArrayHolder parseOverlapCount(String xml) throws IOException, XmlPullParserException {
		ArrayList<HashMap<String, String>> overlaps = parseItems(xml, "OVERLAP");
		int[] counts = new int[overlaps.size()];
		for (int i = 0; i < counts.length; i++) {
			// A missing or unparsable Count yields intValue's fallback in its slot, so positions
			// stay in line with the order of the OVERLAP elements.
			counts[i] = intValue(overlaps.get(i), "Count");
		}
		IntArrayHolder holder = new IntArrayHolder();
		holder.setValues(counts);
		return holder;
	}
}

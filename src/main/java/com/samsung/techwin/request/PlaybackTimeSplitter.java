package com.samsung.techwin.request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;

import com.samsung.techwin.schedule.DstMode;
import com.samsung.techwin.schedule.EventSlot;
import com.samsung.techwin.schedule.EventType;

/**
 * 녹화 시간을 분리할 때 사용한다.
 */
public class PlaybackTimeSplitter {

	private static final Comparator<EventSlot> comparator = new RecordComparator<EventSlot>();

	/**
	 * EventSlot 생성
	 * 
	 * @param id
	 *            ID
	 * @param startTime
	 *            시작 시간
	 * @param endTime
	 *            끝 시간
	 * @param start
	 *            시작 시간 DST type
	 * @param end
	 *            종료 시간 DST type
	 * @param type
	 *            {@link EventType}
	 * @return {@link EventSlot}
	 */
	private static EventSlot createRecord(int id, long startTime, long endTime, DstMode start, DstMode end, EventType type) {
		// Start and end each get their own calendar in the default time zone.
		GregorianCalendar cal = new GregorianCalendar();
		GregorianCalendar cal2 = new GregorianCalendar();
		cal.setTimeInMillis(startTime);
		cal2.setTimeInMillis(endTime);

		EventSlot record = new EventSlot();
		record.setId(id);
		record.setStart(cal);
		record.setEnd(cal2);
		record.setDstStart(start);
		record.setDstEnd(end);
		record.setType(type);

		return record;
	}

	/**
	 * 시작 시간으로 정렬한 뒤, 끝 시간이 다른 녹화의 시작 시간과 같으면
	 * 끝 시간을 1초 줄인다.
	 * 
	 * @param slots
	 *            원본 EventSlot 목록
	 * @return 원본 파라메터 slots를 정렬한 새 EventSlot[]
	 */
	private static EventSlot[] normalizeRecords(ArrayList<EventSlot> slots) {
		// The list is sorted in place, and the same slot objects come back in that order.
		int N = slots.size();
		long start2, end2;
		EventSlot[] newSlots = new EventSlot[N];
		EventSlot temp;

		GregorianCalendar tempCal1, tempCal2;

		// 먼저 구간 시간 순으로 정렬 한다.
		Collections.sort(slots, comparator);

		// Any end equal to another slot's start moves back one second. Example: 10:00-11:00 and
		// 11:00-12:00 become 10:00-10:59:59 and 11:00-12:00.
		for (int i = 0; i < N; i++) {
			temp = slots.get(i);
			tempCal1 = temp.getEnd();
			end2 = tempCal1.getTimeInMillis();

			for (int j = 0; j < N; j++) {
				tempCal2 = slots.get(j).getStart();
				start2 = tempCal2.getTimeInMillis();

				// 자기 자신은 검사하지 않는다.
				if (i != j) {
					if (end2 == start2) {
						// 겹치지 않도록 끝 시간을 1초 감소 시킨다.
						tempCal1.setTimeInMillis(end2 - 1000);
						temp.setEnd(tempCal1);
					}
				}
			}

			newSlots[i] = temp;
		}

		return newSlots;
	}

	/**
	 * 녹화를 시작 시간으로 정렬하고, 조회 날짜가 DST 시작일 또는 종료일이면
	 * DST 경계에서 녹화를 나눈다.
	 * 
	 * @param slots 원본 EventSlot[]
	 * @param day 조회 날짜
	 * @param playbackAt 사용하지 않음
	 * @param start DST 시작 날짜
	 * @param end DST 종료 날짜
	 * @return 정렬 또는 분리된 EventSlot[]
	 */
	public static EventSlot[] filterRecords(EventSlot[] slots, GregorianCalendar day, GregorianCalendar playbackAt, GregorianCalendar start, GregorianCalendar end) {
		// 종료 시간이 0시이면 1분 앞당기고 초를 59로 맞춘다.
		if (end != null && end.get(Calendar.HOUR_OF_DAY) == 0) {
			// This changes the caller's calendar. For example, 00:00:00 becomes 23:59:59 of the
			// day before.
			end.add(Calendar.MINUTE, -1);
			end.set(Calendar.SECOND, 59);
		}

		// Without both DST bounds the array is only sorted in place, and the same array is
		// returned.
		if (start == null || end == null) {
			// normal
			Arrays.sort(slots, comparator);
		}
		else {
			// Days are matched by DAY_OF_YEAR alone, so the years are not compared.
			if (start.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
				// DST 시작일
				slots = splitDstRange(slots, start, end);
			}
			else if (end.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
				// DST 종료일
				slots = splitAtEndDay(slots, start, end);
			}
			else {
				Arrays.sort(slots, comparator);
			}
		}

		return slots;
	}

	/**
	 * DST 종료일의 녹화를 나눈다.
	 * <ul>
	 * <li>Normal 녹화는 DST 종료 시간 이전 부분을 DST2로 바꾼다.</li>
	 * <li>DST 녹화는 DST 종료 1시간 전 이후 부분을 DST1로 바꾼다.</li>
	 * </ul>
	 * 
	 * @param slots 원본 EventSlot
	 * @param start DST 시작 시간
	 * @param end DST 종료 시간
	 * @return 시작 시간으로 정렬된 EventSlot[]
	 */
	private static EventSlot[] splitAtEndDay(EventSlot[] slots, GregorianCalendar start, GregorianCalendar end) {
		// Slots going from DST to Normal are split first. The loop below then retags whole Normal
		// and DST slots.
		ArrayList<EventSlot> earlyRecords = splitAtStartDay(slots, start, end);
		ArrayList<EventSlot> newslots = new ArrayList<EventSlot>();

		// DST 종료 1시간 전
		GregorianCalendar daylightTime2 = new GregorianCalendar();
		daylightTime2.setTime(end.getTime());
		// Example: an end of 02:00 gives 01:00.
		daylightTime2.add(Calendar.HOUR_OF_DAY, -1);

		int i, N = earlyRecords.size();
		EventSlot record;
		DstMode s, e;
		GregorianCalendar start2, end2;
		for (i = 0; i < N; i++) {
			record = earlyRecords.get(i);
			s = record.getDstStart();
			e = record.getDstEnd();
			start2 = record.getStart();
			end2 = record.getEnd();

			// Slots whose start and end modes differ match neither branch and are left out of the
			// result.
			if (s == DstMode.Normal && e == DstMode.Normal) {
				// Example: with end 02:00, a Normal slot 01:30-02:30 becomes 01:30-01:59:59 DST2
				// and 02:00-02:30 Normal.
				if (start2.compareTo(end) < 0 && end.compareTo(end2) < 0) {
					// DST 종료 시간에 걸친 녹화: 앞쪽은 DST2, 뒤쪽은 Normal
					record = createRecord(record.getId(), start2.getTimeInMillis(), end.getTimeInMillis() - 1000, DstMode.DST2, DstMode.DST2,
							record.getType());
					newslots.add(record);

					record = createRecord(record.getId(), end.getTimeInMillis(), end2.getTimeInMillis(), DstMode.Normal, DstMode.Normal,
							record.getType());
					newslots.add(record);
				}
				else if (end2.compareTo(end) <= 0) {
					// DST 종료 시간 이전에 끝나는 녹화
					record.setDstStart(DstMode.DST2);
					record.setDstEnd(DstMode.DST2);
					newslots.add(record);
				}
				else {
					newslots.add(record);
				}
			}
			else if (s == DstMode.DST && e == DstMode.DST) {
				// Example: with end 02:00, a DST slot 00:30-01:30 becomes 00:30-00:59:59 DST and
				// 01:00-01:30 DST1.
				if (start2.compareTo(daylightTime2) < 0 && daylightTime2.compareTo(end2) < 0) {
					// DST 종료 1시간 전에 걸친 녹화: 앞쪽은 DST, 뒤쪽은 DST1
					record = createRecord(record.getId(), start2.getTimeInMillis(), daylightTime2.getTimeInMillis() - 1000, DstMode.DST, DstMode.DST,
							record.getType());
					newslots.add(record);

					record = createRecord(record.getId(), daylightTime2.getTimeInMillis(), end2.getTimeInMillis(), DstMode.DST1, DstMode.DST1,
							record.getType());
					newslots.add(record);
				}
				else if (start2.compareTo(daylightTime2) >= 0) {
					// DST 종료 1시간 전 이후에 시작하는 녹화
					record.setDstStart(DstMode.DST1);
					record.setDstEnd(DstMode.DST1);
					newslots.add(record);
				}
				else {
					newslots.add(record);
				}
			}
		}

		N = newslots.size();
		EventSlot[] newslots2 = new EventSlot[N];

		Collections.sort(newslots, comparator);

		// 배열로 변환
		for (i = 0; i < N; i++) {
			newslots2[i] = newslots.get(i);
		}
		return newslots2;
	}

	/**
	 * DST 시작일의 녹화를 나눈다.
	 * Normal에서 DST로 넘어가는 녹화는 DST 시작 시간 앞쪽을 Normal,
	 * DST 시작 시간 1시간 뒤부터를 DST로 나눈다.
	 * 
	 * @param slots 원본 EventSlot[]
	 * @param start DST 시작 시간
	 * @param end DST 종료 시간
	 * @return 정렬된 EventSlot[], 오류 시 null
	 */
	private static EventSlot[] splitDstRange(EventSlot[] slots, GregorianCalendar start, GregorianCalendar end) {
		// Stays null if any step throws, so the caller then gets null instead of an array.
		EventSlot[] slots2 = null;

		try {
			ArrayList<EventSlot> earlyRecords = new ArrayList<EventSlot>();
			int i, N = slots.length;

			for (i = 0; i < N; i++) {
				EventSlot record = slots[i];
				EventSlot earlyRecord;
				EventSlot lateRecord;
				DstMode s = record.getDstStart();
				DstMode e = record.getDstEnd();
				// Only Normal-to-DST slots are split, and the hour after start belongs to neither
				// part. Example: with start 02:00, 01:00-04:00 becomes 01:00-01:59:59 Normal and
				// 03:00-04:00 DST.
				boolean b = s == DstMode.Normal && e == DstMode.DST;
				if (b) {
					earlyRecord = createRecord(record.getId(), record.getStart().getTimeInMillis(), //
							start.getTimeInMillis() - 1000, DstMode.Normal, DstMode.Normal, record.getType());

					lateRecord = createRecord(record.getId(), start.getTimeInMillis() + 1000 * 60 * 60, record.getEnd().getTimeInMillis(), DstMode.DST,
							DstMode.DST, record.getType());

					earlyRecords.add(earlyRecord);
					earlyRecords.add(lateRecord);
				}
				else {
					earlyRecords.add(record);
				}
			}

			// Sorts the slots and pulls touching ends back one second.
			slots2 = normalizeRecords(earlyRecords);
		} catch (Exception e) {
			e.getStackTrace();
		}

		return slots2;
	}

	/**
	 * DST에서 Normal로 넘어가는 녹화를 DST 종료 1시간 전을 기준으로 나눈다.
	 * 녹화 끝 시간이 그 시간과 같으면 DST 구간만 남긴다.
	 * 
	 * @param slots 원본 EventSlot[]
	 * @param start DST 시작 시간
	 * @param end DST 종료 시간
	 * @return 나눠진 EventSlot 목록, 오류 시 null
	 */
	private static ArrayList<EventSlot> splitAtStartDay(EventSlot[] slots, GregorianCalendar start, GregorianCalendar end) {
		ArrayList<EventSlot> newslots = null;
		DstMode startDaylightTime, endDaylightTime;
		try {
			// DST 종료 1시간 전
			start = new GregorianCalendar();
			start.setTimeInMillis(end.getTimeInMillis() - 1000 * 60 * 60);
			newslots = new ArrayList<EventSlot>();
			int i, N = slots.length;
			GregorianCalendar start2;
			EventSlot record;
			for (i = 0; i < N; i++) {
				record = slots[i];
				startDaylightTime = record.getDstStart();
				endDaylightTime = record.getDstEnd();

				if (startDaylightTime == DstMode.DST && endDaylightTime == DstMode.Normal) {
					start2 = record.getEnd();

					// Calendar.equals also compares the time zone and calendar settings, not only
					// the instant.
					if (start2.equals(start)) {
						// A slot that ends exactly at the split point keeps only a DST part, which
						// runs to one second before end.
						record = createRecord(record.getId(), record.getStart().getTimeInMillis(), end.getTimeInMillis() - 1000, DstMode.DST, DstMode.DST,
								record.getType());
						newslots.add(record);
					}
					else {
						// Example: with end 02:00, a slot 00:30-02:30 becomes 00:30-01:59:59 DST
						// and 01:00-02:30 Normal.
						EventSlot record1 = createRecord(record.getId(), record.getStart().getTimeInMillis(), end.getTimeInMillis() - 1000, DstMode.DST,
								DstMode.DST, record.getType());
						EventSlot record2 = createRecord(record.getId(), start.getTimeInMillis(), record.getEnd().getTimeInMillis(), DstMode.Normal,
								DstMode.Normal, record.getType());

						newslots.add(record1);
						newslots.add(record2);
					}
				}
				else {
					newslots.add(record);
				}
			}
		} catch (Exception e) {
			// Any exception discards the partly built list, and null is returned.
			e.getStackTrace();
			newslots = null;
		}

		return newslots;
	}

}

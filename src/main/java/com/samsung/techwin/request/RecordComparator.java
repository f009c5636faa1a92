package com.samsung.techwin.request;

import java.util.Comparator;

import com.samsung.techwin.schedule.EventSlot;

/**
 * Orders slots by start time. Whatever T is, every argument must be an EventSlot or the cast
 * throws ClassCastException.
 */
class RecordComparator<T> implements Comparator<T> {

	/**
	 * 녹화 시작 시간으로 비교한다.
	 * 
	 * @param a
	 *            비교할 기준 녹화
	 * @param b
	 *            비교할 녹화
	 * @return 시작 시간 비교 값
	 */
	public int compareByStart(EventSlot a, EventSlot b) {
		long temp = a.getStart().compareTo(b.getStart());

		return (int) temp;
	}

	@Override
	public int compare(Object a, Object b) {
		return compareByStart((EventSlot) a, (EventSlot) b);
	}

}

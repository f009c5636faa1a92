/*
 * Reads the wall clock in milliseconds and returns the difference divided by 1000, so 1500 ms
 * reads as 1.5; only reset moves the start.
 */
package com.samsung.ssm12.util;

/**
 * A stopwatch: seconds since it was made or last reset.
 */
public final class SwipeTracker {
	private long startMillis = System.currentTimeMillis();

	public void reset() {
		startMillis = System.currentTimeMillis();
	}

	public float elapsed() {
		return (System.currentTimeMillis() - startMillis) / 1000.0f;
	}
}

package com.samsung.techwin.schedule.grid;

/**
 * Plain start/end pair. RangeMap keys it by start, so set start before adding.
 */
public class Range {
    private int start;
    private int end;

    public int getStart() { return start; }

    public void setStart(int start) { this.start = start; }

    public int getEnd() { return end; }

    public void setEnd(int end) { this.end = end; }
}

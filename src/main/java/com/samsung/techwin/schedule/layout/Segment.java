package com.samsung.techwin.schedule.layout;

/**
 * Layout.addSegment keys segments by length, not by index.
 */
public class Segment {
    private int index;
    private int length;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}

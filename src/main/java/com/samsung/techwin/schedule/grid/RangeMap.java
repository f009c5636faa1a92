package com.samsung.techwin.schedule.grid;

import android.util.SparseArray;

public class RangeMap {
    private SparseArray<Range> ranges = new SparseArray<>();

    public SparseArray<Range> getRanges() {
        return ranges;
    }

    /**
     * Keyed by start, so a range with the same start replaces the earlier one. Null is ignored.
     */
    public void addRange(Range range) {
        if (range != null) {
            ranges.put(range.getStart(), range);
        }
    }
}

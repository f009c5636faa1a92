package com.samsung.techwin.schedule.grid;

import android.util.SparseArray;

public class RangeMap {
    private SparseArray<Range> ranges = new SparseArray<>();

    public SparseArray<Range> getRanges() {
        return ranges;
    }

    /**
     * Keyed by UID, so a range with the same UID replaces the earlier one. Null is ignored.
     */
    public void addRange(Range range) {
        if (range != null) {
            ranges.put(range.getUid(), range);
        }
    }
}

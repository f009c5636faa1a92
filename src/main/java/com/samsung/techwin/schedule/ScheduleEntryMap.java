/*
 * Indexes schedule entries by schedule ID. Null entries are skipped, and a repeated ID replaces
 * the earlier entry.
 */
package com.samsung.techwin.schedule;

import android.util.SparseArray;

public class ScheduleEntryMap {
    private SparseArray<ScheduleEntry> entries = new SparseArray<>();

    public SparseArray<ScheduleEntry> getEntries() {
        return entries;
    }

    public void addEntry(ScheduleEntry entry) {
        if (entry != null) {
            entries.put(entry.getScheduleId(), entry);
        }
    }

    /**
     * Returns null when no entry has that ID.
     */
    public ScheduleEntry getEntry(int scheduleId) {
        return entries.get(scheduleId);
    }
}

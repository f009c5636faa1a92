package com.samsung.techwin.schedule.grid;

import android.util.SparseArray;

public class Group {
    private int siteUid;
    private SparseArray<Cell> cells = new SparseArray<>();       // container for children cells
    private int parentUid;

    public int getSiteUid() {
        return siteUid;
    }

    public void setSiteUid(int siteUid) {
        this.siteUid = siteUid;
    }

    /**
     * Cells are keyed by UID, so a second cell with the same UID replaces the first. Null
     * cells are ignored.
     */
    public void addCell(Cell cell) {
        if (cell != null) {
            cells.put(cell.getUid(), cell);
        }
    }

    public int getParentUid() {
        return parentUid;
    }

    public void setParentUid(int parentUid) {
        this.parentUid = parentUid;
    }

    public SparseArray<Cell> getCells() {
        return cells;
    }
}

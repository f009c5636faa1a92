package com.samsung.techwin.schedule.grid;

import android.util.SparseArray;

public class Group {
    private int id;
    private SparseArray<Cell> cells = new SparseArray<>();       // container for children cells
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Cells are keyed by column, so a second cell in the same column replaces the first. Null
     * cells are ignored.
     */
    public void addCell(Cell cell) {
        if (cell != null) {
            cells.put(cell.getColumn(), cell);
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SparseArray<Cell> getCells() {
        return cells;
    }
}

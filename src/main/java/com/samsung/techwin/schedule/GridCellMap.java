package com.samsung.techwin.schedule;

import android.util.SparseArray;

public class GridCellMap {
    private SparseArray<GridCell> cells = new SparseArray<>();

    public SparseArray<GridCell> getCells() {
        return cells;
    }

    /**
     * Cells are keyed by index, so a later cell with the same index replaces the earlier one.
     */
    public void addCell(GridCell gridCell) {
        cells.put(gridCell.getIndex(), gridCell);
    }
}

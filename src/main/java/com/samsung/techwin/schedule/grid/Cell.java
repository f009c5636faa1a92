package com.samsung.techwin.schedule.grid;

public class Cell {
    private int row;
    private int column;
    /**
     * Index starts at -1 until set, while row and column start at 0. Group keys cells by column.
     */
    private int index = -1;

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

package com.samsung.techwin.schedule;

public class GridCell {
    private int row;
    private int column;
    private int width;
    private int height;
    private String title;

    /**
     * Row, column, width and height start at -1, and title starts at null. GridCellMap keys cells
     * by row, so set the row before adding.
     */
    public GridCell() {
        row = -1;
        column = -1;
        width = -1;
        height = -1;
    }

    public int getRow() {
        return row;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}

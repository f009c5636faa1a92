package com.samsung.techwin.schedule;

public class GridCell {
    private int index;
    private int frameRate;
    private int width;
    private int height;
    private String codec;

    /**
     * Index, frame rate, width and height start at -1, and codec starts at null. GridCellMap keys
     * cells by index, so set the index before adding.
     */
    public GridCell() {
        index = -1;
        frameRate = -1;
        width = -1;
        height = -1;
    }

    public int getIndex() {
        return index;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getCodec() {
        return codec;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}

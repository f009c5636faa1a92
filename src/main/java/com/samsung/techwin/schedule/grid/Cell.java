package com.samsung.techwin.schedule.grid;

public class Cell {
    private int parentUid;
    private int uid;
    /**
     * Type starts at -1 until set, while parentUid and uid start at 0. Group keys cells by uid.
     */
    private int type = -1;

    public int getParentUid() {
        return parentUid;
    }

    public void setParentUid(int parentUid) {
        this.parentUid = parentUid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

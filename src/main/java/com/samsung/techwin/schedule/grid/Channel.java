package com.samsung.techwin.schedule.grid;

public class Channel {
    private int uid;
    /**
     * The name defaults to "None". Unlike Layout.setName, setName stores null or empty values as
     * given.
     */
    private String name = "None";
    private int parentUid;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParentUid() {
        return parentUid;
    }

    public void setParentUid(int parentUid) {
        this.parentUid = parentUid;
    }

    public String getName() {
        return name;
    }
}

package com.samsung.techwin.schedule.grid;

/**
 * One user group: its UID and permission flags. RangeMap keys it by UID, so set the UID before
 * adding.
 */
public class Range {
    private int uid;
    private int permission;

    public int getUid() { return uid; }

    public void setUid(int uid) { this.uid = uid; }

    public int getPermission() { return permission; }

    public void setPermission(int permission) { this.permission = permission; }
}

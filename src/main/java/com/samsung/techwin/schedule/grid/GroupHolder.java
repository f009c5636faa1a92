/*
 * Holds one GroupMap reference, which stays null until setGroupMap runs.
 */
package com.samsung.techwin.schedule.grid;

public class GroupHolder {
    private GroupMap groupMap;

    public GroupMap getGroupMap() {
        return groupMap;
    }

    public void setGroupMap(GroupMap groupMap) {
        this.groupMap = groupMap;
    }
}

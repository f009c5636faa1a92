package com.samsung.techwin.schedule.grid;

import android.util.SparseArray;

public class GroupMap {
    private SparseArray<Group> groups = new SparseArray<>();

    public SparseArray<Group> getGroups() {
        return groups;
    }

    // merges the cells of a group whose site UID is already present
    public void addGroup(Group group) {
        if (group != null) {
            // The first group seen for a site UID stays as the stored object, so its parent UID
            // is kept.
            if (groups.get(group.getSiteUid(), null) == null) {
                groups.put(group.getSiteUid(), group);
            } else {
                Group root = groups.get(group.getSiteUid());

                // Merged cells go through Group.addCell, so a same-UID cell from the incoming
                // group replaces the stored one.
                for (int x = 0; x < group.getCells().size(); x++) {
                    root.addCell(group.getCells().valueAt(x));
                }
            }
        }
    }
}

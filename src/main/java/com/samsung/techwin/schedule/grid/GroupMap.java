package com.samsung.techwin.schedule.grid;

import android.util.SparseArray;

public class GroupMap {
    private SparseArray<Group> groups = new SparseArray<>();

    public SparseArray<Group> getGroups() {
        return groups;
    }

    // merges the cells of a group whose id is already present
    public void addGroup(Group group) {
        if (group != null) {
            // The first group seen for an id stays as the stored object, so its type is kept.
            if (groups.get(group.getId(), null) == null) {
                groups.put(group.getId(), group);
            } else {
                Group root = groups.get(group.getId());

                // Merged cells go through Group.addCell, so a same-column cell from the incoming
                // group replaces the stored one.
                for (int x = 0; x < group.getCells().size(); x++) {
                    root.addCell(group.getCells().valueAt(x));
                }
            }
        }
    }
}

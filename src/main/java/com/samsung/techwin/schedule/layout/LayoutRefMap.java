/*
 * Indexes layout references by their wrapped layout's ID.
 */
package com.samsung.techwin.schedule.layout;

import android.util.SparseArray;

public class LayoutRefMap {
    private SparseArray<LayoutRef> refs = new SparseArray<>();

    /**
     * Null is skipped, and a repeated layout ID replaces the earlier reference.
     */
    public void addRef(LayoutRef ref) {
        if(ref != null) {
            refs.put(ref.getLayoutId(), ref);
        }
    }

    /**
     * Returns null when no reference has that layout ID.
     */
    public LayoutRef getRef(int layoutId) {
        return refs.get(layoutId);
    }
}

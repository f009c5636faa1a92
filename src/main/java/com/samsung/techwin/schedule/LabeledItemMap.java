/*
 * Indexes items by ID, so set the ID before adding.
 */
package com.samsung.techwin.schedule;

import android.util.SparseArray;

public class LabeledItemMap {
    private SparseArray<LabeledItem> items = new SparseArray<>();

    public SparseArray<LabeledItem> getItems() {
        return items;
    }

    /**
     * A repeated ID replaces the earlier item, and an unset ID lands under key -1.
     */
    public void addItem(LabeledItem item) {
        items.put(item.getId(), item);
    }
}

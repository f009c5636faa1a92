/*
 * A plain ID and name pair, which LabeledItemMap keys by ID.
 */
package com.samsung.techwin.schedule;

public class LabeledItem {
    private int id;
    private String name;

    /**
     * A new item has ID -1 and an empty name until set.
     */
    public LabeledItem() {
        id = -1;
        name = "";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

/*
 * Wraps one Layout and exposes its ID for LayoutRefMap keying.
 */
package com.samsung.techwin.schedule.layout;

public class LayoutRef {
    private Layout layout;

    public Layout getLayout() {
        return layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    /**
     * Reads the wrapped layout's ID, so it throws NullPointerException before setLayout.
     */
    public int getLayoutId() {
        return layout.getId();
    }
}

/*
 * Holds an int array, stored and returned as the same object.
 */
package com.samsung.techwin.schedule;

public class IntArrayHolder {
    private int[] values;

    public void setValues(int[] values) {
        this.values = values;
    }

    public int[] getValues() {
        return values;
    }
}

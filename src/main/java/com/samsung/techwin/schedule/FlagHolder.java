/*
 * Holds a boolean array, stored and returned as the same object.
 */
package com.samsung.techwin.schedule;

public class FlagHolder {
    private boolean[] flags;

    public void setFlags(boolean[] flags) {
        this.flags = flags;
    }

    public boolean[] getFlags() {
        return flags;
    }
}

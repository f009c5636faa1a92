/*
 * Holds an event slot array, storing and returning the same array object.
 */
package com.samsung.techwin.schedule;

public class EventSlotHolder {
    private EventSlot[] slots;

    public void setSlots(EventSlot[] slots) {
        this.slots = slots;
    }

    public EventSlot[] getSlots() {
        return slots;
    }
}

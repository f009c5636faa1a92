/*
 * Describes one event slot: its event type, its start and end calendars, and a DST mode for each
 * end. The static helpers turn numeric codes into DstMode and EventType values. Any code they
 * don't list falls back to Normal instead of failing.
 */
package com.samsung.techwin.schedule;

import java.util.GregorianCalendar;

public class EventSlot {
    private int id;
    /**
     * Type and both DST modes start at Normal, while start and end stay null until set.
     */
    private EventType type = EventType.Normal;
    private GregorianCalendar start;
    private GregorianCalendar end;
    private DstMode dstStart = DstMode.Normal;
    private DstMode dstEnd = DstMode.Normal;

    // public functions

    public static DstMode dstFromCode(int code) {
        DstMode dstMode = DstMode.Normal;

        switch(code) {
            case 0:
                dstMode = DstMode.Normal;
                break;

            case 1:
                dstMode = DstMode.DST;
                break;

            case 2:
                dstMode = DstMode.DST1;
                break;

            case 3:
                dstMode = DstMode.DST2;
                break;
        }

        return dstMode;
    }

    /**
     * Only codes 1 and 3 to 7 are listed, so 0, 2 and any other code give Normal, and All is never
     * returned.
     */
    public static EventType typeFromCode(int code) {
        EventType eventType = EventType.Normal;

        switch(code) {
            case 1:
                eventType = EventType.Normal;
                break;

            case 3:
                eventType = EventType.Sensor;
                break;

            case 4:
                eventType = EventType.VideoLoss;
                break;

            case 5:
                eventType = EventType.MotionDetection;
                break;

            case 6:
                eventType = EventType.VideoAnalysis;
                break;

            case 7:
                eventType = EventType.AudioDetection;
                break;
        }

        return eventType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public void setDstStart(DstMode dstStart) {
        this.dstStart = dstStart;
    }

    public void setStart(GregorianCalendar start) {
        this.start = start;
    }

    public EventType getType() {
        return type;
    }

    public void setDstEnd(DstMode dstEnd) {
        this.dstEnd = dstEnd;
    }

    public void setEnd(GregorianCalendar end) {
        this.end = end;
    }

    /**
     * The stored calendar object itself is returned, so changing it also changes this slot.
     */
    public GregorianCalendar getStart() {
        return start;
    }

    public GregorianCalendar getEnd() {
        return end;
    }

    public DstMode getDstStart() {
        return dstStart;
    }

    public DstMode getDstEnd() {
        return dstEnd;
    }
}

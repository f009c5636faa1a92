/*
 * Pairs a channel number with a camera UID for one layout segment.
 */
package com.samsung.techwin.schedule.layout;

/**
 * Layout.addSegment keys segments by cameraUid, not by channel.
 */
public class Segment {
    /**
     * Not used as a key, so two segments may share a channel.
     */
    private int channel;
    private int cameraUid;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getCameraUid() {
        return cameraUid;
    }

    public void setCameraUid(int cameraUid) {
        this.cameraUid = cameraUid;
    }
}

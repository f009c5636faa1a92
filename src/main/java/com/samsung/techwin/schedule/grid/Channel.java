package com.samsung.techwin.schedule.grid;

public class Channel {
    private int channelId;
    /**
     * The label defaults to "None". Unlike Layout.setName, setLabel stores null or empty values as
     * given.
     */
    private String label = "None";
    private int groupId;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getLabel() {
        return label;
    }
}

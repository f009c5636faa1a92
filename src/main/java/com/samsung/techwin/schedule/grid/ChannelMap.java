package com.samsung.techwin.schedule.grid;

import android.util.SparseArray;

public class ChannelMap {
    private SparseArray<Channel> channels = new SparseArray<>();

    public SparseArray<Channel> getChannels() {
        return channels;
    }

    /**
     * Null channels are ignored, and a repeated UID replaces the earlier entry.
     */
    public void addChannel(Channel channel) {
        if (channel != null) {
            channels.put(channel.getUid(), channel);
        }
    }

    /**
     * Returns null for an unknown UID.
     */
    public Channel getChannel(int uid) {
        return channels.get(uid);
    }
}

package com.samsung.techwin.schedule.grid;

import android.util.SparseArray;

public class ChannelMap {
    private SparseArray<Channel> channels = new SparseArray<>();

    public SparseArray<Channel> getChannels() {
        return channels;
    }

    /**
     * Null channels are ignored, and a repeated channel id replaces the earlier entry.
     */
    public void addChannel(Channel channel) {
        if (channel != null) {
            channels.put(channel.getChannelId(), channel);
        }
    }

    /**
     * Returns null for an unknown id.
     */
    public Channel getChannel(int channelId) {
        return channels.get(channelId);
    }
}

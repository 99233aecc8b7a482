/*
 * Holds one process-wide copy of the channel list, both in arrival order and indexed by id.
 * updateChannels replaces both views together while holding the instance lock, and getChannel and
 * getChannels read from them afterwards.
 */
package com.velreren.albumprovider.private_;

import com.velreren.albumprovider.model.QChannel;
import com.velreren.tvapi.tv2.model.Channel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChannelCache {
    private List<QChannel> channels = new ArrayList<QChannel>();
    private Map<String, QChannel> channelsById = new HashMap<String, QChannel>();
    
    private static ChannelCache instance = new ChannelCache();
    
    private ChannelCache() {
    	
    }
    
    public static ChannelCache getInstance() {
    	return instance;
    }

    /**
     * A null argument leaves the previous contents untouched. For duplicate ids the list keeps
     * every entry but the map keeps the first, so ids 5 and 5 give two list items while
     * getChannel("5") returns the first one.
     */
    public final synchronized void updateChannels(List<Channel> sources) {
        if (sources == null) {
            return;
        }
        channels.clear();
        channelsById.clear();
        for (Channel c : sources) {
            QChannel channel = QChannel.loadData(c);
            channels.add(channel);
            if (!channelsById.containsKey(c.id)) {
                channelsById.put(c.id, channel);
            }
        }
    }

    public final QChannel getChannel(String channelId) {
        return channelsById.get(channelId);
    }

    public final List<QChannel> getChannels() {
        return channels;
    }
}

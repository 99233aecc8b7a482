/*
 * Builds one tag per cached channel that is neither a topic nor virtual. QChannel answers false to
 * both, so every cached channel yields a tag, in cache order.
 */
package com.velreren.albumprovider.logic.source;

import com.velreren.albumprovider.logic.set.SetTool;
import com.velreren.albumprovider.model.QChannel;
import com.velreren.albumprovider.model.Tag;
import com.velreren.albumprovider.private_.ChannelCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags the sources share.
 */
public final class SourceTool {
	private SourceTool() {
	}

	/** One tag per regular channel of the channel cache, for the hot and newest lists. */
	public static List<Tag> getHotChannelTags() {
		List<Tag> tags = new ArrayList<Tag>();
		for (QChannel channel : ChannelCache.getInstance().getChannels()) {
			if (!channel.isTopic() && !channel.isVirtual()) {
				// Each tag takes the channel's id and name, type "-105" and the layout from
				// SetTool, which is always PORTRAIT.
				tags.add(new Tag(channel.id, channel.name, "-105", SetTool.setLayoutKind(channel.id)));
			}
		}
		return tags;
	}
}

/*
 * id and name start as "", but loadData copies the channel's values as they are, nulls included.
 * Both flags are fixed at false.
 */
package com.velreren.albumprovider.model;

import com.velreren.tvapi.tv2.model.Channel;

/**
 * A channel of the channel list, as the album provider keeps it.
 */
public class QChannel {
	public String id = "";
	public String name = "";

	/**
	 * channel must not be null.
	 */
	public static QChannel loadData(Channel channel) {
		QChannel qChannel = new QChannel();
		qChannel.id = channel.id;
		qChannel.name = channel.name;
		return qChannel;
	}

	/** A channel of the channel list is a regular one, not a topic. */
	public boolean isTopic() {
		return false;
	}

	/** A channel of the channel list is a real one, not a virtual channel. */
	public boolean isVirtual() {
		return false;
	}
}

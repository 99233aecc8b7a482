/*
 * Sends one event pingback by filling the event template with value, ec, eu and en, in that order.
 */
package com.velreren.video.pingback;

public final class EventPingback extends PingbackBase {

	/**
	 * 发送一条事件 Pingback
	 */
	public static void sendEventPingback(String ec, String eu, String en, String value) {
		PingbackBase.sendPingback(PingbackBase.formatParams(PingbackConfig.eventUrl, value, ec, eu, en));
	}
}

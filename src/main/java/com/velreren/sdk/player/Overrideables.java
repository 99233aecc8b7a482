/*
 * Keys for session, platform, agent, codec and push-video settings.
 */
package com.velreren.sdk.player;

public enum Overrideables {
	COOKIE,
	IS_LOGIN,
	UID,
	USER_TYPE,
	EXPIRED,
	NATIVEPLAYER_PLATFORM,
	API_PLATFORM,
	AGENT_TYPE,
	CODEC_TYPE,
	IS_PUSH_VIDEO,
}

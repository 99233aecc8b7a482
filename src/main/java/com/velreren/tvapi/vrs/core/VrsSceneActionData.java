/*
 * Adds one flag to the player's scene action data, read when a VRS request fails, telling whether
 * a fallback is allowed.
 */
package com.velreren.tvapi.vrs.core;

import com.velreren.sdk.player.ISceneActionData;

/**
 * Scene data of a VRS request that says whether a failed request may fall back (its error then
 * carries no code) or is a failed authorisation ("A00005").
 */
public interface VrsSceneActionData extends ISceneActionData {
	boolean allowsFallback();
}

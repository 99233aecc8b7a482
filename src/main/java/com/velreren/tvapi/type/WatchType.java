/*
 * Two preview modes, limited by minutes or by whole episodes.
 */
package com.velreren.tvapi.type;

/** How a VIP video may be previewed: for some minutes, or whole episodes. */
public enum WatchType {
	MINUTE_TYPE, WHOLE_TYPE
}

/*
 * Two constants, VIDEO and ALBUM, with no values or methods.
 */
package com.velreren.tvapi.type;

/** Kind of an album: a single video or a series of episodes. */
public enum AlbumType {
	VIDEO, ALBUM
}

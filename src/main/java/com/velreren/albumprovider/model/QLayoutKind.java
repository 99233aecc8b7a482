/*
 * Two layouts, with PORTRAIT the one the set helpers return.
 */
package com.velreren.albumprovider.model;

/**
 * How a set's albums are laid out: portrait posters, or the offline list.
 */
public enum QLayoutKind {
	PORTRAIT,
	OFFLINE,
}

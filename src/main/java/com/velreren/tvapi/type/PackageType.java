/*
 * Four package levels, from no package up to platinum.
 */
package com.velreren.tvapi.type;

/** The VIP package a user holds. */
public enum PackageType {
	NO_PACKAGE, SILVER_PACKAGE, GOLD_PACKAGE, PLATINUM_PACKAGE
}

/*
 * Holds one mutable String, empty by default, through a getter and a setter that stores the
 * argument as given.
 */
package com.velreren.video.downloader.model;

/**
 * Value holder
 * 
 */
public final class ValueHolder {

	private String value = "";

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}

}

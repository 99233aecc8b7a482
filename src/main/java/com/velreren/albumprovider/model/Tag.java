/*
 * All four values are set once by the constructor, and no setter changes them.
 */
package com.velreren.albumprovider.model;

/**
 * A tag of a source: its id (a tag or channel id, or comma-joined channel ids), its name, the
 * source type it belongs to ("-104" search, "-105" person search, "-109" offline, "-110"
 * favourites, "-111" play history) and its layout.
 */
public class Tag {
	private String id;
	private String name;
	private String type;
	private QLayoutKind layout;

	public Tag(String id, String name, String type, QLayoutKind layout) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.layout = layout;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * AuthStore returns this value as its layout kind.
	 */
	public QLayoutKind getLayout() {
		return layout;
	}
}

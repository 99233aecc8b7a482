/*
 * Keeps a fixed registry of definitions keyed by code, filled once during class initialization,
 * and maps codes to native bit-stream values, Dolby checks and fallbacks. Instances come only from
 * add, so each code has exactly one object, and readResolve keeps that true after deserialization,
 * which lets callers compare definitions by identity.
 */
package com.velreren.video.player.data;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A definition of a video. Its code is the VRS "vd" value (PlayerUtils.getDefinitionLevel turns the album's vd names
 * into it), the key of the vid map, and for the plain streams the native player's BitStream value. The DRM and Dolby
 * codes play on a plain bit stream (the Dolby ones with the Dolby audio track). Level is the resolution step and rank
 * the variant within it (plain, DRM, Dolby, H265): the order PlayerUtils.sortDefinitions gives. The 4K steps count as
 * VIP definitions and the 1080P step as trial ones (DataProvider filters them by 4K and 1080P support). The 3D and
 * BDMV codes (21, 22) have no native bit stream: PlayerStrategy gives their videos to the system player.
 */
public final class Definition implements Serializable {
	/**
	 * Must stay declared before DEFINITON_HIGH, because static initializers run in textual order
	 * and add would otherwise hit a null map. Insertion order is kept, so code 2 comes first and
	 * fallbackFor scans in this order.
	 */
	private static final Map<Integer, Definition> CODES = new LinkedHashMap<Integer, Definition>();

	public static final Definition DEFINITON_HIGH = add(2, "高清", 2, 0, 2);
	static {
		add(1, "流畅", 1, 0, 1);
		add(3, "超清", 3, 0, 3);
		add(4, "720P", 4, 0, 4);
		add(5, "1080P", 5, 0, 5);
		add(6, "极速DRM", 0, 1, 96);
		add(7, "流畅DRM", 1, 1, 1);
		add(8, "高清DRM", 2, 1, 2);
		add(9, "720P DRM", 4, 1, 4);
		add(10, "4K", 6, 0, 10);
		add(11, "5M", 7, 0, 11);
		add(12, "8M", 8, 0, 12);
		add(13, "超清杜比", 3, 2, 3);
		add(14, "720P杜比", 4, 2, 4);
		add(15, "1080P杜比", 5, 2, 5);
		// Each Dolby and DRM entry plays on its level's plain bit-stream value; here Dolby 4K
		// plays on 10, the plain 4K stream.
		add(16, "4K杜比", 6, 2, 10);
		add(17, "H265 720P", 4, 3, 17);
		add(18, "H265 1080P", 5, 3, 18);
		add(19, "H265 4K", 6, 3, 19);
		add(20, "高清杜比", 2, 2, 2);
		add(21, "3D", 5, 4, 21);
		add(22, "BDMV", 5, 5, 22);
		add(96, "极速", 0, 0, 96);
	}

	private final int code;
	private final String name;
	private final int level;
	private final int rank;
	private final int bitStreamValue;

	private Definition(int code, String name, int level, int rank, int bitStreamValue) {
		this.code = code;
		this.name = name;
		this.level = level;
		this.rank = rank;
		this.bitStreamValue = bitStreamValue;
	}

	private static Definition add(int code, String name, int level, int rank, int bitStreamValue) {
		Definition definition = new Definition(code, name, level, rank, bitStreamValue);
		CODES.put(code, definition);
		return definition;
	}

	/** A definition read back from a saved state is the registered one of its code. */
	private Object readResolve() {
		return get(code);
	}

	/** The definition of a code, or null for an unknown code. */
	public static Definition get(int code) {
		return CODES.get(code);
	}

	/** True for the Dolby codes: they play on another bit stream, with the Dolby audio track. */
	public static boolean isValid(int code) {
		Definition definition = get(code);
		// Only codes 13 to 16 and 20 have rank 2, so isValid(15) is true, isValid(5) is false, and
		// an unknown code gives false.
		return definition != null && definition.rank == 2;
	}

	/** The native BitStream value a code plays on (the code itself when unknown). */
	public static int toBitStreamValue(int code) {
		Definition definition = get(code);
		// For example, 16 gives 10, 6 gives 96, and an unregistered 50 passes through as 50.
		return definition != null ? definition.bitStreamValue : code;
	}

	/** A definition the native player can play in place of one it can't: the plain one of its level. */
	public static Definition fallbackFor(Definition definition) {
		// The first match in insertion order wins: for 14 (level 4) the scan reaches 4, 720P, and
		// for 6 (level 0) it reaches 96. A null argument throws NullPointerException here.
		for (Definition candidate : CODES.values()) {
			if (candidate.level == definition.level && candidate.rank == 0) {
				return candidate;
			}
		}
		return DEFINITON_HIGH;
	}

	public int getCode() {
		return code;
	}

	public int getValue() {
		return code;
	}

	/** The code the bit-stream listeners receive. */
	public int getBitStream() {
		// Returns the code, not bitStreamValue: for 16 this gives 16, while getBitStreamValue
		// gives 10.
		return code;
	}

	public int getBitStreamValue() {
		return bitStreamValue;
	}

	/** The pingback's definition type. */
	public int getType() {
		return code;
	}

	public String getName() {
		return name;
	}

	public int getLevel() {
		return level;
	}

	public int getRank() {
		return rank;
	}

	public boolean isVip() {
		// Levels 6 to 8, which are codes 10, 11, 12, 16 and 19.
		return level >= 6;
	}

	public boolean isTrial() {
		// Level 5 covers 5, 15 and 18, and also 3D (21) and BDMV (22).
		return level == 5;
	}

	/** The 3D stream (album name "3d"): only the system player plays it. */
	public boolean is3D() {
		return code == 21;
	}

	/** The Blu-ray disc stream (album name "bdmv"): only the system player plays it. */
	public boolean isBdmv() {
		return code == 22;
	}

	@Override
	public String toString() {
		return "Definition(" + code + ", " + name + ")";
	}
}

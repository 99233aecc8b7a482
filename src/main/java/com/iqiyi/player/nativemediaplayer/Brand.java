/*
 * Brand identifiers with integer codes 0 to 9 in declaration order, exposed only through getValue.
 */
package com.iqiyi.player.nativemediaplayer;

public enum Brand {
	PPS(0),
	IQIYI(1),
	MI(2),
	HUAWEI(3),
	TCL(4),
	SKYWORTH(5),
	ALIBABA(6),
	GALAXY(7),
	IQIYI_GALAXY(8),
	HiSense(9);

	private final int value;

	Brand(int value){
		this.value = value;
	}

	public final int getValue() {
		return value;
	}
}

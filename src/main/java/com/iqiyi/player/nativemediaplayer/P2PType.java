/*
 * Lists the P2P module types, each with a fixed integer code that getValue exposes.
 */
package com.iqiyi.player.nativemediaplayer;

public enum P2PType {
	  /**
	   * The codes run 0 to 4 in declaration order, and the enum has no reverse lookup.
	   */
	  P2PType_HCDN(0), P2PType_IQIYI(1), P2PType_PPS(2), P2PType_LIVE(3), P2PType_RTMP(4);
	  
	  private final int value;

	  public final int getValue() {
	    return value;
	  }
	  P2PType(int value) {
	      this.value = value;
	  }
}

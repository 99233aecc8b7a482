/*
 * Player states as single-bit int codes, each exposed through getValue. getObjectByValue maps a
 * code back to its constant. Any other value, including a combination of bits, falls back to
 * MPS_Idle rather than failing.
 */
package com.iqiyi.player.nativemediaplayer;

public enum MediaPlayerState {
	/** Idle**/
    MPS_Idle(0x00000000),
    /** Initialized **/
    MPS_Initialized(0x00000001),
    /** Preparing **/
    MPS_Preparing(0x00000002),
    /** Prepared **/
    MPS_Prepared(0x00000004),
    /** ADPlaying**/
    MPS_ADPlaying(0x00000008),
    /** MoviePlaying**/
    MPS_MoviePlaying(0x00000010),
    /** Completed**/
    MPS_Completed(0x00000020),    
    /** Error**/
    MPS_Error(0x00000040),
    /** Ended**/
    MPS_End(0x00000080);

	private final int value;

	public final int getValue()
	{
		return value;
	}

	private MediaPlayerState(int value) {
		this.value = value;
	}

	public static MediaPlayerState getObjectByValue(int value) {
		switch(value) {
		case 0x00000000:
			return MPS_Idle;
		case 0x00000001:
			return MPS_Initialized;
		case 0x00000002:
			return MPS_Preparing;
		case 0x00000004:
			return MPS_Prepared;
		case 0x00000008:
			return MPS_ADPlaying;
		case 0x00000010:
			return MPS_MoviePlaying;
		case 0x00000020:
			return MPS_Completed;
		case 0x00000040:
			return MPS_Error;
		case 0x00000080:
			return MPS_End;
		default:
			return MPS_Idle;
		}
	}

}

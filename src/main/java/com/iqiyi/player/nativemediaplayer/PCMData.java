/*
 * Copies a run of PCM bytes out of a ByteBuffer into its own array.
 */
package com.iqiyi.player.nativemediaplayer;

import java.nio.ByteBuffer;

public class PCMData {
	int mLength;
	byte[] mBuffer;

	public PCMData(ByteBuffer src, int length) {
		mLength = length;
		if (mLength > 0) {
			mBuffer = new byte[mLength];
			// Reads mLength bytes from src's current position and advances it, throwing
			// BufferUnderflowException if fewer remain. When length is 0 or negative, mBuffer
			// stays null.
			src.get(mBuffer);
		}
	}
}

/*
 * Represents stream quality levels as shared static instances, each carrying an integer code such
 * as 5 for 1080P or 19 for 4K H265. A static block registers every predefined instance in a list,
 * and valueOf searches that list linearly, so it only finds codes that were registered there.
 * Because equals is not overridden, two instances with the same code are different objects;
 * comparing by getValue or using the shared constants avoids that.
 */
package com.velreren.sdk.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BitStream
{
	public static BitStream BITSTREAM_STANDARD = new BitStream(1);
	public static BitStream BITSTREAM_HIGH = new BitStream(2);
	public static BitStream BITSTREAM_720P = new BitStream(4);
	public static BitStream	BITSTREAM_720P_DOLBY = new BitStream(14);
	public static BitStream BITSTREAM_720P_H265 = new BitStream(17);
	public static BitStream BITSTREAM_1080P = new BitStream(5);
	public static BitStream	BITSTREAM_1080P_DOLBY = new BitStream(15);
	public static BitStream BITSTREAM_1080P_H265 = new BitStream(18);
	public static BitStream BITSTREAM_4K = new BitStream(10);
	public static BitStream	BITSTREAM_4K_DOLBY = new BitStream(16);
	public static BitStream BITSTREAM_4K_H265 = new BitStream(19);
	public static BitStream BITSTREAM_UNKNOWN = new BitStream(0);

	protected BitStream(int intValue)
	{
		value = intValue;
	}
	
	public int getValue()
	{
		return value;
	}
	
	/**
	 * Static fields and blocks run in textual order, so this list exists before the static block
	 * below fills it; moving the block above this line would make those add calls fail.
	 */
	private static List<BitStream> allStreams = new CopyOnWriteArrayList<BitStream>();
	
	/**
	 * Returns the first registered instance whose code matches, so valueOf(5) gives
	 * BITSTREAM_1080P, while an unregistered code such as 3 gives null.
	 */
	public static BitStream valueOf(int value)
	{
		for (BitStream bitStream : allStreams)
		{
			if(bitStream.getValue() == value)
			{
				return bitStream;
			}
		}
		return null;
	}

	/**
	 * A new constant must be added here too, or valueOf will never return it.
	 */
	static
	{
	    allStreams.add(BITSTREAM_STANDARD);
	    allStreams.add(BITSTREAM_HIGH);
	    allStreams.add(BITSTREAM_720P);
	    allStreams.add(BITSTREAM_720P_DOLBY);
	    allStreams.add(BITSTREAM_720P_H265);
	    allStreams.add(BITSTREAM_1080P);
	    allStreams.add(BITSTREAM_1080P_DOLBY);
	    allStreams.add(BITSTREAM_1080P_H265);
	    allStreams.add(BITSTREAM_4K);
	    allStreams.add(BITSTREAM_4K_DOLBY);
	    allStreams.add(BITSTREAM_4K_H265);
	    allStreams.add(BITSTREAM_UNKNOWN);
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("[value: ").append(value).append("]");
		return sb.toString();
	}
	
	private int value;
}

/*
 * Membership kinds with int codes 0 to 2, exposed through getValue; getObjectByValue maps a code
 * back and treats any unknown value as MemberTypeNone.
 */
package com.iqiyi.player.nativemediaplayer;

public enum MemberType {
	MemberTypeNone(0x00000000),
	MemberTypeSuperVip(0x00000001),
	MemberTypeOnlySkipAd(0x00000002);

	private final int value;

	public final int getValue()
	{
		return value;
	}

	private MemberType(int value) 
	{
		this.value = value;
	}

	public static MemberType getObjectByValue(int value) 
	{
    	switch(value)
    	{
        	case 0x00000000:
            	return MemberTypeNone;
        	case 0x00000001:
            	return MemberTypeSuperVip;
        	case 0x00000002:
        		return MemberTypeOnlySkipAd;
        	default:
        		return MemberTypeNone;
    	}
	}

}

/*
 * Hands YINHEBOYUANNATION to PlatformApi, whose sign key, source and platform parameter are then
 * read from it.
 */
package com.velreren.tvapi.platform.operator;

import com.velreren.tvapi.platform.PlatformApi;
import com.velreren.tvapi.type.PlatformType;

/** The request values of the YINHEBOYUANNATION platform. */
public class NationalOperatorPlatform extends PlatformApi {
	public NationalOperatorPlatform() {
		super(PlatformType.YINHEBOYUANNATION);
	}
}

/*
 * Supplies a platform's sign key, source and platform parameter by reading them from one
 * PlatformType; subclasses only choose which type.
 */
package com.velreren.tvapi.platform;

import com.velreren.tvapi.type.PlatformType;

/**
 * A platform's request values, taken from its {@link PlatformType}: the platform code is the
 * source, its key the sign key, its agent type the platform parameter. The plain one is NORMAL.
 */
public class PlatformApi implements PlatformInfo {
	/**
	 * Set once at construction, so each getter always reads the same constant for the life of the
	 * object.
	 */
	private final PlatformType type;

	public PlatformApi() {
		this(PlatformType.NORMAL);
	}

	protected PlatformApi(PlatformType type) {
		this.type = type;
	}

	@Override
	public String getSignKey() {
		return type.getKey();
	}

	@Override
	public String getSrc() {
		return type.getCode();
	}

	@Override
	public String getPlatformParam() {
		return type.getAgentType();
	}
}

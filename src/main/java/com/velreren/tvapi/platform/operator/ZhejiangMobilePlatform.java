/*
 * Creates a PlatformApi on YIDONGZHEJIANG; its key, code and agent type become the request values.
 */
package com.velreren.tvapi.platform.operator;

import com.velreren.tvapi.platform.PlatformApi;
import com.velreren.tvapi.type.PlatformType;

/** The request values of the YIDONGZHEJIANG platform. */
public class ZhejiangMobilePlatform extends PlatformApi {
	public ZhejiangMobilePlatform() {
		super(PlatformType.YIDONGZHEJIANG);
	}
}

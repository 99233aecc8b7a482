/*
 * Runnable that stores a pu value in PingbackConfig and then rebuilds the common parameters.
 */
package com.velreren.video.pingback;

final class SessionTask implements Runnable {

	private String	value;

	SessionTask(final String value) {
		this.value = value;
	}

	@Override
	public final void run() {
		// pu must be set before initDeviceInfo reads it into commonParams.
		PingbackConfig.pu = this.value;
		PingbackBase.initDeviceInfo();
	}
}

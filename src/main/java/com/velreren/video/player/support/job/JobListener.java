/*
 * Callback a Job invokes once it reports success or failure.
 */
package com.velreren.video.player.support.job;

public interface JobListener<DataType> {
	void onJobFinished(Job<DataType> job);
}

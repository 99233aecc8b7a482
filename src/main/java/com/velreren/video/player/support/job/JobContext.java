/*
 * Empty object passed unchanged from each job to its dependents.
 */
package com.velreren.video.player.support.job;

public final class JobContext {
}

/*
 * Empty final class that declares no fields or methods of its own.
 */
package com.velreren.video.player.data.job;

public final class JobHolder
{
}

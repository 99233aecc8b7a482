/*
 * Empty final class that declares no fields or methods; AuthTask keeps one instance in its lock
 * field.
 */
package com.velreren.video.player.data.job;

public final class WaitLock
{
}

package com.velreren.video.player.project.ui;

/**
 * Supplies a countdown value as an int; the unit is not fixed by this interface.
 */
public interface ICountDownTimeProvider {

	/**
     * Return count down time
     */
    public int getCountDownTime();

}

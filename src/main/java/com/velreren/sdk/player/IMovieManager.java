package com.velreren.sdk.player;

/*
 * Preloader/Player control api for iqiyi sdk player strategy.
 * Use to create/release preloader/player
 */
public interface IMovieManager {

	/**
	 * The strategy passed here supplies the players, preloaders and profiles that this manager
	 * hands out.
	 */
	void initialize(IPlayerStrategy strategy);

	/**
	 * Releases the whole manager, not just the player on the current thread.
	 */
	void release();

	/**
	 * Releases player in the current thread.
	 * If there is no current player thread, or player is not in current thread,
	 * nothing happens
	 */
	void releaseCurrentPlayer();

	//Preloader
	@Deprecated
	IPreloader getPreloader(int groupType);
	/**
	 * Keyed by the PlayerTypes CONFIGTYPE_* values. getPreloader takes the GROUPTYPE_* values
	 * instead, and the two sets differ above 1.
	 */
	IPreloader getPreloaderByConfigType(int configType);
	/**
	 * Releases preloader in the current thread.
	 * If there is no current player thread, or preloader is not in current thread,
	 * nothing happens
	 */
	void releasePreloader(int configType);

	// Player
	@Deprecated
	IHybridPlayer getPlayer(int groupType);
	/**
	 * configType is a PlayerTypes CONFIGTYPE_* value. isLive selects a live player rather than an
	 * on-demand one.
	 */
	IHybridPlayer getPlayerByConfigType(int configType, boolean isLive);

	/**
	 * Get current player instance from the current thread.
	 * 
	 * @return Current player instance
	 */
	IHybridPlayer getCurrentPlayer();

	/**
	 * Releases the player for the given configType, which is a PlayerTypes CONFIGTYPE_* value.
	 */
	void releasePlayer(int configType);

	/**
	 * Returns a PlayerTypes GROUPTYPE_* value, not a config type.
	 */
	int getPlayerGroupType(IBasicVideo video);

	IHybridProfile getProfile();
	IPlayerLibProfile getLibProfile();

	/**
	 * Replaces the strategy given to initialize.
	 */
	void changeStrategy(IPlayerStrategy strategy);
	void changeStrategyOverrides(OverrideableBuilder builder);
	void addStrategyOverrides(OverrideableBuilder builder);
	/**
	 * Removes every override added through changeStrategyOverrides or addStrategyOverrides.
	 */
	void clearStrategyOverrides();
}

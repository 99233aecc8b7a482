/*
 * Strategy that decides, for each video, the player group and config type, and returns players and
 * preloaders for those types. It also supplies the pre/post-processing callbacks, the ad fetcher,
 * the profiles and the preload listeners. Overrides applied with override stay until
 * clearOverrides is called.
 */
package com.velreren.sdk.player;

public interface IPlayerStrategy {

	int getPlayerGroupType(IBasicVideo video);
	int getPlayerConfigType(IBasicVideo video);

	/**
	 * The group-type lookups are marked deprecated, alongside the config-type lookups.
	 */
	@Deprecated
	IHybridPlayer getPlayer(int groupType);
	IHybridPlayer getPlayerByConfigType(int configType);

	@Deprecated
	IPreloader getPreloader(int groupType);
	IPreloader getPreloaderByConfigType(int configType);

	IHybridPlayer.PreprocessCallback getPreprocessCallback();

	IHybridPlayer.IAdFetcher getAdFetcher();

	
	/**
	 * Returns current {@link IHybridProfile} to initialize new player instance.
	 */
	IHybridProfile getProfile();
	IPlayerLibProfile getLibProfile();

	IHybridPlayer.OnPreprocessListener getPreloadPreprocessListener();
	IHybridPlayer.OnVipStateChangeListener getPreloadVipStateChangeListener();
	void override(OverrideableBuilder builder);
	void clearOverrides();

	IHybridPlayer.PostprocessCallback getPostprocessCallback();
}

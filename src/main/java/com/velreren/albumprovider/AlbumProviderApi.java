/*
 * An eager singleton with a static Languages shared by all callers. Property belongs to the
 * instance, and since only one instance exists, there is only one Property.
 */
package com.velreren.albumprovider;

/**
 * The album provider's entry: the channel names its sources show and its properties.
 */
public final class AlbumProviderApi {
	private static final AlbumProviderApi albumProvider = new AlbumProviderApi();
	private static final Languages languages = new Languages();

	private final Property property = new Property();

	private AlbumProviderApi() {
	}

	public static AlbumProviderApi getAlbumProvider() {
		return albumProvider;
	}

	public static Languages getLanguages() {
		return languages;
	}

	public Property getProperty() {
		return property;
	}

	/** The names of the provider's own channels. */
	public static final class Languages {
		public String getOfflineName() {
			// Each name is a fixed literal, with no lookup by locale.
			return "\u79bb\u7ebf\u89c6\u9891";
		}

		public String getWeekendName() {
			return "\u5468\u672b\u5f71\u9662";
		}

		public String getSearchName() {
			return "\u641c\u7d22";
		}

		public String getPlayHistoryName() {
			return "\u64ad\u653e\u8bb0\u5f55";
		}

		public String getFavouritesName() {
			return "\u6211\u7684\u6536\u85cf";
		}
	}

	/** The provider's properties; in debug mode the play-history sets answer without a request. */
	public static final class Property {
		/**
		 * Nothing in this class assigns debug, so isDebug always returns false.
		 */
		private boolean debug;

		public boolean isDebug() {
			return debug;
		}
	}
}

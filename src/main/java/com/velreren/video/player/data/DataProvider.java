/*
 * Loads everything needed to play a video from the API server on a background task and reports the
 * outcome to registered listeners. A video comes from setVideo, from loadVideo, or from the saved
 * state bundle. startLoad then runs a LoadTask. Its doInBackground makes blocking calls through
 * ApiProvider for the device check, id conversion, album detail and m3u8 info, and fills in the
 * PlaybackInfo in place. Values that step stores are read in onPostExecute on the main thread,
 * which calls the notify methods; each of these loops over the listener list in insertion order.
 */
package com.velreren.video.player.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.HandlerThread;
import android.util.SparseArray;

import com.velreren.ads.AdInfo;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.tv2.model.TVid;
import com.velreren.tvapi.vrs.model.M3u8Info;
import com.velreren.tvapi.vrs.model.Vid;
import com.velreren.video.api.ApiException;
import com.velreren.video.player.SdkVersion;
import com.velreren.video.player.dispatch.PlayerStrategy;
import com.velreren.video.player.support.PlayerUtils;
import com.velreren.video.player.type.PlayerType2;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;
import com.velreren.video.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Provider implementation to fetch data from API server
 */
public final class DataProvider implements Provider {
	/**
	 * The latest task started; loadVideo cancels it before starting another.
	 */
	private LoadTask          loadTask;
	private PlaybackInfo      playbackInfo;
	private HandlerThread    handlerThread;
	private Context                context;
	/**
	 * Kept in insertion order with no duplicate check, so a listener added twice is notified
	 * twice.
	 */
	private ArrayList<ProviderListener> listeners = new ArrayList<ProviderListener>();

	/**
	 * When a state bundle is given, the video saved under tag_playback_info is restored. Otherwise
	 * playbackInfo stays null, and startLoad throws until setVideo or loadVideo supplies one.
	 */
	public DataProvider(Context context, Bundle playerState) {
		this.context = context;
		handlerThread = new HandlerThread("api-thread");
		handlerThread.start();
		//init data
		if (playerState != null) {
			// if state exists, restore playback info from the state
			playbackInfo = (PlaybackInfo)playerState.get("tag_playback_info");
		}
	}


	/**
	 * Replaces the current video without starting a load and stamps it with vidIndex. The video
	 * must be non-null because setIndex is called on it.
	 */
	@Override
	public final void setVideo(PlaybackInfo video, int vidIndex) {
		playbackInfo = video;
		playbackInfo.setIndex(vidIndex);
	}

	@Override
	public final PlaybackInfo getVideo() {
		return playbackInfo;
	}

	@Override
	public final void addListener(ProviderListener l) {
		listeners.add(l);
	}

	/**
	 * Any running task is cancelled with interruption before the new load starts. A cancelled
	 * AsyncTask does not deliver onPostExecute, so an earlier video's result is dropped.
	 */
	@Override
	public final void loadVideo(PlaybackInfo video) {
		this.playbackInfo = video;
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		startLoad();
	}

	/**
	 * Unlike loadVideo, this does not cancel an earlier task. A fresh LoadTask is created each
	 * time because an AsyncTask can be executed only once; the context and the video become
	 * params[0] and params[1].
	 */
	@Override
	public final void startLoad() {
		if (playbackInfo == null) {
			throw new IllegalStateException("startLoad: please provide a valid video first!");
		}

		loadTask = new LoadTask();
		loadTask.setListener(new LoadTask.ProviderRef(DataProvider.this));
		loadTask.execute(context, playbackInfo);
	}

	/**
	 * Static, so it holds no implicit reference to the provider and reaches it only through
	 * ProviderRef. Whichever step fails sets the error code and message, and dataFetched tells
	 * onPostExecute whether to report success or an error.
	 */
	static final class LoadTask extends AsyncTask<Object, Void, PlaybackInfo> {
		private String errorMessage;
		private String errorCode;
		private ProviderRef listener;
		private List<Definition> loadedDefinitions;
		private Definition selectedDefinition;
		private int selectedHead;
		private int selectedTail;

		private LoadTask() {}

		public static final class ProviderRef {
			final DataProvider provider;
			ProviderRef(DataProvider provider) { this.provider = provider; }
			public final void notifyHeadTail(int head, int tail) {
				provider.notifyHeadTail(head, tail);
			}
		}

		public final void setListener(ProviderRef listener) {
			this.listener = listener;
		}

		@Override
		protected PlaybackInfo doInBackground(Object... params) {
			// Reset first so that every early return below is reported as an error.
			dataFetched = false;
			PlaybackInfo video = (PlaybackInfo)params[1];
			if (LogUtils.mIsDebug) LogUtils.d(TAG, ">> doInBackground: input video=" + video);

			//step 0: check for device registration failure
			if (!checkForDevRegisterFailure()) { return video; }

			String strTvId = video.getTvId();
			String strVrsTvId = video.getVrsTvId();
			String strVid = video.getVid();
			Definition definition = video.getDefinition();
			// Mode 1001 is treated as audio playback, which skips the album fetch in step 3.
			boolean isAudioPlay = (video.getMode() == 1001);

			//step 1: vrstvid->qipuid
			if (LogUtils.mIsDebug) LogUtils.d(TAG, ">> vrsTvIdToQipuTvId(vrsTvId: "+strVrsTvId+")");
			// A failed conversion yields null, which the sufficiency check in step 2 then rejects.
			String tvid = vrsTvIdToQipuTvId(strVrsTvId);
			if (LogUtils.mIsDebug) LogUtils.d(TAG, "<< vrsTvIdToQipuTvId: " + strVrsTvId + " -> " + tvid);
			// Only a non-empty id other than "0" is stored, through setCookie.
			if (!StringUtils.isAllEmpty(tvid) && !"0".equals(tvid)) {
				video.setCookie(tvid);
			}

			//step 2: check for information insufficiency
			if (!checkIfInfoSufficient(strTvId, tvid, strVid, definition)) {
				return video;
			}

			String vid = strVid;
			boolean definitionLowered = false;
			//step 3: fetch album if necessary
			if (!isAudioPlay) {
				AlbumInfoResult result = fetchAlbumInfoSync(tvid);
				// If the album fetch fails without an exception, the error code and message are
				// empty strings.
				if (result.album == null) {
					errorCode = result.exception != null ? result.exception.getCode() : "";
					errorMessage = result.exception != null ? result.exception.getMessage() : "";
					return video;
				} else {
					//make video fully playable
					vid = result.album.vid;
					// From here on, the album's vid (assigned just above) is the one sent in the
					// m3u8 request. The album length is parsed into the size.
					video.setChannelId(result.album.chnId);
					video.setVip(result.album.isVipVideo());
					video.setSize(PlayerUtils.parseInt(result.album.len));
					video.setVid2(result.album.vid);

					//check whether any definition of the album is unsupported
					if (!AdInfo.isEmpty(result.album.vidl)) {
						// Builds definitions from the album's vid list, dropping codes that
						// Definition.get does not map, then filters them by the core's 4K and
						// 1080p support. If any remaining definition is unsupported by
						// PlayerStrategy, definitionLowered forces the m3u8 path in step 4.
						ArrayList<Definition> definitionList = new ArrayList<Definition>();
						for (TVid tvid2 : result.album.vidl) {
							Definition def = Definition.get(PlayerUtils.getDefinitionLevel(tvid2.vd));
							if (def != null) {
								definitionList.add(def);
							}
						}
						boolean is4kSupport = SdkVersion.getCore().is4kSupported();
						boolean is1080pSupport = SdkVersion.getCore().is1080pSupported();
						PlayerUtils.filterDefinitions(definitionList, is4kSupport ,is1080pSupport);
						definitionLowered = hasUnsupportedDefinition(definitionList);
					}
				}
			} else {
				if (!StringUtils.isAllEmpty(strVid)) {
					video.setVid2(strVid);
				}
			}

			//step 4: fetch m3u8 if necessary
			if (SdkVersion.getCore().getPlayerType() != PlayerType2.SYSTEM_PLAYER && !definitionLowered) {
				// no m3u8 needed: keep the current definition, or fall back to a supported one
				Definition current = video.getDefinition();
				// Example: with no current definition this gives DEFINITON_HIGH, and if
				// PlayerStrategy rejects it, Definition.fallbackFor picks the replacement. Audio
				// playback on a non-system player also ends here, because definitionLowered stays
				// false.
				Definition def = current != null ? current : Definition.DEFINITON_HIGH;
				if (!PlayerStrategy.isDefinitionSupported(def)) {
					def = Definition.fallbackFor(def);
				}
				video.setDefinition(def);
			} else {
				// The m3u8 path runs for the system player, or when the album listed an
				// unsupported definition.
				String uid = PlayerSdkUtils.getAccountManager().getUid();
				String cookie = PlayerSdkUtils.getAccountManager().getCookie();
				M3u8InfoResult r = fetchM3u8AndVidSync(tvid, vid, uid, cookie);
				// An empty vid list counts as a failure even when no exception was returned.
				if (r.m3u8Info == null || AdInfo.isEmpty(r.m3u8Info.vidl)) {
					errorCode = r.exception != null ? r.exception.getCode() : "";
					errorMessage = r.exception != null ? r.exception.getMessage() : "";
					return video;
				} else {
					//make video fully playable
					SparseArray<String> vidMap = new SparseArray<String>(r.m3u8Info.vidl.size());
					for (Vid item : r.m3u8Info.vidl) {
						vidMap.put(item.vd, item.vid);
					}
					video.setVidMap(vidMap);

					ArrayList<Definition> definitionList = new ArrayList<Definition>();
					// Unlike step 3, the vd codes are used directly as definition codes, then
					// filtered and sorted.
					for (Vid item : r.m3u8Info.vidl) {
						Definition def = Definition.get(item.vd);
						if (def != null) {
							definitionList.add(def);
						}
					}
					PlayerUtils.filterDefinitions(definitionList, SdkVersion.getCore().is4kSupported(), SdkVersion.getCore().is1080pSupported());
					PlayerUtils.sortDefinitions(definitionList);
					if (LogUtils.mIsDebug) LogUtils.d(TAG, "doInBackground: definitionList = " + definitionList);

					if (LogUtils.mIsDebug) LogUtils.d(TAG, "doInBackground: inputDefinition=" + definition);
					Definition defToPlay;
					if (definition != null) {
						defToPlay = definition;
					} else {
						// Without an input definition, the caller's original vid (not the album's)
						// is matched against vidMap, with DEFINITON_HIGH as the default.
						defToPlay = vidToDefinition(vidMap, strVid);
					}

					//with the system player, or if the definition is not supported, select one from the list
					boolean selectedHere = SdkVersion.getCore().getPlayerType() == PlayerType2.SYSTEM_PLAYER
							|| !PlayerStrategy.isDefinitionSupported(defToPlay);
					// DefinitionSelector chooses from the filtered, sorted list, given the
					// requested definition.
					if (selectedHere)
					{
						DefinitionSelector selector = new DefinitionSelector(definitionList);
						defToPlay = selector.select(defToPlay);
					}

					// The vid to play is looked up in vidMap by the final definition's code.
					String vidToPlay = vidMap.get(defToPlay.getCode());
					video.setVid2(vidToPlay);
					video.setDefinition(defToPlay);
					// Head and tail become -1 when they are missing or not numeric.
					int head = parseInt(r.m3u8Info.head);
					int tail = parseInt(r.m3u8Info.tail);

					// available definitions are reported on the main thread in onPostExecute
					loadedDefinitions = definitionList;
					// The selection and head/tail are reported only when the definition was chosen
					// here; otherwise only the list is reported.
					if (selectedHere) {
						//selected definition
						selectedDefinition = defToPlay;
						selectedHead = head;
						selectedTail = tail;
					}

					if (LogUtils.mIsDebug) LogUtils.d(TAG, "doInBackground: defToPlay=" + defToPlay + ", vidToPlay=" + vidToPlay);
				}
			}

			if (LogUtils.mIsDebug) LogUtils.d(TAG, "<< doInBackground: result video=" + video);
			// Reached only after every step has succeeded.
			dataFetched = true;
			return video;
		}

		/**
		 * Returns false, setting dev_reg_failed, only when the device check has finished and
		 * failed; a check that is still unfinished passes. The Boolean is unboxed from slot 0 of
		 * the job's output.
		 */
		private boolean checkForDevRegisterFailure() {
			if (LogUtils.mIsDebug) LogUtils.d(TAG, ">> checkForDevRegisterFailure");
			DevRegisterCheck call = new DevRegisterCheck();
			Object[] results = ApiProvider.getInstance().submitAndGet(call);
			boolean devRegFail = (Boolean)results[0];
			if (LogUtils.mIsDebug) LogUtils.d(TAG, "<< checkForDevRegisterFailure: failed=" + devRegFail);
			if (devRegFail) {
				errorCode = "dev_reg_failed";
				errorMessage = "device registration failed";
				return false;
			}
			return true;
		}

        /**
         * Ids that parse to 90000000 or more are returned unchanged. Any other value goes through
         * VrsTvIdConvertCall, whose result is null if the request fails.
         */
        private String vrsTvIdToQipuTvId(String vrsTvId) {
			String tvId = null;
			long iTvId = StringUtils.parseLongSafe(vrsTvId);
			if (LogUtils.mIsDebug) LogUtils.d(TAG, "vrsTvIdToQipuTvId: iTvId = "+iTvId);
			if(iTvId >= 90000000) {
				tvId = vrsTvId;
			}else{
				VrsTvIdConvertCall call = new VrsTvIdConvertCall(PlayerSdkUtils.buildApiParams(), vrsTvId);
				Object[] results = ApiProvider.getInstance().submitAndGet(call);
				tvId = (String)results[0];
			}
			return tvId;
        }

		/**
		 * Requires a non-empty tv id and converted id, plus either a vid or a definition. Example:
		 * both ids present, vid empty and definition null gives initial_info_insufficient.
		 */
		private boolean checkIfInfoSufficient(String strTvId, String qipuTvId, String strVid, Definition definition) {
			boolean isEnough = (!StringUtils.isAllEmpty(strTvId) && !StringUtils.isAllEmpty(qipuTvId)
					&& (!StringUtils.isAllEmpty(strVid) || definition != null));
			if (!isEnough) {
				errorCode = "initial_info_insufficient";
				errorMessage = "insufficient info for playback!";
				return false;
			}

			return true;
		}

		/**
		 * A blocking call through ApiProvider that returns [M3u8Info, ApiException], either of
		 * which may be null. The cookie is logged only as a mask.
		 */
		private M3u8InfoResult fetchM3u8AndVidSync(String tvId, String vid, String uid, String cookie) {
			if (LogUtils.mIsDebug) LogUtils.d(TAG,
					">> fetchM3u8AndVidSync(tvId:" + tvId + ", vid:" + vid
							+ ", uid:" + uid + ", cookie:" + (cookie != null ? "***" : null) + ")");
			FetchM3u8Call call = new FetchM3u8Call(PlayerSdkUtils.buildApiParams(), tvId, vid, uid, cookie);
			Object[] results = ApiProvider.getInstance().submitAndGet(call);
			if (LogUtils.mIsDebug) LogUtils.d(TAG, "<< fetchM3u8AndVidSync: result=" + AdInfo.describe((M3u8Info)results[0]));
			M3u8InfoResult result = new M3u8InfoResult((M3u8Info)results[0], (ApiException)results[1]);
			return result;
		}


		/**
		 * A blocking call that returns [Album, ApiException], either of which may be null.
		 */
		private AlbumInfoResult fetchAlbumInfoSync(String tvId) {
			if (LogUtils.mIsDebug) LogUtils.d(TAG, ">> fetchAlbumInfoSync(" + tvId + ")");

			FetchAlbumInfoCall call = new FetchAlbumInfoCall(PlayerSdkUtils.buildApiParams(), tvId);
			Object[] results = ApiProvider.getInstance().submitAndGet(call);
			AlbumInfoResult result = new AlbumInfoResult((Album)results[0], (ApiException)results[1]);
			if (LogUtils.mIsDebug) LogUtils.d(TAG, "<< fetchAlbumInfoSync: result=" + result);
			return result;
		}

		/**
		 * Written on the background thread and read in onPostExecute; AsyncTask makes writes from
		 * doInBackground visible there.
		 */
		boolean dataFetched;

		/**
		 * Runs on the main thread. On success it reports, in this order, the definition list, the
		 * selected definition, head and tail, and then the loaded video. On failure it reports the
		 * video with the code and message set by the failing step.
		 */
		@Override
		protected void onPostExecute(PlaybackInfo result) {
			if (isCancelled()) return;

			if (dataFetched) {
				if (loadedDefinitions != null) {
					listener.provider.notifyDefinitionsLoaded(loadedDefinitions);
					if (selectedDefinition != null) {
						listener.provider.notifyDefinitionSelected(selectedDefinition);
						listener.notifyHeadTail(selectedHead, selectedTail);
					}
				}
				listener.provider.notifyVideoLoaded(result);
			} else {
				listener.provider.notifyError(result, errorCode, errorMessage);
			}
		}

		/**
		 * Pairs a blocking call's outcome; both fields may be null.
		 */
		final class M3u8InfoResult {
			public M3u8Info m3u8Info;
			public ApiException exception;
			public M3u8InfoResult(M3u8Info m3u8, ApiException exception) {
				this.m3u8Info = m3u8; this.exception = exception;
			}
		}

		final class AlbumInfoResult {
			public Album album;
			public ApiException exception;
			public AlbumInfoResult(Album album, ApiException exception) {
				this.album = album;
				this.exception = exception;
			}

			@Override
			public final String toString() {
				final StringBuilder sb = new StringBuilder();
				sb.append("AlbumInfoResult").append("{");
				sb.append("album=").append(AdInfo.describe(album));
				sb.append(", exception=").append(exception);
				return sb.toString();
			}
		}
	}

	private void notifyVideoLoaded(PlaybackInfo video) {
		if (LogUtils.mIsDebug) LogUtils.d(TAG, "onDataFetched: video="+video);
		for (ProviderListener l : listeners) {
			l.onVideoLoaded(video);
		}
	}

	private void notifyError(PlaybackInfo video, String code, String message) {
		for (ProviderListener l : listeners) {
			l.onVideoError(video, code, message);
		}
	}

	private void notifyDefinitionsLoaded(List<Definition> definitionList) {
		for (ProviderListener l : listeners) {
			l.onDefinitionsLoaded(definitionList);
		}
	}

	private void notifyDefinitionSelected(Definition definition) {
		for (ProviderListener l : listeners) {
			l.onDefinitionSelected(definition);
		}
	}

	protected final void notifyHeadTail(int head, int tail) {
		for (ProviderListener l : listeners) {
			l.onHeadTailLoaded(head, tail);
		}
	}

	/**
	 * An empty list returns false.
	 */
	private static boolean hasUnsupportedDefinition(List<Definition> definitionList) {
		for (Definition def : definitionList) {
			if (!PlayerStrategy.isDefinitionSupported(def)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the definition whose vid equals vid, else DEFINITON_HIGH. Example: with map {2:"a",
	 * 4:"b"} and vid "b", key 4 matches, giving Definition.get(4), or HIGH if that is null. A null
	 * or empty map, or an empty vid, skips the scan.
	 */
	private static Definition vidToDefinition(SparseArray<String> vidMap, String vid) {
		if (LogUtils.mIsDebug) LogUtils.d(TAG, ">> vidToDefinition: vidMap=" + vidMap + ", vid=" + vid);
		Definition definition = Definition.DEFINITON_HIGH; //use HIGH as default
		if(vidMap != null && vidMap.size() != 0 && !StringUtils.isAllEmpty(vid)) {
			for(int i = 0; i < vidMap.size(); i++) {
				int key = vidMap.keyAt(i);
				if(vid.equals(vidMap.valueAt(i))) {
					definition = Definition.get(key) != null ? Definition.get(key) : definition;
					if (LogUtils.mIsDebug) LogUtils.d(TAG, "vidToDefinition: matched! definition=" + definition + ", vid=" + vid);
					break;
				}
			}
			if (LogUtils.mIsDebug) LogUtils.d(TAG, "<< vidToDefinition: result definition=" + definition);
		}
		return definition;
	}

	/**
	 * Returns -1 when s is null or not a decimal int: "120" gives 120, and "" gives -1. A literal
	 * "-1" cannot be told apart from a failure.
	 */
	public static int parseInt(String s) {
		int defVal = -1;
		try {
			defVal = Integer.parseInt(s);

		} catch (NumberFormatException e) {
			LogUtils.w(TAG, "parse(" + s + ") error!");
		}
		if (LogUtils.mIsDebug) LogUtils.d(TAG, "parse(" + s + ", -1) return " + defVal);
		return defVal;
	}

	private static final String TAG = "PlayerSdk/DataProvider";
	/**
	 * Stops the handler thread; it does not cancel a running LoadTask.
	 */
	@Override
	public final void release() {
		handlerThread.quit();
	}
}

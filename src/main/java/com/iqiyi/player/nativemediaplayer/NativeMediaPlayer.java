/*
 * Java facade over a native player library, in two layers. Static methods manage process-wide
 * native state: loading the shared libraries, global init and uninit, the P2P module, a single
 * local loader server, download creators, logging and ad SDK state. Each instance owns one native
 * player handle, created in the constructor and passed as the first argument to every instance
 * native method. InitializeIQiyiPlayer must run first, because the libraries it loads back every
 * native method, the constructor's included. A typical call order is then construct, Initialize,
 * SetWindow, PrepareMovie, Start. Most wrappers ignore null arguments and convert enums to and
 * from their integer codes with getValue and getObjectByValue.
 */
package com.iqiyi.player.nativemediaplayer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.iqiyi.player.nativemediaplayer.loader.IDownloadCreator;
import com.iqiyi.player.nativemediaplayer.loader.impl.DownloadCreator;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class NativeMediaPlayer implements IQiyiMediaPlayer {	
	public static void SetDomain(String domain) {
		// The boolean returned by the native call is discarded, so the caller cannot tell whether
		// the domain was accepted.
		native_SetDomain(domain);
	}

	private static native boolean native_SetDomain(String domain);

	public static void SetPumaState(String state) {
		native_SetPumaState(state);
	}

	private static native void native_SetPumaState(String state);
	
	
	/**
	 * Returns true without calling native code, so it can be called before any library is loaded.
	 */
	public static boolean IsSupported() {
		return true;
	}
	
	private static native boolean native_IsSupported();

	/**
	 * Loads the two native libraries, then passes init_param to native initialisation. Call this
	 * before any other native method here, or the JVM throws UnsatisfiedLinkError.
	 */
	public static void InitializeIQiyiPlayer(PlayerInitParam init_param) {
		// a force_load marker on the sdcard makes the libraries load from /puma/ there
		try {
			// Any exception while probing external storage is printed and ignored, so
			// initialisation still goes on with the caller's module_path_json.
			File force_load = new File(android.os.Environment.getExternalStorageDirectory()+"/puma/force_load");			
			if(force_load.exists()) {
				Log.v("CLog","forceload from sdcard detected");
				String path = android.os.Environment.getExternalStorageDirectory()+"/puma/";
				JSONStringer js = new JSONStringer();
				try {
					// Overwrites whatever module_path_json the caller supplied. Each library file
					// name maps to the marker directory plus that same name, for example
					// libvodnet.so maps to the external storage path + "/puma/libvodnet.so". Only
					// two of these keys are read below; the whole JSON still reaches native init
					// inside init_param.
					init_param.module_path_json = js.object()
							.key("libffmpeg-armv6-vfp.so").value(path+"libffmpeg-armv6-vfp.so")
							.key("libffmpeg-armv7-neon.so").value(path+"libffmpeg-armv7-neon.so")
							.key("libiqiyi_media_player.so").value(path+"libiqiyi_media_player.so")
							.key("libmediacodec.so").value(path+"libmediacodec.so")
							.key("libsf_23.so").value(path+"libsf_23.so")
							.key("libsf_40.so").value(path+"libsf_40.so")
							.key("libsf_43.so").value(path+"libsf_43.so")
							.key("libHCDNClientNet.so").value(path+"libHCDNClientNet.so")
							.key("liblivenet5.so").value(path+"liblivenet5.so")
							.key("libvodnet.so").value(path+"libvodnet.so")
							.endObject().toString();
				} catch (JSONException e) {
					// If building the JSON fails, module_path_json keeps the caller's value.
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	

		Log.v("CLog","loading puma list: " + init_param.module_path_json);
		// 加载so库
		if (init_param.module_path_json == null || init_param.module_path_json.isEmpty()) {
			System.loadLibrary("mediacodec");
			System.loadLibrary("iqiyi_media_player");		
		}else {			
			try {		
				// Both keys are read before either library is loaded, so a missing key loads
				// neither. Any JSONException is only printed and native_InitializeIQiyiPlayer is
				// still called; that call then throws UnsatisfiedLinkError unless the libraries
				// were loaded earlier.
				JSONObject lib_json = new JSONObject(init_param.module_path_json);
				String mediacodec = lib_json.getString("libmediacodec.so");
                String iqiyi_media_player = lib_json.getString("libiqiyi_media_player.so");
				System.load(mediacodec);
                System.load(iqiyi_media_player);
			} catch (JSONException e) {
				System.out.println("Jsons parse error !");
				e.printStackTrace();
			}
		}
		// Receives the full param, including a module_path_json that may have been rewritten by
		// the force_load branch.
		native_InitializeIQiyiPlayer(init_param);
	}
	
	private static native void native_InitializeIQiyiPlayer(PlayerInitParam init_param);

	public static void UnInitializeIQiyiPlayer() {
		native_UnInitializeIQiyiPlayer();
	}

	private static native void native_UnInitializeIQiyiPlayer();
	
	public static boolean InitilizeP2PModule(P2PEnvironment environment) {
		return native_InitilizeP2PModule(environment);
	}
	
	private static native boolean native_InitilizeP2PModule(P2PEnvironment environment);

	public static void UninitilizeP2PModule() {
		native_UninitilizeP2PModule();
	}
	
	private static native void native_UninitilizeP2PModule();

	
	
	/**
	 * Process-wide handle of the native loader server, where 0 means none exists. All callers
	 * share it without synchronisation.
	 */
	private static long offline_download_server = 0;
	
	/**
	 * Creates the native server only while the handle is 0. A second call reuses it and only calls
	 * start again. The handle is not passed to the start call, and the native start result is
	 * returned as is.
	 */
	public static long StartQSVLoaderServer(int port, String module_path,
			int dl_thread_num) {
		if (offline_download_server == 0) {
			offline_download_server = native_CreateQSVLoaderServer();
		}
		
		return native_StartQSVLoaderServer(port, module_path, dl_thread_num);
	}

	private static native long native_StartQSVLoaderServer(int port,
			String module_path, int dl_thread_num);
	private static native long native_CreateQSVLoaderServer();


	public static boolean StopQSVLoaderServer() {
		// Stops only a server that was created here, and returns false when there is none.
		if (offline_download_server != 0) {
			
			boolean ret = native_StopQSVLoaderServer(offline_download_server);
			// Resetting to 0 makes the next StartQSVLoaderServer create a fresh native server.
			offline_download_server = 0;
			return ret;
		}
		return false;
	}

	private static native boolean native_StopQSVLoaderServer(long server_handle);
	private static native boolean native_DestroyDownloadCreator(long creator);


	/**
	 * Returns a Java-side creator; release its native counterpart with DestroyDownloadCreator.
	 */
	public static IDownloadCreator createDownloadCreator(
			Environment environment, P2PEnvironment p2p_environment, boolean adapt_local_server)
	{
		return new DownloadCreator(environment, p2p_environment, adapt_local_server);
	}

	public static void DestroyDownloadCreator(IDownloadCreator creator) {
		// A creator of any other IDownloadCreator class throws ClassCastException here. Null casts
		// cleanly and returns on the next check.
		DownloadCreator mcreator = (DownloadCreator)creator;
		if (mcreator == null) {
			return;
		}
		// The native boolean result is discarded.
		native_DestroyDownloadCreator(mcreator.GetNativeDownloadCreator());
	}
	
	private static native boolean native_SetLoggerLevel(int level);

	public static void SetLoggerLevel(int level) {
		native_SetLoggerLevel(level);
	}

	public static String GetADSDKInfo()
	{
		return native_GetADSDKInfo();
	}

	private static native String native_GetADSDKInfo();
	
	public static int SetADSDKState(String state)
	{
		// Null or empty input returns -1 without reaching native code; otherwise the native result
		// is returned.
		if (state == null || state.isEmpty()) {
			return -1;
		}
		
		return native_SetADSDKState(state);
	}

	private static native int native_SetADSDKState(String state);

	public static String GetVersion() {
		return native_GetVersion();
	}

	private static native String native_GetVersion();

	/**
	 * Native player handle, set once in the constructor and never reassigned. It is the first
	 * argument of every instance native call.
	 */
	private long native_media_player;
	private SurfaceHolder surface;
	/**
	 * Copied from settings in Initialize and read by SetWindow to choose how the surface is
	 * delivered. It stays null before Initialize, so SetWindow then takes its last branch.
	 */
	private CodecType codec_type;
	/**
	 * Ad countdown captured right after Start.
	 */
	private int ads_total_duration = 0;
	/**
	 * Creates the native player at once, so the libraries must already be loaded.
	 */
	public NativeMediaPlayer() {
		native_media_player = native_CreateNativeMediaPlayer();
	}
	
	private native long native_CreateNativeMediaPlayer();
	
	public static String GetLog() {
		return native_GetLog();
	}

	private native static String native_GetLog();
	
	public boolean Initialize(Environment environment, Settings settings,
			UserInfo user_info, IPlayerHandler player_handler, Context context) {
		// Recorded before native initialisation, so SetWindow routes by this codec type even when
		// Initialize returns false. A null settings throws NullPointerException.
		codec_type = settings.codec_type;
		if (!native_Initialize(native_media_player, environment, settings, user_info, player_handler)) {
			return false;
		}
		// The context is set only if native init succeeded, and its result becomes the overall
		// result.
		return native_SetContext(native_media_player, context);
	}

	private native boolean native_Initialize(long native_media_player, Environment environment, Settings settings,
			UserInfo user_info, IPlayerHandler player_handler);
	private native boolean native_SetContext(long native_media_player, Context context);


	public boolean StartEarphone() {
		return native_StartEarphone(native_media_player);
	}

	private native boolean native_StartEarphone(long native_media_player);

	public boolean StopEarphone() {
		return native_StopEarphone(native_media_player);
	}

	private native boolean native_StopEarphone(long native_media_player);


	public void SetActivity(Activity activity){}


	public void SleepPlayer() {
		native_SleepPlayer(native_media_player);
	}

	private native void native_SleepPlayer(long native_media_player);
	
	public void WakeupPlayer() {
		native_WakeupPlayer(native_media_player);
	}

	private native void native_WakeupPlayer(long native_media_player);

	public void SetWindow(SurfaceHolder surface) {
		// Stored before routing, so GetWindow returns this holder whichever branch runs.
		this.surface = surface;
		Log.v("native_media_player", "codec_type:"+codec_type);
		// The MediaCodec path hands the Surface to the static MediaCodecPlayer.setSurface, while
		// the native player always gets a null window on this path.
		if(codec_type == CodecType.ACC_By_MediaCodec){
			if(this.surface != null)
				MediaCodecPlayer.setSurface(this.surface.getSurface());
			else
				MediaCodecPlayer.setSurface(null);
			native_SetWindow(native_media_player, null);
		}else if(codec_type == CodecType.SystemPlayer){
			Log.v("native_media_player", " native_SetSurface(native_media_player, surface) ");
			native_SetSurface(native_media_player, this.surface);
		}else{
			Log.v("native_media_player", "native_SetWindow(native_media_player,((surface==null) ? null : surface.getSurface())) ");
			// Every other codec type, a null codec_type included, gets the holder's Surface, or
			// null when the holder is null.
			native_SetWindow(native_media_player, ((this.surface == null)?null:this.surface.getSurface()));
		}	
				
	}

	private native void native_SetWindow(long native_media_player, Surface surface);
	private native void native_SetSurface(long native_media_player, SurfaceHolder surface);

	
	public SurfaceHolder GetWindow() {
		return surface;
	}
	
	
	public void Login(UserInfo info) {
		// A null info is ignored; the native login is skipped.
		if (info == null) {
			return;
		}
				
		native_Login(native_media_player, info);
	}

	private native void native_Login(long native_media_player, UserInfo user_info);

	public void Logout() {
		native_Logout(native_media_player);
	}

	private native void native_Logout(long native_media_player);

	public void PrepareMovie(MovieInitParams params) {
		if (params == null) {
			return;
		}
		
		native_PrepareMovie(native_media_player, params);
	}

	private native void native_PrepareMovie(long native_media_player, MovieInitParams params);

	/**
	 * JSON form of PrepareMovie, sent to its own native entry; a null string is ignored.
	 */
	public void PrepareMovie(String movie_json) {
		if (movie_json == null) {
			return;
		}
		
		native_PrepareMovie2(native_media_player, movie_json);
	}

	private native void native_PrepareMovie2(long native_media_player, String movie_json);

	public void SetNextMovie(MovieInitParams params) {
		if (params == null) {
			return;
		}
					
		native_SetNextMovie(native_media_player, params);
	}

	private native void native_SetNextMovie(long native_media_player, MovieInitParams params);

	
	public void SetNextMovie(String movie_json){
		return;
	}

	/**
	 * A null track gives null. Otherwise each native integer code becomes a BitStream via
	 * getObjectByValue, so a two-code array yields a two-element array in the same order. A null
	 * native array is returned as null.
	 */
	public BitStream[] GetBitStreams(AudioTrackLanguage audio_track) {
		if (audio_track == null) {
			return null;
		}
		
		BitStream[] result = null;
		int[] bitsreams = native_GetBitStreams(native_media_player, audio_track);
		if (bitsreams != null) {
			result = new BitStream[bitsreams.length];
			for(int i = 0; i < bitsreams.length; ++i) {
				result[i] = BitStream.getObjectByValue(bitsreams[i]);
			}
		}
		
		return result;
		
	}

	private native int[] native_GetBitStreams(long native_media_player, AudioTrackLanguage audio_track);

	public AudioTrackLanguage[] GetAudioTracks() {
		// Copied element by element, so the caller receives a new array rather than the one native
		// code returned.
		AudioTrackLanguage[] tracks = native_GetAudioTracks(native_media_player);
		AudioTrackLanguage[] result = new AudioTrackLanguage[tracks.length];
		for(int i = 0; i < tracks.length; ++i) {
			result[i] = tracks[i];
		}

		return result;
	}

	private native AudioTrackLanguage[] native_GetAudioTracks(long native_media_player);

	public SubtitleLanguage[] GetSubtitleLanguages() {
		// The native side returns integer codes, which are mapped one by one through
		// SubtitleLanguage.getObjectByValue.
		int[] langs = native_GetSubtitleLanguages(native_media_player);
		
		SubtitleLanguage[] languages = new SubtitleLanguage[langs.length];
		for(int i = 0; i < languages.length; ++i) {
			languages[i] = SubtitleLanguage.getObjectByValue(langs[i]);
		}
		
		return languages;
	}
	
	private native int[] native_GetSubtitleLanguages(long native_media_player);

	public AudioTrackLanguage GetCurrentAudioTrack() {
		return native_GetCurrentAudioTrack(native_media_player);
	}

	private native AudioTrackLanguage native_GetCurrentAudioTrack(long native_media_player);

	public BitStream GetCurrentBitStream() {
		// The native integer code is converted to the enum here.
		return BitStream.getObjectByValue(native_GetCurrentBitStream(native_media_player));
	}

	private native int native_GetCurrentBitStream(long native_media_player);

	public int GetDuration() {
		return native_GetDuration(native_media_player);
	}

	private native int native_GetDuration(long native_media_player);
	
	public int GetCurrentTime() {
		return native_GetCurrentTime(native_media_player);
	}

	private native int native_GetCurrentTime(long native_media_player);

	public int GetBufferLength() {
		return native_GetBufferLength(native_media_player);
	}

	private native int native_GetBufferLength(long native_media_player);

	public String GetMovieJSON() {
		return native_GetMovieJSON(native_media_player);
	}

	private native String native_GetMovieJSON(long native_media_player);

	public String GetVIJSON() {
		return native_GetVIJSON(native_media_player);
	}

	private native String native_GetVIJSON(long native_media_player);

	public VideoInfo GetVideoInfo() {
		return native_GetVideoInfo(native_media_player);
	}

	private native VideoInfo native_GetVideoInfo(long native_media_player);

	public LogoInfo GetLogoInfo() {
		return native_GetLogoInfo(native_media_player);
	}
	
	private native LogoInfo native_GetLogoInfo(long nativeMediaPlayerId);

	public void Start() {
		native_Start(native_media_player);
		
		// Read immediately after the native start, so it records the countdown as it stands at
		// that moment.
		ads_total_duration = native_GetAdCountDown(native_media_player);
		
	}

	private native void native_Start(long native_media_player);

	public void Pause(boolean is_ad) {
		native_Pause(native_media_player, is_ad);
	}

	private native void native_Pause(long native_media_player, boolean is_ad);

	public void Resume() {
		native_Resume(native_media_player);
	}

	private native void native_Resume(long native_media_player);

	public void Stop() {
		native_Stop(native_media_player);
	}

	private native void native_Stop(long native_media_player);
	
	public void ClearSurface() {
		native_ClearSurface(native_media_player);
	}

	private native void native_ClearSurface(long native_media_player);
	
	public void SetCurrentPlayerInfo(PlayerInfo player_info) {
		native_SetCurrentPlayerInfo(native_media_player, player_info);
	}
	
	private native void native_SetCurrentPlayerInfo(long nativeMediaPlayerId, PlayerInfo player_info);
	
	public void SetPlayParams(String play_param) {
		native_SetPlayParams(native_media_player, play_param);
	}
	
	private native void native_SetPlayParams(long nativeMediaPlayerId, String play_param);
	

	/**
	 * Returns the native result code unchanged.
	 */
	public int SeekTo(int milliseconds) {
		return native_SeekTo(native_media_player, milliseconds);
	}

	private native int native_SeekTo(long native_media_player, int milliseconds);

	public void SwitchBitStream(BitStream bitstream) {
		// A null bitstream is ignored; otherwise only its integer code crosses to native code.
		if (bitstream == null) {
			return;
		}
		
		native_SwitchBitStream(native_media_player, bitstream.getValue());
	}

	private native void native_SwitchBitStream(long native_media_player, int bitstream);

	public void SwitchAudioStream(AudioTrackLanguage audio_track) {
		if (audio_track == null) {
			return;
		}
		
		native_SwitchAudioStream(native_media_player, audio_track);
	}

	private native void native_SwitchAudioStream(long native_media_player, AudioTrackLanguage audio_track);

	public void StartAdaptiveBitStream(BitStream min_bitstream,
			BitStream max_bitstream) {
		// Both bounds are required; if either is null, adaptive switching is not started.
		if (min_bitstream == null || max_bitstream == null) {
			return;
		}
		
		native_StartAdaptiveBitStream(native_media_player, min_bitstream.getValue(), max_bitstream.getValue());
	}

	private native void native_StartAdaptiveBitStream(long native_media_player,
			int min_bitstream, int max_bitstream);

	public void SetSkipTitles(boolean skip) {
		native_SetSkipTitles(native_media_player, skip);
	}

	private native void native_SetSkipTitles(long native_media_player, boolean skip);

	public void SetSkipTrailer(boolean skip) {
		native_SetSkipTrailer(native_media_player, skip);
	}

	private native void native_SetSkipTrailer(long native_media_player, boolean skip);

	public void SetMute(boolean is_mute) {
		native_SetMute(native_media_player, is_mute);
	}

	private native void native_SetMute(long native_media_player, boolean is_mute);

	public void SetVolume(int left, int right) {
		native_SetVolume(native_media_player, left, right);
	}

	private native void native_SetVolume(long native_media_player, int left, int right);

	public void SetBrightness(int brightness) {
		native_SetBrightness(native_media_player, brightness);
	}

	private native void native_SetBrightness(long native_media_player, int brightness);

	public void SetContrast(int contrast) {
		native_SetContrast(native_media_player, contrast);
	}

	private native void native_SetContrast(long native_media_player, int contrast);

	public void SetVideoScale(VideoScale video_scale) {
		// A null scale is ignored; native code receives only the integer code.
		if (video_scale == null) {
			return;
		}
		
		native_SetVideoScale(native_media_player, video_scale.getValue());
	}

	private native void native_SetVideoScale(long native_media_player, int video_scale);
	
	public VideoScale GetVideoScale() {
		return VideoScale.getObjectByValue(native_GetVideoScale(native_media_player));
	}

	private native int native_GetVideoScale(long native_media_player);

	public void SetVideoRect(int left, int top, int width, int height) {
		native_SetVideoRect(native_media_player, left, top, width, height);
	}

	private native void native_SetVideoRect(long native_media_player, int left, int top, int width, int height);

	public void Zoom(int percent) {
		native_Zoom(native_media_player, percent);
	}

	private native void native_Zoom(long native_media_player, int percent);

	public void LoadSubtitle(String url) {
		if (url == null) {
			return;
		}
		
		native_LoadSubtitle(native_media_player, url);
	}

	private native void native_LoadSubtitle(long native_media_player, String url);

	public void SetSubtitleParams(SubtitleLanguage language,
			long time_offset, int encoding, int alpha) {
		// Only language is checked for null; time_offset, encoding and alpha pass through
		// unchecked.
		if (language == null) {
			return;
		}
		native_SetSubtitleParams(native_media_player, language.getValue(), time_offset, encoding, alpha);
	}

	private native void native_SetSubtitleParams(long native_media_player,
			int language, long time_offset, int encoding, int alpha);

	/**
	 * Returns the raw native code; PlayerState.getObjectByValue maps 0 to 3 onto its constants.
	 */
	public int GetState() {
		return native_GetState(native_media_player);
	}

	private native int native_GetState(long native_media_player);
	
	public int GetEndStateReason() {
		return native_GetEndStateReason(native_media_player);
	}

	private native int native_GetEndStateReason(long native_media_player);

	public void Release() {
		// The native int result is discarded, and native_media_player keeps its value afterwards.
		native_Release(native_media_player);
	}

	private native int native_Release(long native_media_player);
	
	public void Retry() {
		native_Retry(native_media_player);
	}

	private native int native_Retry(long native_media_player);

	public PumaError GetErrorCode() {
		return native_GetErrorCode(native_media_player);
	}

	private native PumaError native_GetErrorCode(long native_media_player);

	public int GetAdCountDown() {
		return native_GetAdCountDown(native_media_player);
	}

	private native int native_GetAdCountDown(long native_media_player);

	public String AdCommand(ADCommand ad_command, String param) {
		// Unlike most wrappers, there is no null guard, so a null ad_command throws
		// NullPointerException on getValue.
		return native_AdCommand(native_media_player, ad_command.getValue(), param);
	}

	private native String native_AdCommand(long native_media_player, int ad_command, String param);
}

/*
 * Picks and builds the player implementation for a playback, and gives the hybrid player its ad
 * fetcher, preprocessing hooks and a profile of account, device and codec settings. getPlayerType2
 * maps the SDK core's player type and the stream's definition to an int, and createPlayer turns
 * that int into a native or Android adapter. The constructor creates the prepare callback, ad
 * fetcher and profile once, and the getters return those same objects on every call. Fetching an
 * ad blocks the calling thread until the ad callback signals on the fetcher's monitor.
 */
package com.velreren.video.player.dispatch;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.iqiyi.player.nativemediaplayer.Brand;
import com.iqiyi.player.nativemediaplayer.CodecType;
import com.iqiyi.player.nativemediaplayer.MemberType;
import com.velreren.tvapi.type.MemberType2;
import com.velreren.video.player.SdkVersion;
import com.velreren.video.player.account.SdkAccountManager;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.player.AbsHybridPlayer;
import com.velreren.video.player.player.IHybridPlayer;
import com.velreren.video.player.player.IHybridProfile;
import com.velreren.video.player.player.PlayerFactory;
import com.velreren.video.player.player.PreloaderStub;
import com.velreren.video.player.player.adapter.NativePlayerAdapter;
import com.velreren.video.player.player.adapter.NativePlayerUtils;
import com.velreren.video.player.player.ad.AndroidPlayerAdapter;
import com.velreren.video.player.type.PlayerType2;
import com.velreren.video.utils.DeviceUtils;
import com.velreren.video.utils.GrayScaleSwitcherProvider;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;
import com.velreren.video.utils.ads.AdController;
import com.velreren.video.utils.ads.AdResult;

public final class PlayerStrategy implements PlayerFactory {
	
	private Context appContext;
	private IHybridPlayer.PrepareSyncCallback hybridConfig;
	private IHybridPlayer.AdFetcher adFetcher;
	private IHybridProfile profile;
	
	public PlayerStrategy(Context context) {
		// The application context is kept and shared by the adapters, the ad request and the
		// profile methods below.
		this.appContext = context.getApplicationContext();
		this.hybridConfig = new IHybridPlayer.PrepareSyncCallback(appContext);
		this.adFetcher = new MyAdFetcher();
		this.profile = new HybridProfileImpl();
	}
	
	//通过播放信息,获取该使用哪个PlayerType
	@Override
	public int getPlayerType2(PlaybackInfo playInfo) {
		// 1 is the fallback: it is returned for null info, for the system player or any unlisted
		// SDK type, and for definitions the native path rejects.
		int playerType = 1;
		if (playInfo == null) return playerType;/** 视频为空 */
		PlayerType2 playerType2 = SdkVersion.getCore().getPlayerType();
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerStrategy", "getPlayerType: sdk type="+playerType2);
		}
		switch (playerType2) {
			case NATIVE_PLAYER_SAFE_MODE:
			case NATIVE_PLAYER_NATIVE_MODE:
				Definition definition = playInfo.getDefinition();
				// In a native mode, a 3D or BDMV definition gives type 1; any other definition,
				// including null, gives type 3.
				boolean codecNotFree = !isDefinitionSupported(definition);
				if (codecNotFree) {
					playerType = 1;
				} else {
					playerType = 3;
				}
				break;
			case SYSTEM_PLAYER:
			default:
				playerType = 1;
				break;
		}
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerStrategy", "getPlayerType(" + playInfo + ") return " + playerType);
		}
		
		return playerType;
	}
	
	/**
	 * A null definition counts as supported; only 3D or BDMV makes this return false.
	 */
	public static boolean isDefinitionSupported(Definition definition) {
		boolean isSupported = true;
		if (definition != null) {
			if (definition.is3D() || definition.isBdmv()) {
				isSupported = false;
			}
		}
		return isSupported;
	}
	
	//获取PlayerType方法获取的playerType
	@Override
	public IHybridPlayer createPlayer(int playerType) {
		AbsHybridPlayer player;
		// Types 0 and 3 use the native adapter only if the device supports it, so on other devices
		// a 3 gives the same Android adapter as 1 or any unknown value.
		switch (playerType) {
			case 0:
			case 3:
				if (NativePlayerUtils.isNativePlayerSupported()) {
					player = new NativePlayerAdapter(appContext);
				} else {
					player = new AndroidPlayerAdapter(appContext);
				}
				break;
			case 1:
				player = new AndroidPlayerAdapter(appContext);
				break;
			default:
				player = new AndroidPlayerAdapter(appContext);
				break;
		}
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerStrategy", "getPlayer(" + playerType + ") return " + player);
		}
		return player;
	}
	
	@Override
	public PreloaderStub getPreloader2(int playerType) {
		// A new stub is built on every call; nothing is cached.
		PreloaderStub preloader = new PreloaderStub(playerType);
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerStrategy", "getPreloader(" + playerType + ") return " + preloader);
		}
		return preloader;
	}
	
	@Override
	public IHybridPlayer.OnPreprocessListener getPreprocessListener() {
		return PingbackSender.getPreprocessListener();
	}
	
	@Override
	public IHybridPlayer.PrepareSyncCallback getPreprocessCallback() {
		return hybridConfig;
	}
	
	@Override
	public IHybridPlayer.AdFetcher getAdFetcher() {
		return adFetcher;
	}
	
	/**
	 * Turns the asynchronous AdController callback into a blocking call that returns the ad
	 * response string.
	 */
	final class MyAdFetcher implements IHybridPlayer.AdFetcher {

		/**
		 * Written by the callback and read by fetchAdUrl after it wakes, so it holds the response
		 * of the most recent callback; null if that callback got no result.
		 */
		private String lastAdJson;
		private AdController.AdCallback listener;
		
		private MyAdFetcher() {
			listener = new AdController.AdCallback() {
				
				@Override
				public void onAdReceived(AdResult result) {
					if (result != null) {
						lastAdJson = result.response;
					} else {
						lastAdJson = null;
					}
					if (LogUtils.mIsDebug) {
						LogUtils.d("MyAdFetcher", "mAdFetcher.onGetAdDone("+result+", "+null+") return " + lastAdJson);
					}
					// notifyAll needs the fetcher's monitor, or it throws
					// IllegalMonitorStateException; it wakes the thread waiting in fetchAdUrl.
					synchronized (MyAdFetcher.this) {
						MyAdFetcher.this.notifyAll();
					}
				}
			};
		}
		
		/**
		 * Synchronized so only one fetch runs at a time and so wait() holds the monitor; wait()
		 * then releases it, which lets the callback enter its synchronized block.
		 */
		@Override
		public synchronized String fetchAdUrl(String channelId, String tvId,
				String videoId, String albumId, String vip, String domain,
				String adImei, String pingbackParam) {
			AdController adController = new AdController(listener);
			adController.requestAd(appContext, channelId, tvId, videoId, albumId, vip, domain, adImei, pingbackParam);
			
			try {
				// There is no timeout, so the call waits until notified. If the thread is
				// interrupted, the method logs and returns whatever lastAdJson holds at that
				// moment.
				this.wait();
			} catch (IllegalMonitorStateException e) {
				LogUtils.w("MyAdFetcher", "MyAdFetcher.wait() fail!", e);
			} catch (InterruptedException e) {
				LogUtils.w("MyAdFetcher", "MyAdFetcher.wait() fail!", e);
			}
			if (LogUtils.mIsDebug) {
				LogUtils.d("MyAdFetcher", "fetchAdJason(" + channelId + ", " + tvId + ", " + videoId + ", " + albumId + ", " + vip + ", " + domain + ", " + adImei + ") return " + lastAdJson);
			}
			return lastAdJson;
		}
		
	}
	
	@Override
	public IHybridProfile getProfile() {
		return profile;
	}

	/**
	 * Answers most queries by delegating to the account manager and the device and SDK utilities;
	 * the rest return fixed values.
	 */
	final class HybridProfileImpl implements IHybridProfile {

		private HybridProfileImpl() {
		}

		@Override
		public boolean isLogin() {
			return SdkAccountManager.getInstance().isLoggedIn();
		}

		@Override
		public String getCookie() {
			return SdkAccountManager.getInstance().getCookie();
		}

		@Override
		public float getVideoViewScale() {
			return 1.0f;
		}

		@Override
		public String getVrsUuid() {
			return PlayerSdkUtils.getKeyId();
		}

		@Override
		public String getUid() {
			return SdkAccountManager.getInstance().getUid();
		}

		@Override
		public MemberType getMemberType() {
			// Only a platinum VIP maps to super VIP; every other type, and null, gives
			// MemberTypeNone.
			MemberType memberType = MemberType.MemberTypeNone;
			MemberType2 userType = SdkAccountManager.getInstance().getUserType();
			if (userType == MemberType2.PLATINUM_VIP_MEMBER) {
				memberType = MemberType.MemberTypeSuperVip;
			}
			if (LogUtils.mIsDebug) {
				LogUtils.d("MyHybridProfile", "getMemberType() userType="+(userType == null ? "NULL" : userType.name())+", return " + memberType);
			}
			return memberType;
		}

		@Override
		public String getMd5FormatMacAddr() {
			return DeviceUtils.getMd5MacAddress(appContext);
		}

		@Override
		public int getMaxMemorySizeForBuffer() {
			// 1024 * 1024 * 64 = 67,108,864 bytes.
			final int N_64M = 1024 * 1024 * 64;
			return N_64M;
		}

		@Override
		public String getMacAddress() {
			return DeviceUtils.getMacAddress(appContext);
		}

		@Override
		public Definition getDefaultStreamType() {
			return Definition.get(2);//获取视频清晰度
		}

		@Override
		public CodecType getDecodeType() {
			// Returns SystemPlayer only in native safe mode; in every other mode the result is
			// null.
			CodecType type = null;
			PlayerType2 playerType2 = SdkVersion.getCore().getPlayerType();
			if (playerType2 == PlayerType2.NATIVE_PLAYER_SAFE_MODE) {
				type = CodecType.SystemPlayer;
			} else {
				SdkVersion.getCore();
			}
			return type;
		}

		@Override
		public String getAppVersion() {
			return PlayerSdkUtils.getClientId();
		}

		@Override
		public String getClientVersion() {
			return PlayerSdkUtils.getClientId();
		}

		@Override
		public boolean checkBlockingOperation() {
			return true;
		}

		@Override
		public boolean canSeekBeforeStart() {
			return true;
		}

		@Override
		public int getSurfaceFormat() {
			SdkVersion.getCore();
			return 0;
		}

		@Override
		public Rect getScreenSize() {
			DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
			// The rectangle spans the display from the origin, so a 1920x1080 display gives
			// Rect(0, 0, 1920, 1080).
			return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
		}

		@Override
		public Brand getNativePlayerBrand() {
			SdkVersion.getCore();
			return Brand.IQIYI;
		}

		@Override
		public boolean shouldSendHeartBeat() {
			// Stays false when the user type is null, NO_VIP_MEMBER or unlisted; the listed paid
			// types and an expired membership give true.
			boolean r = false;
			MemberType2 userType = PlayerSdkUtils.getAccountManager().getUserType();
			if (userType != null) {
				switch (userType) {
					case SILVER_VIP_MEMBER:
					case PHONE_MONTH_VIP_MEMBER:
					case VIP_MEMBER:
					case PLATINUM_VIP_MEMBER: //铂金
					case EXPIRE_MEMBER: //过期
					case GOLD_VIP_MEMBER: //金牌
						r = true;
						break;
					case NO_VIP_MEMBER:
					default:
						r = false;
						break;
				}
			}
			// Unlike the other methods, this logs without checking the debug flag.
			LogUtils.d("MyHybridProfile", "shouldSendHeartBeat: result="+r);
			return r;
		}

		@Override
		public boolean isOpenHCDN() {
			// HCDN follows the gray-scale switch on each call.
			return GrayScaleSwitcherProvider.getGrayScaleEnabled();
		}

		@Override
		public String getCdnDipatchParam() {
			SdkVersion.getCore();
			// Always returns the fixed string "-1".
			return "-1";
		}
		
	}
}

/*
 * Builds the playlist URL for a play request: it takes the current time, signs it either with the
 * platform key or through the native player, and fills the template with the content id, time,
 * sign, device and auth values. The fourth argument is kept as the uid, which getHeaders later
 * sends as a cookie and hands to the auth filter, so getUrl must run before getHeaders for the
 * cookie to carry a value. Phone platforms get extra query fields for area and VIP source.
 */
package com.velreren.tvapi.vrs.url;

import com.velreren.tvapi.NativeTmcPlayer;
import com.velreren.tvapi.feedback.TvApiFactory;
import com.velreren.tvapi.log.DebugLog;
import com.velreren.tvapi.platform.PlatformInfo;
import com.velreren.tvapi.tv2.TVApi;
import com.velreren.tvapi.type.PlatformType;
import com.velreren.tvapi.vrs.core.VrsAuthFilter;
import com.velreren.video.downloader.utils.StorageUtils;

import java.util.List;

public final class M3u8Url extends BaseUrlBuilder {
    private String m3u8Template = null;
    private String uid = null;
    private NativeTmcPlayer tmcPlayer;

    /**
     * The native player is created only when signing is not done locally; if its library fails to
     * load, tmcPlayer stays null and the sign stays empty.
     */
    public M3u8Url(String url) {
        this.m3u8Template = url;
        try {
            if (!TVApi.getTVApiProperty().isEncodeM3u8Local()) {
                this.tmcPlayer = new NativeTmcPlayer();
            }
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    @Override
    public final String getUrl(PlatformType platformType, String... strArr) {
        // Only a template containing /tmts/ with exactly four arguments is filled; otherwise the
        // licence-resolved template is returned as is.
        if (m3u8Template.contains("/tmts/") && strArr != null && strArr.length == 4) {
            String valueOf = String.valueOf(TVApi.getTVApiProperty().getCurrentTime());
            DebugLog.debug("localTime", "time=" + valueOf);
            String sign = "";
            DebugLog.debug("gM3u8SignLocal", "gM3u8SignLocal=" + TVApi.getTVApiProperty().isEncodeM3u8Local());
            PlatformInfo platform = TvApiFactory.createPlatformApi(TVApi.getTVApiProperty().getPlatform());
            // The sign is computed either locally by MD5 or by the native player library.
            if (TVApi.getTVApiProperty().isEncodeM3u8Local()) {
                sign = TvApiFactory.md5(valueOf + platform.getSignKey() + strArr[0]);
            } else {
                try {
                	if (tmcPlayer != null) {
                		sign = tmcPlayer.tmc(TVApi.getTVApiProperty().getContext(), valueOf, strArr[0], platform.getSrc());
                        DebugLog.debug("tmc_player", "sc=" + sign);
                	}
                } catch(UnsatisfiedLinkError e) {
                	e.printStackTrace();
                }
            }
            String url = formatUrl(m3u8Template,
                    strArr[0], strArr[1], valueOf, sign, strArr[2], platform.getSrc(), VrsAuthFilter.getInstance().getAuthId(), "0", TVApi.getTVApiProperty().getPassportDeviceId(), platform.getPlatformParam());
            this.uid = strArr[3];
            if (platformType == PlatformType.ANDROID_PHONE || platformType == PlatformType.IPHONE) {
                // Each source defaults to the configured platform's and switches to the phone
                // platform's when the matching property is set.
                PlatformInfo phonePlatform = TvApiFactory.createPlatformApi(platformType);
                String areaSrc = platform.getSrc();
                String vipSrc = platform.getSrc();
                if (TVApi.getTVApiProperty().isPlayerAreaControlByPhone()) {
                    areaSrc = phonePlatform.getSrc();
                }
                if (TVApi.getTVApiProperty().isPlayerAuthVipByPhone()) {
                    vipSrc = phonePlatform.getSrc();
                }
                // The fields are vt fixed at 2, then area source, VIP source and the uid, all
                // URL-encoded.
                String phoneParams = formatUrl("&vt=%s&k_src=%s&b_src=%s&p=%s", "2", areaSrc, vipSrc, this.uid);
                return url + phoneParams;
            }
            return url;
        }
        return tvApiTool.parseLicenceUrl(m3u8Template);
    }

    @Override
    public final List<String> getHeaders() {
        StorageUtils settings = new StorageUtils();
        settings.addRecord("Cookie", "P00001=" + this.uid);
        VrsAuthFilter.getInstance().setExtraHeaders(settings.getRecords());
        return settings.getRecords();
    }
}

/*
 * Defines, in its static initializer, a callback that turns a key-info response into the SDK's key
 * id and partner id, plus createRegisterKey, which registers the device with TvApi. The callback
 * stores its results through PlayerSdkUtils.setKeyId and setPartnerId, and createRegisterKey reads
 * the key id back through PlayerSdkUtils.getKeyId. The key id is therefore whatever was stored
 * last when registration runs, or the core default if nothing non-empty was stored.
 */
package com.velreren.video.utils;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.velreren.tvapi.tv2.TvApi;
import com.velreren.tvapi.tv2.result.ApiResultManInfo;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.Callback;
import com.velreren.video.player.SdkVersion;

/**
 * 负责获取和注册KEYID
 *
 */
public final class KeyInfoFetcher {

    static {
        // Every path of this callback ends by setting both the key id and the partner id, falling
        // back to the SdkVersion core defaults whenever the response gives nothing usable.
        new Callback() {

            @Override
            public final void onException(ApiException apiException) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG,
                            new StringBuilder("fetchKeyInfo onException: ").append(apiException).toString());
                }
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, "fetchKeyInfo: exception occured, use default id.");
                }

                // On failure both ids are reset to the defaults rather than keeping earlier
                // values.
                PlayerSdkUtils.setKeyId(SdkVersion.getCore().getDefaultKeyId());
                PlayerSdkUtils.setPartnerId(SdkVersion.getCore().getDefaultPartnerId());
            }

            @Override
            public final void onSuccess(Object object) {
                String partnerId;
                ApiResultManInfo mainInfo = (ApiResultManInfo) object;
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG,
                            new StringBuilder("fetchKeyInfo onSuccess: maininfo=").append(mainInfo).toString());
                }
                // A null result takes the default path below, the same outcome as an exception.
                if (mainInfo != null) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(TAG,
                                new StringBuilder("fetchKeyInfo result: u=").append(mainInfo.uuid)
                                        .append(", json=").append(mainInfo.json).toString());
                    }

                    String encodedId = mainInfo.uuid;
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(TAG, new StringBuilder("fetchKeyInfo result: eU=").append(encodedId)
                                .toString());
                    }

                    /*
                     * 解析KeyId
                     */
                    String keyId = null;
                    // The uuid field carries the key id in Base64; it is decoded with
                    // Base64.DEFAULT and turned into text with the platform charset. Input that is
                    // not valid Base64 makes Base64.decode throw IllegalArgumentException, which
                    // is not caught here.
                    if (!StringUtils.isAllEmpty(encodedId)) {
                        byte[] decodeBytes = Base64.decode(encodedId, Base64.DEFAULT);
                        keyId = new String(decodeBytes);
                        // If the decoded bytes give an empty string, the default key id is used
                        // instead.
                        if (StringUtils.isAllEmpty(keyId)) {
                            keyId = SdkVersion.getCore().getDefaultKeyId();
                        }
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(TAG, "fetchKeyInfo: fectch id success, use it.");
                        }
                    } else {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(TAG, "fetchKeyInfo: id is null, use default id.");
                        }
                        keyId = SdkVersion.getCore().getDefaultKeyId();
                    }
                    // Both branches above replace an empty id with the default, so the value
                    // stored here is never empty.
                    PlayerSdkUtils.setKeyId(keyId);

                    // 解析partnerId
                    final JSONObject jsonObj = JSONObject.parseObject(mainInfo.json);
                    // The partner id is read from the partnerId key of mainInfo.json, and the
                    // default is used only when parsing yields null. A JSON object without that
                    // key gives a null partnerId, which getClientId later replaces with the
                    // default because it checks isAllEmpty.
                    partnerId = jsonObj != null ? jsonObj.getString("partnerId") : SdkVersion.getCore()
                            .getDefaultPartnerId();

                    if (LogUtils.mIsDebug) {
                        LogUtils.d(TAG, new StringBuilder("fetchKeyInfo result: parterId=").append(partnerId)
                                .toString());
                    }
                    PlayerSdkUtils.setPartnerId(partnerId);
                } else {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(TAG, "fetchKeyInfo: result is null, use default id.");
                    }
                    PlayerSdkUtils.setKeyId(SdkVersion.getCore().getDefaultKeyId());
                    PlayerSdkUtils.setPartnerId(SdkVersion.getCore().getDefaultPartnerId());
                }
            }
        };
    }

    /**
     * 注册KeyId
     */
    public static void createRegisterKey(final Context context) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">>>createRegisterKey");
        }
        // The key id is read at call time, so calling this after the key-info callback has stored
        // an id registers the fetched id; before that, getKeyId returns the core default.
        final String keyId = PlayerSdkUtils.getKeyId();
        final String rId = DeviceUtils.buildRegisterId(context);
        // The register id, key id and client id are passed to TvApi.registerDevice, and no result
        // is read back here.
        TvApi.registerDevice(rId, keyId, PlayerSdkUtils.getClientId());
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "<<<createRegisterKey");
        }
    }

    private static final String TAG = "PlayerSDK/KeyInfoFetchAndRegister";
}

/*
 * Builds request endpoints for favorites, play history and heartbeat calls, each through an AdInfo
 * factory given a parameter provider, an optional AuthInterceptor for logged-in variants (null for
 * anonymous ones), a result class, a description and a flag. Most endpoints come in logged-in and
 * anonymous pairs, and the static block discards every result except the three kept in public
 * fields. The nested providers turn caller arguments into a request URL with the inherited
 * buildUrl, appending a signature computed from one of the arguments. The keepalive fields are
 * initialised after the static block because they come later in the class.
 */
package com.velreren.tvapi.vrs;

import com.velreren.ads.AdInfo;
import com.velreren.tvapi.tv2.TvApi;
import com.velreren.tvapi.vrs.fetch.ApiActions;
import com.velreren.tvapi.vrs.fetch.AuthInterceptor;
import com.velreren.tvapi.vrs.fetch.ResultCallback;
import com.velreren.tvapi.vrs.fetch.SignUtils;
import com.velreren.tvapi.vrs.result.ApiResultCode;
import com.velreren.tvapi.vrs.result.ApiResultCollectList;
import com.velreren.tvapi.vrs.result.ApiResultHistoryAlbumInfos;
import com.velreren.tvapi.vrs.result.ApiResultHistoryList;
import com.velreren.tvapi.vrs.result.ApiResultHistoryListForUser;
import com.velreren.tvapi.vrs.result.ApiResultHistoryTvInfo;
import com.velreren.tvapi.vrs.result.ApiResultKeepaliveInterval;
import com.velreren.video.api.ParamProvider;
import com.velreren.video.api.Transformer;

import java.util.List;

/**
 * 收藏、播放记录及心跳相关API
 */
public final class CollectApi extends VrsRequestBase {

    /** 播放记录列表（未登陆）: cookie key, page, device id, page size */
    public static final ResultCallback<ApiResultHistoryList> historyListForAnonymity;

    /** 播放记录列表（登陆），按用户返回: auth cookie, page, page size, device id, list type */
    public static final ResultCallback<ApiResultHistoryListForUser> historyListForUser;

    /** 获取收藏列表(未登陆): device id (qyid), page, page size */
    public static final ResultCallback<ApiResultCollectList> collectListForAnonymity;

    // 参数: 请求构造, 登陆参数(未登陆为null), 返回数据类型, API说明, 开关
    static {
        // 检查收藏
        AdInfo.createApi(new ActionRequest(ApiActions.CHECK_COLLECT),
                AuthInterceptor.getInstance(), ApiResultCode.class, "检查收藏",
                false);

        // 检查收藏(未登陆)
        AdInfo.createApi(new ActionRequest(ApiActions.CHECK_COLLECT_NO_LOGIN),
                null, ApiResultCode.class, "检查收藏(未登陆)",
                false);

        // 清空收藏记录
        AdInfo.createApi(new SignedOneArgRequest(ApiActions.CLEAR_COLLECT),
                AuthInterceptor.getInstance(), ApiResultCode.class, "清空收藏记录",
                false);

        // 清空收藏记录(未登陆)
        AdInfo.createApi(new SignedOneArgRequest(ApiActions.CLEAR_COLLECT_NO_LOGIN),
                null, ApiResultCode.class, "清空收藏记录(未登陆)",
                false);

        // 获取收藏列表
        AdInfo.createApi(AdInfo.wrapList(ApiActions.COLLECT_LIST),
                AuthInterceptor.getInstance(), ApiResultCollectList.class,
                "获取收藏列表", true);

        // 获取收藏列表(未登陆)
        collectListForAnonymity = AdInfo.createApi(AdInfo.wrapList(ApiActions.COLLECT_LIST_NO_LOGIN),
                null, ApiResultCollectList.class, "获取收藏列表(未登陆)", true);

        // 取消收藏
        AdInfo.createApi(new SignedFourArgRequest(ApiActions.CANCEL_COLLECT),
                AuthInterceptor.getInstance(), ApiResultCode.class, "取消收藏",
                false);

        // 取消收藏(未登陆)
        AdInfo.createApi(new SignedFourArgRequest(ApiActions.CANCEL_COLLECT_NO_LOGIN),
                null, ApiResultCode.class, "取消收藏(未登陆)",
                false);

        // 收藏专辑（登陆）
        AdInfo.createApi(new SignedFourArgRequest(ApiActions.COLLECT_ALBUM),
                AuthInterceptor.getInstance(), ApiResultCode.class, "收藏专辑（登陆）",
                false);

        // 收藏专辑(未登陆)
        AdInfo.createApi(new SignedFourArgRequest(ApiActions.COLLECT_ALBUM_NO_LOGIN),
                null, ApiResultCode.class, "收藏专辑(未登陆)",
                false);

        // 合并收藏
        AdInfo.createApi(new SignedTwoArgRequest(ApiActions.MERGE_COLLECT),
                AuthInterceptor.getInstance(), ApiResultCode.class, "合并收藏",
                false);

        // 合并播放记录
        AdInfo.createApi(new ActionRequest(ApiActions.MERGE_PLAY_RECORD),
                AuthInterceptor.getInstance(), ApiResultCode.class, "合并播放记录",
                false);

        // 收藏记录更新提醒（未登陆）
        AdInfo.createApi(new ActionRequest(ApiActions.UPDATE_COLLECT_NO_LOGIN),
                null, ApiResultHistoryList.class, "收藏记录更新提醒（未登陆）",
                false);

        // 收藏记录更新提醒（登陆）
        AdInfo.createApi(new ActionRequest(ApiActions.UPDATE_COLLECT),
                AuthInterceptor.getInstance(), ApiResultHistoryList.class,
                "收藏记录更新提醒（登陆）",
                false);

        // 专辑播放记录信息（未登陆）
        AdInfo.createApi(new ActionRequest(ApiActions.ALBUM_PLAY_RECORD_NO_LOGIN),
                null, ApiResultHistoryTvInfo.class, "专辑播放记录信息（未登陆）",
                false);

        // 专辑播放记录信息（登陆）
        AdInfo.createApi(new ActionRequest(ApiActions.ALBUM_PLAY_RECORD),
                AuthInterceptor.getInstance(), ApiResultHistoryTvInfo.class,
                "专辑播放记录信息（登陆）",
                false);

        // 视频播放记录信息（未登陆）
        AdInfo.createApi(new ActionRequest(ApiActions.VIDEO_PLAY_RECORD_NO_LOGIN),
                null, ApiResultHistoryTvInfo.class, "视频播放记录信息（未登陆）",
                false);

        // 视频播放记录信息（登陆）
        AdInfo.createApi(new ActionRequest(ApiActions.VIDEO_PLAY_RECORD),
                AuthInterceptor.getInstance(), ApiResultHistoryTvInfo.class,
                "视频播放记录信息（登陆）",
                false);

        // 清空播放记录（未登陆）
        AdInfo.createApi(new ActionRequest(ApiActions.CLEAR_PLAY_RECORD_NO_LOGIN),
                null, ApiResultCode.class, "清空播放记录（未登陆）",
                false);

        // 清空播放记录（登陆）
        AdInfo.createApi(new ActionRequest(ApiActions.CLEAR_PLAY_RECORD),
                AuthInterceptor.getInstance(), ApiResultCode.class, "清空播放记录（登陆）",
                false);

        // 播放记录列表（未登陆）
        historyListForAnonymity = AdInfo.createApi(new ActionRequest(ApiActions.PLAY_RECORD_LIST_NO_LOGIN),
                null, ApiResultHistoryList.class, "播放记录列表（未登陆）",
                true);

        // 播放记录列表（登陆）
        AdInfo.createApi(new ActionRequest(ApiActions.PLAY_RECORD_LIST),
                AuthInterceptor.getInstance(), ApiResultHistoryList.class, "播放记录列表（登陆）",
                true);

        // 播放记录列表（登陆），按用户返回
        historyListForUser = AdInfo.createApi(new ActionRequest(ApiActions.PLAY_RECORD_LIST_FOR_USER),
                AuthInterceptor.getInstance(), ApiResultHistoryListForUser.class,
                "播放记录列表（登陆）",
                true);

        // 上传播放记录（未登陆）
        AdInfo.createApi(new ActionRequest(ApiActions.UPLOAD_PLAY_RECORD_NO_LOGIN),
                null, ApiResultCode.class, "上传播放记录（未登陆）",
                false);

        // 上传播放记录（登陆）
        AdInfo.createApi(new ActionRequest(ApiActions.UPLOAD_PLAY_RECORD),
                AuthInterceptor.getInstance(), ApiResultCode.class, "上传播放记录（登陆）",
                false);

        // 一次查询多个专辑播放记录（登陆）
        AdInfo.createApi(new ActionRequest(ApiActions.ALBUM_PLAY_RECORDS),
                AuthInterceptor.getInstance(), ApiResultHistoryAlbumInfos.class,
                "一次查询多个专辑播放记录（登陆）",
                false);

        // 一次查询多个专辑播放记录（未登陆）
        AdInfo.createApi(new ActionRequest(ApiActions.ALBUM_PLAY_RECORDS_NO_LOGIN),
                null, ApiResultHistoryAlbumInfos.class, "一次查询多个专辑播放记录（未登陆）",
                false);

        // 删除单个专辑播放记录（登陆）
        AdInfo.createApi(new ActionRequest(ApiActions.DELETE_ALBUM_PLAY_RECORD),
                AuthInterceptor.getInstance(), ApiResultCode.class,
                "删除单个专辑播放记录（登陆）",
                false);

        // 删除单个专辑播放记录（未登陆）
        AdInfo.createApi(new ActionRequest(ApiActions.DELETE_ALBUM_PLAY_RECORD_NO_LOGIN),
                null, ApiResultCode.class, "删除单个专辑播放记录（未登陆）",
                false);
    }

    // ****************************心跳包相关API*******************************************
    public static final ResultCallback<ApiResultKeepaliveInterval> keepaliveIntervalRequest = //
    AdInfo.createSimpleApi((ParamProvider) new ActionRequest(ApiActions.KEEPALIVE_INTERVAL), //
            (Transformer) null,
            ApiResultKeepaliveInterval.class, "获取心跳间隔时间");

    /**
     * Uses KeepaliveVipRequest, so callers must pass exactly three arguments; any other count
     * makes the provider return null instead of a URL.
     */
    public static final ResultCallback<ApiResultKeepaliveInterval> heartbeatRequest = //
    AdInfo.createSimpleApi((ParamProvider) new KeepaliveVipRequest(ApiActions.KEEPALIVE),//
            (Transformer) null,
            ApiResultKeepaliveInterval.class, "发送心跳");

    /**
     * Shares KeepaliveVipRequest with the heartbeat through a separate instance; this action takes
     * exactly one argument, and the user id is added by the provider itself.
     */
    public static final ResultCallback<ApiResultKeepaliveInterval> verifyVipRequest = //
    AdInfo.createSimpleApi((ParamProvider) new KeepaliveVipRequest(ApiActions.SECURE_CHECK_VIP),//
            (Transformer) null,
            ApiResultKeepaliveInterval.class, "验证vip帐号合法");

    // -------------------------------单个参数_签名_相关API--------------------------------------

    public static final class SignedOneArgRequest implements ParamProvider {
        // ********** 单个参数构造体，后包含签名
        private String action = null;

        /**
         * The action string is the URL template for both the signed and the unsigned fallback
         * path.
         */
        public SignedOneArgRequest(String action) {
            this.action = action;
        }

        /**
         * Builds the URL from the single caller value followed by its signature, so one argument
         * becomes two URL values: for args {"x"} the params are {"x", sign("x")}.
         */
        @Override
        public String join(String... args) {
            // A null, empty or longer argument list skips signing entirely and formats only the
            // bare action through the inherited formatter.
            if (args == null || args.length != 1) {
                return formatter.format(action);
            }
            String[] params = {
                    args[0], AdInfo.sign(args[0])
            };
            return buildUrl(action, params);
        }

        /**
         * No item list is supplied for this provider; null is returned.
         */
        @Override
        public List<String> getItems() {
            return null;
        }
    }

    // -------------------------------四个参数_加密sign_相关API---------------------------------------

    public static final class SignedFourArgRequest implements ParamProvider {
        // *********** 四个参数构造体，后包含签名
        private String action = null;

        /**
         * Used for cancel-favorite and favorite-album actions, in both logged-in and anonymous
         * forms.
         */
        public SignedFourArgRequest(String action) {
            this.action = action;
        }

        /**
         * Passes all four caller values through unchanged and appends one signature, giving five
         * URL values; for args {a, b, c, d} the params are {a, b, c, d, sign(c)}.
         */
        @Override
        public String join(String... args) {
            // Anything other than exactly four arguments, for example three, falls back to the
            // unsigned bare action.
            if (args == null || args.length != 4) {
                return formatter.format(action);
            }
            // Only the third argument is signed, so the signature covers neither the first, second
            // nor fourth value.
            String[] params = {
                    args[0], args[1], args[2], args[3], AdInfo.sign(args[2])
            };
            return buildUrl(action, params);
        }

        /**
         * No item list is supplied for this provider; null is returned.
         */
        @Override
        public List<String> getItems() {
            return null;
        }
    }

    // ---------------------------------两个参数_加密sign_相关API------------------------------------------

    public static final class SignedTwoArgRequest implements ParamProvider {
        // *********** 两个参数构造体，后包含签名，末项留空
        private String action = null;

        /**
         * Used only for the merge-favorites action, which the static block registers with
         * AuthInterceptor.
         */
        public SignedTwoArgRequest(String action) {
            this.action = action;
        }

        /**
         * Expands two caller values into four URL values: for args {a, b} the params are {a, b,
         * sign(a), null}, so the signature is over the first argument.
         */
        @Override
        public String join(String... args) {
            // A null or wrong-sized argument list falls back to formatting the bare action without
            // a signature.
            if (args == null || args.length != 2) {
                return formatter.format(action);
            }
            // The array keeps a fourth slot set to null; how buildUrl renders that null depends on
            // the inherited implementation.
            String[] params = {
                    args[0], args[1], AdInfo.sign(args[0]), null
            };
            return buildUrl(action, params);
        }

        /**
         * No item list is supplied for this provider; null is returned.
         */
        @Override
        public List<String> getItems() {
            return null;
        }

    }

    // ---------------------------------心跳与验证vip帐号合法相关API----------------------------------------------

    public static final class KeepaliveVipRequest implements ParamProvider {
        // ********** 发送心跳(keepalive.action) , 验证vip帐号合法(secure_check_vip.action)
        // 两个API共享
        private String url = null;

        /**
         * The url must be non-null, since join calls contains on it before checking anything else.
         */
        public KeepaliveVipRequest(String url) {
            this.url = url;
        }

        /**
         * Chooses the parameter layout by searching the url for an action name, checked in order:
         * keepalive first, then the VIP check, each also requiring a specific argument count.
         */
        @Override
        public String join(String... args) {
            // The same constant is both passed to the signing helper and placed in the URL, so the
            // two values always match.
            final String mPublicKey = "28";
            // Only the three-argument form is accepted for the heartbeat; a keepalive url with two
            // arguments skips both branches and yields null.
            if (url.contains("keepalive.action") && args != null && args.length == 3) {
                String sign = SignUtils.signKeepalive(args[0], args[1], args[2], mPublicKey);
                // URL values are ordered first argument, key constant, second argument, third
                // argument, then the signature computed over all three plus the key.
                return buildUrl(url, args[0], mPublicKey, args[1], args[2], sign);
            }
            // The VIP check accepts exactly one argument; the url test is reached only when the
            // keepalive test failed.
            if (url.contains("secure_check_vip.action") && args != null && args.length == 1) {
                String sign = SignUtils.signVipCheck(args[0], mPublicKey);
                // The uid comes from the TvApi singleton at call time rather than from the caller,
                // so it reflects whatever TvApi holds when the request is built.
                String uid = TvApi.getInstance().getUid();
                // URL values are ordered caller argument, key constant, signature over the
                // argument and key, then the uid.
                return buildUrl(url, args[0], mPublicKey, sign, uid);
            }
            // Returned for any url or argument count that matches neither branch; unlike the
            // signed providers there is no bare-action fallback.
            return null;
        }

        /**
         * No item list is supplied for this provider; null is returned.
         */
        @Override
        public List<String> getItems() {
            return null;
        }
    }
}

/*
 * Keeps one process-wide account state for the player SDK and fills it through a background
 * passport login. Callers set an account with initialize, then call performLogin. If account, uid
 * and cookie are already held, it just marks the session logged in. Otherwise it submits a
 * LoginTask to ApiProvider, whose callback writes uid, cookie and user type back into the shared
 * instance and sets loggedIn once all three strings are present. The getters return null until
 * loggedIn is true; logout only drops the flag, while clearAccountInfo wipes the stored values.
 */
package com.velreren.video.player.account;

import com.velreren.tvapi.type.PlatformType;
import com.velreren.tvapi.type.MemberType2;
import com.velreren.tvapi.vrs.LoginApis;
import com.velreren.tvapi.vrs.VrsCallback;
import com.velreren.tvapi.vrs.model.User;
import com.velreren.tvapi.vrs.result.ApiResultUserInfo;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.sdk.player.PlayerSdk;
import com.velreren.video.player.SdkVersion;
import com.velreren.video.player.data.ApiProvider;
import com.velreren.video.player.type.PlayerConfig;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.StringUtils;

public final class SdkAccountManager {
    
    /**
     * Created lazily by getInstance and shared by every caller, including the login callbacks.
     */
    private static SdkAccountManager instance;
    
    private String account;
    /**
     * Written by the login callbacks through their owner reference and read through the getters,
     * which return null while loggedIn is false.
     */
    String uid;
    String cookie;
    MemberType2 userType;
    boolean loggedIn;
    
    private SdkAccountManager() {
    }
    
    /**
     * Synchronized so two threads calling at the same time for the first time still get a single
     * instance.
     */
    public static synchronized SdkAccountManager getInstance() {
        if (instance == null) {
            instance = new SdkAccountManager();
        }
        return instance;
    }
    
    public final void initialize(String account) {
        // Calling again with the same non-null account keeps the cached uid and cookie, so a later
        // performLogin can skip the network; a null account always resets, because the equals
        // check is skipped.
        if (account != null && account.equals(this.account)) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("PlayerSdk/SdkAccountManager", "initialize: already initialized before");
            }
            
            return;
        }
        // userType is not reset here, but getUserType still returns null until loggedIn is true
        // again.
        this.account = account;
        uid = null;
        cookie = null;
        loggedIn = false;
    }
    
    /**
     * loggedIn is left as it is; since hasAccountInfo now fails, the next performLogin sends a
     * request.
     */
    public final void clearAccountInfo() {
        account = null;
        uid = null;
        cookie = null;
        userType = null;
        
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/SdkAccountManager", "clearAccountInfo");
        }
    }
    
    public final void performLogin() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/SdkAccountManager", "performLogin: " + account);
        }
        
        // Example: login succeeds, logout is called, then performLogin runs again; uid and cookie
        // are still cached, so the flag is set again without a request.
        if (hasAccountInfo()) {
            loggedIn = true;
            
            if (LogUtils.mIsDebug) {
                LogUtils.d("PlayerSdk/SdkAccountManager", "performLogin: login was succeeded before!");
            }
            
            return;
        } else {
            // the login request is handed over to the API provider
            LoginTask task = new LoginTask(account);
            // isLoggedIn stays false until the task's callback has run, so it cannot be relied on
            // right after this call returns.
            ApiProvider.getInstance().submit(task);
        }
    }
    
    public final void logout() {
        // uid, cookie and userType are kept, so a later performLogin can restore the session
        // without a request.
        this.loggedIn = false;
    }
    
    /**
     * All three values must be present; a missing cookie alone forces a new login request.
     */
    final boolean hasAccountInfo() {
        return (!StringUtils.isAllEmpty(account) &&
        !StringUtils.isAllEmpty(uid) &&
        !StringUtils.isAllEmpty(cookie));
    }
    
    public final boolean isLoggedIn() {
        return loggedIn;
    }
    
    public final String getUid() {
        if (loggedIn) {
            return uid;
        }
        return null;
    }
    
    public final String getCookie() {
        if (loggedIn) {
            return cookie;
        }
        return null;
    }
    
    public final MemberType2 getUserType() {
        if (loggedIn) {
            return userType;
        }
        return null;
    }
    
    final class LoginTask extends ApiProvider.ApiJob {
        
        public LoginTask(Object... args) {
            super(args);
        }
        
        @Override
        public final Object[] onRun(Object... args) {
            // The account captured when performLogin built the task, not a later value of the
            // field.
            String account = (String) args[0];
            PlayerSdk.getInstance();
            
            // The configured login type picks the passport API: sub-account or third-party login.
            if (SdkVersion.getCore().getLoginType() == PlayerConfig.LoginType.SUB_ACCOUNT) {
                PlayerSdk.getInstance();
                PlatformType platform = PlatformType.NORMAL;
                // Sends the account, the fixed "ITV" tag and the platform code; platform is the
                // constant NORMAL, so the null checks always pick getCode.
                LoginApis.subAccountLogin.loadSync(new VrsCallback() {
                    // Captures the outer manager so the results land in the shared instance.
                    private SdkAccountManager owner = SdkAccountManager.this;
                    
                    @Override
                    public void onException(ApiException exception) {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d("PlayerSdk/SdkAccountManager", "subAccountLogin: exception=" + exception);
                        }
                    }
                    
                    @Override
                    public void onSuccess(ApiResult result) {
                        ApiResultUserInfo userinfo = (ApiResultUserInfo) result;
                        User user = userinfo != null ? userinfo.getUser() : null;
                        if (LogUtils.mIsDebug) {
                            LogUtils.d("PlayerSdk/SdkAccountManager", "subAccountLogin: user=" + user);
                        }
                        
                        // A null result or user writes nothing; loggedIn can then only become true
                        // if an earlier uid and cookie are still held.
                        if (user != null) {
                            owner.uid = user.getUid();
                            owner.cookie = user.getCookie();
                            owner.userType = user.getUserType();
                        }
                        
                        // Example: a user with a uid but an empty cookie leaves the flag false.
                        if (owner.hasAccountInfo()) {
                            owner.loggedIn = true;
                        }
                        
                        if (LogUtils.mIsDebug) {
                            // The cookie is logged as a placeholder, so its value never reaches
                            // the log.
                            LogUtils.d("PlayerSdk/SdkAccountManager", "subAccountLogin: success, result=" + userinfo +
                                            ", uid=" + owner.uid + ", cookie=" + (owner.cookie != null ? "<hidden>" : null)
                                            + ", mUserType=" + owner.userType);
                        }
                    }
                }, 
                    account,
                    "ITV", 
                    platform != null ? platform.getCode() : "");
            } else {
                PlayerSdk.getInstance();
                PlatformType platform = PlatformType.NORMAL;
                // Unlike the sub-account call, this one takes the platform code, the account and
                // the platform key, in that order.
                LoginApis.thirdPartyLogin.loadSync(new VrsCallback() {
                    private SdkAccountManager owner = SdkAccountManager.this;
                    
                    @Override
                    public void onException(ApiException exception) {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d("PlayerSdk/SdkAccountManager", "thirdPartyLogin: exception=" + exception);
                        }
                    }
                    
                    @Override
                    public void onSuccess(ApiResult result) {
                        ApiResultUserInfo userinfo = (ApiResultUserInfo) result;
                        User user = userinfo != null ? userinfo.getUser() : null;
                        if (LogUtils.mIsDebug) {
                            LogUtils.d("PlayerSdk/SdkAccountManager", "thirdPartyLogin: user=" + user);
                        }
                        
                        if (user != null) {
                            owner.uid = user.getUid();
                            owner.cookie = user.getCookie();
                            owner.userType = user.getUserType();
                        }
                        
                        // Same rule as the sub-account path: all three values are needed before
                        // the session counts as logged in.
                        if (owner.hasAccountInfo()) {
                            owner.loggedIn = true;
                        }
                        
                        if (LogUtils.mIsDebug) {
                            LogUtils.d("PlayerSdk/SdkAccountManager", "thirdPartyLogin: success, result=" + userinfo +
                                            ", uid=" + owner.uid + ", cookie=" + (owner.cookie != null ? "<hidden>" : null)
                                            + ", mUserType=" + owner.userType);
                        }
                    }
                },
                    platform != null ? platform.getCode() : "",
                    account, 
                    platform != null ? platform.getKey() : "");
            }
            // The outcome is carried only by the callbacks' writes to the manager, not by the
            // return value.
            return null;
        }
    }
}

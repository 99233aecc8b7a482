/*
 * Inspects each outgoing URL for an auth-style query parameter and, when one is found, fires an
 * asynchronous account-info request whose AuthCodeCallback writes the response code into
 * lastAuthCode. That field is the state shared by transform, the callback and isLoggedIn. If the
 * code already stored is "A00005", transform also sends a logout request and returns null in place
 * of the URL, so callers must handle a null result. Headers pass through untouched, and callers
 * reach the shared instance through getInstance.
 */
package com.velreren.tvapi.vrs.fetch;

import com.velreren.tvapi.tv2.TvApi;
import com.velreren.video.api.Dispatcher;
import com.velreren.video.api.DispatcherFactory;
import com.velreren.video.api.ResultListener;
import com.velreren.video.api.Transformer;

import java.util.List;

/**
 * 从url中取出auth码，请求帐号信息；上次返回A00005时让用户登出
 */
public final class AuthInterceptor implements Transformer {  
  /**
   * One dispatcher, obtained when the class loads, serves every request this class sends.
   */
  private static Dispatcher apiClient = DispatcherFactory.getDispatcher();
  
  public static AuthInterceptor getInstance() {
    return instance;
  }

  @Override
  public final String transform(final String url) {
    boolean gotuserinfo = false;
    if (url != null && (url.contains("auth")
        || url.contains("authcookie")
        || url.contains("P00001"))) {
      String authcode = null;
      // Each "&" piece is split on "="; only pieces with exactly one "=" qualify, and the first
      // qualifying key wins. For "list?x=1&authcookie=abc&P00001=def" the code is "abc".
      for (String s : url.split("&")) {
        String[] suba = s.split("=");
        if (suba.length == 2
          && (suba[0].contains("auth")
             || suba[0].contains("authcookie")
             || suba[0].contains("P00001"))) {
          authcode = suba[1];
          break;
        }
      }
      if (authcode != null) {
        //异步获取
        final String infourl = String.format(ApiUrls.ACCOUNT_INFO, authcode, TvApi.getInstance().getDeviceId());
        apiClient.sendAsync(TvApi.prepareRequest().encode(infourl), new AuthCodeCallback(this), "获取帐号信息");
        // The code tested here is whatever an earlier callback stored, not the reply to the
        // request sent just above.
        if (lastAuthCode != null && lastAuthCode.equals("A00005")) {
          final String logouturl = String.format(ApiUrls.LOGOUT, authcode, TvApi.getInstance().getDeviceId());

          apiClient.sendAsync(TvApi.prepareRequest().encode(logouturl), new ResultListener() {
            @Override
            public void onDone() {

            }

            @Override
            public void onResult(String result) {

            }
          }, "用户登出");
          gotuserinfo = true;
        }
        else
          gotuserinfo = false;
      }
    }
    // The URL is returned unchanged unless the logout branch ran.
    if (!gotuserinfo) {
      return url;
    } else {
      return null;
    }
  }

  @Override
  public final List<String> transformAll(List<String> headers) {
    return headers;
  }

  /**
   * Starts empty, so isLoggedIn reports true before any response arrives.
   */
  String lastAuthCode = "";

  /**
   * Only an exact "A00005" counts as logged out; null, empty or any other code counts as logged
   * in.
   */
  public final boolean isLoggedIn() {
    boolean loggedin = true;
    if (lastAuthCode != null)
      loggedin =  !lastAuthCode.equals("A00005");
    return loggedin;
  }

  private final static AuthInterceptor instance = new AuthInterceptor();
}

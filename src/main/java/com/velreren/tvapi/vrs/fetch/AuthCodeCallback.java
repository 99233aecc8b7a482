/*
 * Receives the account-info response and stores its "code" field on the owning AuthInterceptor,
 * where transform and isLoggedIn later read it.
 */
package com.velreren.tvapi.vrs.fetch;

import com.velreren.video.api.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取帐号验证等
 */
final class AuthCodeCallback implements ResultListener {

  private AuthInterceptor owner;

  AuthCodeCallback(AuthInterceptor host) {
    super();
    owner = host;
  }

  @Override
  public final void onDone() {
    // Runs after onResult, so it leaves the code onResult stored.
  }

  @Override
  public void onResult(String result) {
    if (result != null){
      try {
        JSONObject json = new JSONObject(result);
        owner.lastAuthCode = json.getString("code");
      } catch (JSONException e) {
        owner.lastAuthCode = "";
        e.printStackTrace();
      }
    }

  }
}

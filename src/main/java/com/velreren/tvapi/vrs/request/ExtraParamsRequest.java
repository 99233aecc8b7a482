/*
 * Builds request URLs for one fixed path, appending a time value and an auth id after the caller's
 * parameters.
 */
package com.velreren.tvapi.vrs.request;

import com.velreren.tvapi.BaseApi;
import com.velreren.tvapi.tv2.TvApi;
import com.velreren.tvapi.vrs.fetch.AuthIdFilter;

import java.util.List;

public final class ExtraParamsRequest extends BaseApi {
  private String path = null;
  private boolean addTimeParam;
  private boolean addDeviceParam;

  public ExtraParamsRequest(String url) {
    super();
    path = url;
    addTimeParam = true;
    addDeviceParam = true;
  }

  @Override
  public final List<String> getItems() {
    return null;
  }

  @Override
  public final String join(String... params) {
    // cases:
    // no params: path + auth id
    // otherwise: params, then the time and the auth id
    if (params == null || params.length <= 0) {
      return buildUrl(path, new String[]{TvApi.getInstance().getAuthId()});
    } else {
      // The constructor sets both flags, so len is params.length plus 2 and the two-slot branch
      // runs: params {"a","b"} become {"a","b", time, auth id}.
      int len = params.length;
      if (addDeviceParam)
        len++;
      if (addTimeParam)
        len++;
      String[] pp = new String[len];
      for (int i=0; i<params.length; i++) {
        pp[i] = params[i];
      }
      // The number of added slots decides what fills them; the one-slot case adds only the auth
      // id.
      if (len - params.length == 1)
        pp[params.length] = AuthIdFilter.getInstance().getAuthId();
      else if (len - params.length == 2) {
        pp[params.length] = TvApi.getInstance().getTime();
        pp[params.length + 1] = AuthIdFilter.getInstance().getAuthId();
      }
      return buildUrl(path, pp);
    }
  }

}

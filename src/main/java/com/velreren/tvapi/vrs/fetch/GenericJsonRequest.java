/*
 * Parses each response body straight into resultClass with fastjson and reports the outcome to a
 * VrsCallback. The listener times the parse with elapsedRealtime and attaches request and parse
 * timings to a successful result. Failures become ApiExceptions: "-100" when parsing yields null
 * or throws, the result's own code when it has the wrong class or is not successful. URLs and
 * headers pass through unchanged, since no transformer is given.
 */
package com.velreren.tvapi.vrs.fetch;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.velreren.tvapi.vrs.VrsCallback;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.ParamProvider;
import com.velreren.video.api.a.RequestListener;

import java.util.List;

public final class GenericJsonRequest<T extends ApiResult> extends BaseRequest<T> {

  public GenericJsonRequest(ParamProvider items, Class<T> resultClass, String path) {
    super(items, null, resultClass, path, false);
  }

  @Override
  protected final RequestListener createListener(final VrsCallback<T> callback, final String path) {
    return new RequestListener()  {

      private void dispatchError(ApiException ex) {
        callback.onException(ex);
      }

      @Override
      public final void onSuccess(String jsonResult, String headerUrl, List<Integer> reqTimes) {
        try {
          long t = SystemClock.elapsedRealtime();
          // The elapsed time wraps only parse, in milliseconds, and is later narrowed to int.
          ApiResult r = parse(path, jsonResult);
          long td = SystemClock.elapsedRealtime() - t;
          if (r != null) {
            // An exact class comparison rejects subclasses of resultClass; the cast below holds
            // because of this check.
            if (r.getClass() == resultClass && r.isSuccessfull()) {
              r.setRequestTimes(reqTimes);
              r.setParseTime((int) td);
              callback.onSuccess((T) r);
            } else {
              ApiException aex = new ApiException("", r.code, headerUrl, path, "");
              aex.setSource(path + "\n");
              aex.setTimings(reqTimes);
              ApiException.noOp();
              dispatchError(aex);
            }
          } else {
            // A null result, which parse returns for a null or empty body, is reported as "-100"
            // with the raw body in the source text.
            ApiException aex = new ApiException("", "-100", headerUrl, path, "");
            aex.setSource(path + "\n" + jsonResult + "\n");
            aex.setTimings(reqTimes);
            ApiException.noOp();
            dispatchError(aex);
          }
        } catch (Exception e) {
          e.printStackTrace();
          ApiException aex = new ApiException("", "-100", headerUrl, path, e.getClass().toString());
          aex.setSource(path + "\n" + jsonResult + "\n" + e.getMessage());
          aex.setTimings(reqTimes);
          dispatchError(aex);
        }
      }

      @Override
      public final void onError(Exception e, String r1, String r2, List<Integer> reqTimes) {
        // A null exception produces no callback at all.
        if (e != null) {
          ApiException aex = new ApiException("", "", r1, path, e.getClass().toString());
          aex.setSource(path + "\n" + e.getMessage());
          dispatchError(aex);
        }
      }

      @Override
      public final String transformUrl(String url) {
        return url;
      }

      @Override
      public final List<String> transformHeaders(List<String> headers) {
        return headers;
      }
    };
  }

  @Override
  protected final ApiResult parse(String path, String data) throws Exception {
    // An empty or null body returns null instead of calling fastjson, and the listener reports
    // that case as "-100".
    if (data != null && !data.isEmpty())
      return JSON.parseObject(data, resultClass);
    else
      return null;
  }
}

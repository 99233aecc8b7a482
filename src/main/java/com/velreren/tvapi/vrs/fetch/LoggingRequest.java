/*
 * Parses responses through parse, writes a log entry through writeLog for each success and error,
 * and hands the outcome to a VrsCallback. The optional transformer rewrites the URL and headers
 * before sending. transformUrl also updates the path and log-file name the listener reports later,
 * so errors carry the transformed URL. On transport errors, a transformer whose isLoggedIn is
 * false turns the error code into "A00005".
 */
package com.velreren.tvapi.vrs.fetch;

import android.os.SystemClock;

import com.velreren.ads.AdInfo;
import com.velreren.tvapi.vrs.VrsCallback;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.ParamProvider;
import com.velreren.video.api.Transformer;
import com.velreren.video.api.a.RequestListener;

import java.util.List;

/**
 * 带日志记录的请求类
 */
public final class LoggingRequest<T extends ApiResult> extends BaseRequest<T> {

  public LoggingRequest(ParamProvider items, Transformer transformer, Class<T> resultClass, String path, boolean multi) {
    super(items, transformer, resultClass, path, multi);
  }

  @Override
  protected final RequestListener createListener(final VrsCallback<T> callback, String path) {
    return new RequestListener() {

      private String logfile;
      private String p;
      {
        p = path;
        logfile = getTag()+"-"+path;
      }

      @Override
      public final void onSuccess(String jsonResult, String headerUrl, List<Integer> reqTimes) {
        try {
          long t = SystemClock.elapsedRealtime();
          ApiResult r = parse(path, jsonResult);
          long td = SystemClock.elapsedRealtime() - t;
          // A result of any other class reaches neither callback method, while a null result
          // throws here and becomes a "-100" error.
          if (r.getClass() == resultClass) {
            // Codes accepted by AdInfo.check succeed without the isSuccessfull test and without a
            // log entry, so this test must come first.
            if (AdInfo.check(r.getCode())) {
              r.setRequestTimes(reqTimes);
              r.setParseTime((int)td);
              callback.onSuccess((T) r);
            }
            else if (r.isSuccessfull()) {
              writeLog(true, logfile, getTag()+"-"+jsonResult);
              r.setRequestTimes(reqTimes);
              r.setParseTime((int)td);
              callback.onSuccess((T) r);
            }
            else {
              // An unsuccessful result keeps its own code and message and logs the raw body as an
              // error.
              String vrsCode = r.getCode();
              ApiException aex = new ApiException(r.getMsg(), vrsCode, headerUrl, p);
              aex.setSource(p + "\n" + jsonResult);
              aex.setTimings(reqTimes);
              ApiException.noOp();
              dispatchError(aex, jsonResult);
            }
          }
        } catch (Exception ex2) {
          ApiException aex = new ApiException("", "-100", headerUrl, p, ex2.getClass().toString());
          aex.setSource(p + "\n" + jsonResult + "\n" + ex2.getMessage());
          dispatchError(aex, jsonResult);
          aex.setTimings(reqTimes);
        }
      }

      @Override
      public final void onError(Exception ex, String fetchUrl, String source, List<Integer> reqTimes) {
        boolean isloggedout = transformer != null && !((AuthInterceptor)transformer).isLoggedIn();
        if (isloggedout) { //帐号登出
          ApiException aex = new ApiException("", "A00005", fetchUrl, p, ex.getClass().toString());
          aex.setSource(p + "\n" + ex.getMessage());
          aex.setTimings(reqTimes);
          dispatchError(aex, source);
        }
        else {
          ApiException aex = new ApiException("", "", fetchUrl, p, ex.getClass().toString());
          aex.setSource(p + "\n" + ex.getMessage());
          aex.setTimings(reqTimes);
          dispatchError(aex, source);
        }
      }

      // Prints the trace, writes a failure log with the given data, then notifies the callback, in
      // that order.
      private void dispatchError(ApiException ex, String data) {
        ex.printStackTrace();
        writeLog(false, logfile, getTag()+"-"+data);
        callback.onException(ex);
      }

      @Override
      public final String transformUrl(String url) {
        if (transformer != null) {
          // AuthInterceptor returns null after triggering a logout, so p becomes null and the
          // log-file name ends in "null".
          p = transformer.transform(url);
          logfile = getTag()+"-"+p;
          return p;
        }
        else
          return url;
      }

      @Override
      public final List<String> transformHeaders(List<String> headers) {
        if (transformer != null)
          return transformer.transformAll(headers);
        else
          return headers;
      }
    };
  }

}

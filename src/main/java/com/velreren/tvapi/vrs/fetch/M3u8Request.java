/*
 * Sends m3u8 playback requests and rewrites their stream urls before handing results to a
 * VrsCallback. doRequest and doRequestWithExtras build the request url from the ParamProvider
 * values plus the qyid, optionally read the player key into the qypid field, and pass a listener
 * from createListener to the loader, either synchronously or asynchronously. That listener parses
 * the response with fetch. For successful results of exactly the expected class, appendQuery adds
 * qypid, qyid and src parameters to the stream urls, with the request path choosing the VOD or
 * live result shape. Parse failures, unsuccessful results and transport errors become
 * ApiExceptions, which go to callback.onException after a failure log.
 */
package com.velreren.tvapi.vrs.fetch;

import android.os.SystemClock;

import com.velreren.tvapi.RequestLogger;
import com.velreren.tvapi.tv2.TvApi;
import com.velreren.tvapi.vrs.VrsCallback;
import com.velreren.tvapi.vrs.model.LiveStream;
import com.velreren.tvapi.vrs.model.Vid;
import com.velreren.tvapi.vrs.result.ApiResultLiveM3u8;
import com.velreren.tvapi.vrs.result.ApiResultM3u8;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.ParamProvider;
import com.velreren.video.api.Transformer;
import com.velreren.video.api.a.RequestListener;

import java.util.LinkedList;
import java.util.List;

public final class M3u8Request<T extends ApiResult> extends BaseRequest<T> {
    /**
     * Set by each request call when appendPid is true and read by the listener when the response
     * arrives; otherwise it stays null, and appendQuery only uses it when appendPid is true.
     */
    protected String qypid = null;
    /**
     * Decides whether the request reads a key from the provider, and whether appendQuery adds
     * qypid and qyid or only src.
     */
    private boolean appendPid = false;

    public M3u8Request(
            final ParamProvider paramProvider, final Transformer transformer,
            final Class<T> resultClass, final String urlFormat, final boolean appendPid) {
        super(paramProvider, transformer, resultClass, urlFormat, false);
        this.appendPid = appendPid;
    }

    @Override
    protected final void doRequestWithExtras(final boolean sync, final VrsCallback<T> callback,
            final RequestLogger logger, final String... values) {
        // qyid is joined with "&", so the joined url is expected to already contain a "?".
        final String url = paramProvider.join(values) + "&qyid=" + TvApi.getInstance().getQyid();
        
        if (appendPid) {
            // When appendPid is set, the provider must be an ApiKeyProvider; any other provider
            // throws ClassCastException here.
            qypid = ((ApiKeyProvider) paramProvider).getKey();
        }
        
        final RequestListener listener = createListener(callback, url);
        
        // Provider items come first, then logger entries. A null or empty source is skipped, so
        // the list may be empty but is never null.
        List extraList = new LinkedList();
        if (paramProvider.getItems() != null && paramProvider.getItems().size() > 0) {
            extraList.addAll(paramProvider.getItems());
        }
        if (logger != null && logger.getEntries().size() > 0) {
            extraList.addAll(logger.getEntries());
        }
        if (sync) {
            loader.executeSync(url, extraList, listener, timeout, extra);
        } else {
            loader.executeAsync(url, extraList, listener, timeout, extra);
        }
    }

    @Override
    protected final void doRequest(final boolean sync, final VrsCallback<T> callback,
            final String... values) {
        final String url = paramProvider.join(values) + "&qyid=" + TvApi.getInstance().getQyid();
        
        if (appendPid) {
            qypid = ((ApiKeyProvider) paramProvider).getKey();
        }
        
        final RequestListener listener = createListener(callback, url);
        
        if (sync) {
            // Unlike doRequestWithExtras, this passes the provider's items to the loader as they
            // are, including null.
            loader.executeSync(url, paramProvider.getItems(), listener, timeout, extra);
        } else {
            loader.executeAsync(url, paramProvider.getItems(), listener, timeout, extra);
        }
    }

    @Override
    protected final RequestListener createListener(final VrsCallback<T> callback,
            final String url) {
        return new RequestListener() {
            // currentUrl and tag start from the untransformed url and are replaced in
            // transformUrl, so errors and logs name the url actually sent.
            private String currentUrl = url;
            private String tag = getTag() + "-" + url;

            @Override
            public final void onSuccess(final String response, final String rawData,
                    final List<Integer> timings) {
                try {
                    long t1 = SystemClock.elapsedRealtime();
                    // Only fetch is timed for the parse time, e.g. readings of 1200 and 1215 ms
                    // give 15.
                    T result = fetch(url, response);
                    long t2 = SystemClock.elapsedRealtime();

                    if (result != null) {
                        // The class must match exactly; an instance of a subclass of resultClass
                        // does not pass this check.
                        if (result.getClass() == resultClass) {
                            if (result.isSuccessfull()) {
                                
                                // The request path decides the cast: "/tmts/" means an
                                // ApiResultM3u8 with a main m3utx and per-vid m3utx entries, while
                                // "/liven/" or "/nl/" means an ApiResultLiveM3u8 with streams.
                                if (url.contains("/tmts/")) {
                                    ApiResultM3u8 resultm3u = (ApiResultM3u8) result;
                                    if (resultm3u != null && resultm3u.data != null) {
                                        AuthIdFilter.getInstance().getZeroValue();
                                        resultm3u.data.m3utx = appendQuery(qypid, resultm3u.data.m3utx);
                                        if (resultm3u.data.vidl != null && resultm3u.data.vidl.size() > 0) {
                                            for (Vid o : resultm3u.data.vidl) {
                                                // Null or empty per-vid urls are left alone. The
                                                // main m3utx above is passed even when null, and
                                                // appendQuery returns null unchanged.
                                                if (o.m3utx != null && !o.m3utx.equals("")) {
                                                    AuthIdFilter.getInstance().getZeroValue();
                                                    o.m3utx = appendQuery(qypid, o.m3utx);
                                                }
                                            }
                                        }
                                    }
                                    writeLog(true, tag, getTag() + "-" + response);
                                    result.setRequestTimes(timings);
                                    result.setParseTime((int) (t2 - t1));
                                    callback.onSuccess((T) resultm3u);
                                    
                                } else if (url.contains("/liven/") || url.contains("/nl/")) {
                                    ApiResultLiveM3u8 resultlivem3u = (ApiResultLiveM3u8) result;
                                    if (resultlivem3u != null && resultlivem3u.data != null 
                                            && resultlivem3u.data.streams != null && resultlivem3u.data.streams.size() > 0) {
                                        for (LiveStream liveStream : resultlivem3u.data.streams) {
                                            AuthIdFilter.getInstance().getZeroValue();
                                            liveStream.url = appendQuery(qypid, liveStream.url);
                                        }
                                    }
                                    writeLog(true, tag, getTag() + "-" + response);
                                    result.setRequestTimes(timings);
                                    result.setParseTime((int) (t2 - t1));
                                    callback.onSuccess((T) resultlivem3u);
                                }
                            } else {
                                // An unsuccessful result keeps its own code and message in the
                                // exception, and the raw response is added to the source.
                                final String code = result.getCode();
                                final String msg = result.getMsg();
                                ApiException ex = new ApiException(msg, code, rawData, currentUrl);
                                ex.setSource(currentUrl + "\n" + response);
                                ex.setTimings(timings);
                                ApiException.noOp();
                                deliver(ex, response);
                            }
                        }
                        return;
                    }
                    // nothing could be parsed from the response
                    ApiException ex = new ApiException("", "-100", rawData, currentUrl, "");
                    // Code -100 marks a response that fetch could not turn into a result; here the
                    // source holds only the url, without the response.
                    ex.setSource(currentUrl);
                    ex.setTimings(timings);
                    ApiException.noOp();
                    deliver(ex, response);
                } catch (Exception e) {
                    e.printStackTrace();
                    ApiException ex = new ApiException("", "-100", rawData, currentUrl, e
                            .getClass().toString());
                    ex.setSource(currentUrl + "\n" + e.getMessage());
                    deliver(ex, response);
                }
            }

            @Override
            public final void onError(final Exception e, final String rawData,
                    final String msg, final List<Integer> timings) {
                if (e != null) {
                    ApiException ex = new ApiException("", "", rawData, currentUrl, e.getClass()
                            .toString());
                    ex.setSource(currentUrl + "\n" + e.getMessage());
                    ex.setTimings(timings);
                    deliver(ex, msg);
                }
            }

            private void deliver(final ApiException ex, final String rawData) {
                // Every failure path logs before notifying, so the log entry comes before
                // onException.
                writeLog(false, tag, getTag() + "-" + rawData);
                callback.onException(ex);
            }

            @Override
            public final String transformUrl(final String raw) {
                if (transformer != null) {
                    // The transformer may rewrite the whole url, so the tag is rebuilt and later
                    // success or failure logs carry the rewritten url.
                    currentUrl = transformer.transform(raw);
                    tag = getTag() + "-" + currentUrl;
                    return currentUrl;
                }
                return raw;
            }

            @Override
            public final List<String> transformHeaders(final List<String> headers) {
                if (transformer != null) {
                    return transformer.transformAll(headers);
                }
                return headers;
            }
        };
    }

    // Appends the player id, qyid and source parameters to a stream url.
    private String appendQuery(String qypid, String info) {
        String strInfo = info;
        if (strInfo != null) {
            String strUrl = strInfo;
            if (appendPid) {
                if (strUrl.endsWith("m3u8")) {
                    strUrl = strUrl + "?qypid=" + qypid + "_5201&qyid=" + TvApi.getInstance().getQyid()
                            + "&src=YOUR_SRC_ID";
                } else {
                    strUrl = strUrl + "&qypid=" + qypid + "_5201&qyid=" + TvApi.getInstance().getQyid()
                            + "&src=YOUR_SRC_ID";
                }
            } else {
                // Without appendPid only src is added, under the same "?" or "&" rule.
                if (strUrl.endsWith("m3u8")) {
                    strUrl = strUrl + "?src=YOUR_SRC_ID";
                } else {
                    strUrl = strUrl + "&src=YOUR_SRC_ID";
                }
            }
            strInfo =  strUrl;
        }
        // Null input comes back as null; every other input gets exactly one of the four suffixes
        // above.
        return strInfo;
    }
    
}

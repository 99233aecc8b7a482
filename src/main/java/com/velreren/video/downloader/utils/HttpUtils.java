/*
 * Posts a JSON body over HTTP and returns the reply body as text, trying at most twice. The method
 * is synchronized, so concurrent callers run one at a time. When no attempt gets a 200 status, the
 * returned value is a JSON object whose result is 0. isResultOk reads the reply's result field to
 * decide whether another attempt is needed.
 */
package com.velreren.video.downloader.utils;

import com.velreren.video.utils.LogUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * http工具类，用来远程请求服务器
 * 
 */
public final class HttpUtils {
    private static String logTag = "HttpUtils";
    private static String defaultResponse = "{\"result\":\"0\"}";

    /**
     * POST一段json数据，返回一段json结果<bR>
     * 获取所有任务接口在请求异常时重试，其他接口在结果不为1时重试
     */
    public static synchronized String postJson(String url, String json) {
        // URLs containing getalltask retry only after an exception; all others retry while the
        // reply's result is not 1.
        boolean isRetry = (url != null && url.contains("getalltask"));
        String retJson = defaultResponse;
        if (url != null) {
            int count = 0;
            // The loop test count++ <= 0 passes once (0 <= 0, then count becomes 1) and fails the
            // next time, so two attempts is the limit.
            do {
                boolean error = false;
                try {
                    LogUtils.d("Downloader", "try " + (count + 1) + " times," + url + ":" + json);
                    BasicHttpParams params = new BasicHttpParams();
                    // Connect and read timeouts are 2000 ms each, and a fresh client with these
                    // settings is built for every attempt.
                    int connection_time_out = 2 * 1000;
                    int socket_time_out = 2 * 1000;
                    HttpConnectionParams.setConnectionTimeout(params, connection_time_out);
                    HttpConnectionParams.setSoTimeout(params, socket_time_out);
                    HttpConnectionParams.setSocketBufferSize(params, 8192);
                    HttpClientParams.setRedirecting(params, true);
                    HttpProtocolParams
                            .setUserAgent(
                                    params,
                                    "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
                    DefaultHttpClient client = new DefaultHttpClient(params);
                    HttpPost post = new HttpPost(url);
                    post.setEntity(new StringEntity(json));
                    post.setHeader("Accept", "application/json");
                    post.setHeader("Content-type", "application/json");
                    HttpResponse responseEntry = client.execute(post);
                    StatusLine status = responseEntry.getStatusLine();
                    // Any other status keeps retJson as it was, either the default or the body
                    // from the earlier attempt.
                    if (status.getStatusCode() == HttpStatus.SC_OK) {
                        retJson = EntityUtils.toString(responseEntry.getEntity(), "UTF-8");
                    }
                } catch (Exception e) {
                    error = true;
                    LogUtils.d("Downloader", e.toString());
                }
                // && binds before ||, so a getalltask call stops after any attempt that threw
                // nothing, even a non-200 one, while any other call stops once result equals 1.
                if (isRetry && !error || !isRetry && isResultOk(retJson)) {
                    break;
                }
            } while (count++ <= 0);
        } else {
            LogUtils.d(logTag, url + ":json is null!");
        }
        return retJson;
    }

    /**
     * Returns true only when the text parses as JSON with result 1; a parse failure or a missing
     * field is logged and gives false.
     */
    private static boolean isResultOk(String json) {
        boolean isOk = false;
        try {
            JSONObject jobj = new JSONObject(json);
            if (jobj.getInt("result") == 1) {
                isOk = true;
            }
        } catch (Exception e) {
            LogUtils.d(logTag, e.toString());
        }
        return isOk;
    }
}

/*
 * Fetches a device-specific codec configuration from a server and exposes the parsed values
 * through public static fields. Get_Whitelist loads the native library, then starts one background
 * thread that calls connServerForResult and then parseJsonSingle. That thread always clears
 * mThread and fires the callback, even after a failed fetch or parse. Callers should read the
 * fields only after the callback runs. The three Is/Get methods are separate synchronous queries
 * of the device's MediaCodecList, and they share no state with the fetch.
 */
package com.iqiyi.player.nativemediaplayer;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteList {
    private static final String TAG = "whitelist";
    private static String strUrl = "http://203.0.113.10/api/codecconfig";
    /**
     * Non-null only while a fetch thread is running. A later call to Get_Whitelist during that
     * time starts no second fetch, and its callback is never invoked.
     */
    private static Thread mThread = null;

    public static interface Callback {
        public void finished();
    }

    /**
     * These fields keep their defaults until a parse gets past the "result" object, and they keep
     * the previous values whenever a later fetch or parse fails.
     */
    public static int codec_type = 0;
    public static int codec_flag1 = 0;
    public static int codec_flag2 = 0;
    public static int top_bitrate = 300;
    public static int bottom_bitrate = 0;
    /**
     * Stays -1 until a response reaches the code step of parseJsonSingle.
     */
    public static int return_code = -1;
    public static String res_info;
    public static int support_dolby = 0;

    /**
     * url and libPath must be non-null, because isEmpty is called on them. An empty libPath loads
     * the library by name, and any other value is loaded as an absolute path. The library load and
     * the strUrl update happen on every call, even when a fetch is already running.
     */
    public static void Get_Whitelist(String libPath,String url,final String additional_paramters,final Callback finish_callback) {
        if(url.isEmpty()) {
            strUrl = "http://203.0.113.10/api/codecconfig";
        }
        else {
            strUrl = url;
        }
        if (libPath.isEmpty()) {
            System.loadLibrary("iqiyi_media_player_whitelist");
        }else {
            System.load(libPath);
        }
        if(mThread == null) {
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String callBackJson = "";
                    try {
                        // get response from server
                        callBackJson = connServerForResult(strUrl, additional_paramters);
                        parseJsonSingle(callBackJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.d(TAG, "thread ended");
                    // Cleared before the callback runs, so a callback can start the next fetch at
                    // once.
                    mThread = null;
                    if (finish_callback!= null) {
                        // Runs on the worker thread, not on the caller's thread.
                        finish_callback.finished();
                    }
                }
            });
            mThread.start();
            Log.d(TAG, "thread started");
        }
    }

    /**
     * An empty or malformed body, or one without a "result" object, throws JSONException before
     * any field changes. A missing res_info throws only after the codec fields and return_code
     * have been updated, which leaves res_info at its old value.
     */
    private static void parseJsonSingle(String jsonObject) {
        JSONObject jsonObj = null;
        try {
            Log.d(TAG, "result:   " + jsonObject);
            jsonObj = new JSONObject(jsonObject);
            jsonObj = jsonObj.getJSONObject("result");
            codec_type = jsonObj.optInt("codectype", 0);
            top_bitrate = jsonObj.optInt("topbitrate", 300);
            bottom_bitrate = jsonObj.optInt("bottombitrate", 0);
            codec_flag1 = jsonObj.optInt("flag1", 0);
            codec_flag2 = jsonObj.optInt("flag2", 0);
            support_dolby = jsonObj.optInt("support_dolby", 0);
            Log.d(TAG, "type is: " + codec_type + " top bitrate:  "
                    + top_bitrate + " bottom bitrate:  " + bottom_bitrate
                    + "  flag1:  " + codec_flag1 + " flag2:  " + codec_flag2 + " support_dolby: "
                    + support_dolby);
            int sdkint = Build.VERSION.SDK_INT;
            Log.d(TAG, "sdkint is: " + sdkint);
            // On API levels below 16, codec type 4 falls back to type 0 with fixed bitrates 600/0.
            // codec_flag2 is zeroed here so that no upper bits get packed below.
            if ((sdkint < 16) && (codec_type==4)) {
                Log.d(TAG, "change codec type from 4 to 0");
                top_bitrate = 600;
                bottom_bitrate = 0;
                codec_type = 0;
                codec_flag2 = 0;
                Log.d(TAG, "top_bitrate: " + top_bitrate + ",bottom_bitrate: " + bottom_bitrate + ",codec_type: " + codec_type);
            }
            // pack flag2 into the upper 16 bits of flag1
            codec_flag1 = codec_flag1 | (codec_flag2 <<16);
            // From here on codec_flag2 holds only the Dolby flag: 1 when the server reports
            // support_dolby 1 on API 16 or later, otherwise 0.
            if (sdkint >= 16 && support_dolby == 1) {
                Log.d(TAG, "change codec flag to 1");
                codec_flag2 = 1;
            }
            else {
                codec_flag2 = 0;
            }
            // "code" is read from the top-level object, not from "result". optString yields an
            // empty string when the key is missing, and then optInt gives -1. A value containing
            // "A00000" maps to 0. A numeric code such as 5 is kept as 5, and any other non-numeric
            // code becomes -1.
            String errorCode = new JSONObject(jsonObject).optString("code");
            if (errorCode!= null && errorCode.contains("A00000")) {
                return_code = 0;
            }
            else {
                return_code = new JSONObject(jsonObject).optInt("code", -1);
            }
            Log.d(TAG, "return code: " + return_code);
            res_info = jsonObj.getJSONObject("res_info").toString();
            Log.d(TAG, "return res_info: " + res_info);
        } catch (JSONException e) {
            System.out.println("Jsons parse error !");
            e.printStackTrace();
        }
    }

    /**
     * Builds a GET query from device properties, URL-encoded as UTF-8. hw_info is added only when
     * additional_paramters is non-empty. Returns the response body only for status 200. Any other
     * status or any thrown error gives an empty string, which parseJsonSingle then rejects.
     */
    private static String connServerForResult(String strUrl, String additional_paramters) {
        org.apache.http.HttpResponse httpResponse = null;
        String result = "";

        List<NameValuePair> params = new ArrayList<NameValuePair>(8);

        params.add(new BasicNameValuePair("model", Build.MODEL));

        params.add(new BasicNameValuePair("cpufamily", CpuInfos
                .GetCpuFamily()));

        params.add(new BasicNameValuePair("cpufreq", String
                .valueOf(CpuInfos.GetCpuFreq())));

        params.add(new BasicNameValuePair("cpucount", String
                .valueOf(CpuInfos.GetCpuCount())));

        params.add(new BasicNameValuePair("manufacture", Build.MANUFACTURER));

        params.add(new BasicNameValuePair("ramsize", String
                .valueOf(CpuInfos.GetRamSize())));

        params.add(new BasicNameValuePair("sdk_init", String
                .valueOf(android.os.Build.VERSION.SDK_INT)));

        params.add(new BasicNameValuePair("gpufamily", "undefined"));

        if(additional_paramters != "" && !additional_paramters.isEmpty()) {
            params.add(new BasicNameValuePair("hw_info", additional_paramters));
        }

        String paramsStr = URLEncodedUtils.format(params, "utf-8");
        // This appends to the parameter, which shadows the static field, so the stored strUrl does
        // not gain a "?".
        strUrl += "?";
        String urlStr = strUrl + paramsStr;
        Log.d(TAG, "url = " + urlStr);
        HttpGet httpGet = new HttpGet(urlStr);
        BasicHttpParams httpParameters = new BasicHttpParams();
        // The connection times out after 5 s and a read after 10 s, so a stalled server ends the
        // fetch thread within bounded time.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
        HttpConnectionParams.setSoTimeout(httpParameters, 10000);

        org.apache.http.client.HttpClient httpClient = new DefaultHttpClient(
                httpParameters);
        try {
            httpResponse = httpClient.execute(httpGet);
            Integer statuscode = httpResponse.getStatusLine().getStatusCode();
            Log.d(TAG, "statuscode = " + statuscode);

            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(httpResponse.getEntity());
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns true as soon as any decoder lists an E-AC-3 MIME type, either "audio/eac3" or
     * "audio/ec3". Below API 16 it returns false without querying, and any exception during the
     * scan leaves the result false.
     */
    public static boolean IsDolbySupported() {
        boolean supported = false;
        if (Build.VERSION.SDK_INT < 16) return false;
        try {
            int numCodecs = MediaCodecList.getCodecCount();
            // The !supported condition ends the outer scan once the inner loop finds a match.
            for (int i = 0; i < numCodecs && !supported; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                String[] types = codecInfo.getSupportedTypes();
                if (codecInfo.isEncoder()) {
                    continue;
                }
                for (String type : types) {
                    if (type.equals("audio/eac3") || type.equals("audio/ec3")) {
                        supported = true;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return supported;
    }

    /**
     * Counts only AVC decoders whose name lacks "OMX.google", so the platform's software decoders
     * never make this true.
     */
    public static boolean IsMediacodecSupported() {
        boolean supported = false;
        if (Build.VERSION.SDK_INT < 16) return false;
        try {
            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs && !supported; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                String[] types = codecInfo.getSupportedTypes();
                if (codecInfo.isEncoder()) {
                    continue;
                }
                for (String type : types) {
                    if (type.equals("video/avc") && !codecInfo.getName().contains("OMX.google")) {
                        supported = true;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return supported;
    }

    /**
     * Produces one "name[type]" entry for each MIME type of each non-software decoder; for
     * example, X[video/avc]. The list is empty below API 16. If an exception is thrown partway,
     * the entries gathered so far are kept.
     */
    public static Vector<String> GetMediacodecList() {
        Vector<String> list = new Vector<String>();
        if (Build.VERSION.SDK_INT < 16) return list;
        try {
            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                String[] types = codecInfo.getSupportedTypes();
                if (codecInfo.isEncoder()) {
                    continue;
                }

                if (codecInfo.getName().contains("OMX.google")) continue;

                for (String type : types) {
                    list.add(codecInfo.getName() + "[" + type + "]");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }
}

package com.velreren.testing;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velreren.tvapi.ApiUrls;
import com.velreren.video.utils.PlayerSdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The backend stand-in (stubs/backend/server.py), as stubs/run starts it: where it is and what it stored. */
public final class Backend {

    private Backend() {
    }

    /** host:port of the stand-in. */
    public static String host() {
        // BACKEND_PORT overrides the port; without it the backend is expected on 18765.
        String port = System.getenv("BACKEND_PORT");
        return "127.0.0.1:" + (port == null ? "18765" : port);
    }

    public static String url(String path) {
        return "http://" + host() + path;
    }

    /** What the stand-in has stored since the last reset (pingbacks, uploads, ...). */
    public static JSONObject store() throws Exception {
        // Throws if the reply is not JSON or the request fails, which fails the calling test.
        return JSON.parseObject(request("/_store"));
    }

    public static void reset() throws Exception {
        request("/_reset");
    }

    /** Points every host of the SDK, and the TV API's recorded host, at the stand-in. */
    public static void pointHostsHere() {
        // Every Host value gets the same host:port, so all SDK requests reach the one backend.
        for (PlayerSdkUtils.Host host : PlayerSdkUtils.Host.values()) {
            host.setCustomHost(host());
        }
        ApiUrls.recordRequest(host());
    }

    /** What a GET of the path answers, as text. */
    public static String request(String path) throws Exception {
        return new String(bytes(path), "UTF-8");
    }

    /** What a GET of the path answers. */
    public static byte[] bytes(String path) throws Exception {
        // getInputStream throws for an error status, so a failed request surfaces as an exception.
        HttpURLConnection connection = (HttpURLConnection) new URL(url(path)).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // transferTo copies the whole reply, so the bytes are complete once it returns.
            in.transferTo(out);
            return out.toByteArray();
        } finally {
            // The connection is closed in finally whether reading succeeded or threw.
            connection.disconnect();
        }
    }
}

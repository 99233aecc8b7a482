package com.velreren.testing;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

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
        String port = System.getenv("BACKEND_PORT");
        return "127.0.0.1:" + (port == null ? "18765" : port);
    }

    public static String url(String path) {
        return "http://" + host() + path;
    }

    /** What the stand-in has stored since the last reset (pingbacks, uploads, ...). */
    public static JSONObject store() throws Exception {
        return JSON.parseObject(request("/_store"));
    }

    public static void reset() throws Exception {
        request("/_reset");
    }

    private static String request(String path) throws Exception {
        return new String(bytes(path), "UTF-8");
    }

    /** What a GET of the path answers. */
    public static byte[] bytes(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url(path)).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}

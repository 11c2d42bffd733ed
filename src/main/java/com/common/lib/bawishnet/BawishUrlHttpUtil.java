/*
 * Sends GET or POST requests for a path on a new background thread. The params are form-encoded
 * into the query string or the body, and exactly one callback is then posted to the main looper.
 * The base URL is read from DataStore when each request runs, so a change reaches only requests
 * that have not yet built their URL.
 */
package com.common.lib.bawishnet;

import android.os.Handler;
import android.os.Looper;

import com.common.lib.DataStore;
import com.common.lib.bawishutils.L;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Requests to the game server: DataStore's base URL + a Constant path, on a background thread;
 * the answer comes back on the main thread.
 */
public class BawishUrlHttpUtil {
    private static final String TAG = "BawishUrlHttpUtil";
    /**
     * Milliseconds, used as both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    public static void post(String path, Map<String, String> params, BawishCallBackUtil.CallBackStringWarp cb) {
        request("POST", path, params, cb);
    }

    public static void get(String path, Map<String, String> params, BawishCallBackUtil.CallBackStringWarp cb) {
        request("GET", path, params, cb);
    }

    /**
     * Each call starts its own thread, with no pooling or queueing. Concurrent calls run in
     * parallel, and their callbacks may arrive in any order.
     */
    private static void request(final String method, final String path, final Map<String, String> params,
                                final BawishCallBackUtil.CallBackStringWarp cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts at -1 so that any IOException, a malformed URL included, reports -1 as
                // the callbacks document.
                int code = -1;
                String body;
                HttpURLConnection conn = null;
                try {
                    String query = encode(params);
                    String url = DataStore.getInstance().getBaseUrl() + path;
                    // Only GET puts params in the URL. With path "/a?v=1" and params {k=x}, the
                    // URL becomes base + "/a?v=1&k=x"; without a "?", the separator is "?".
                    if ("GET".equals(method) && query.length() > 0) {
                        url += (url.contains("?") ? "&" : "?") + query;
                    }
                    L.e(TAG, method + " " + url);
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    // POST sends the same encoded text as the body, so it must be written before
                    // getResponseCode sends the request.
                    if ("POST".equals(method)) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(query.getBytes("UTF-8"));
                        out.close();
                    }
                    code = conn.getResponseCode();
                    // Any status but 200, other 2xx codes included, goes to onFailureData with the
                    // status line's message as the body.
                    if (code == HttpURLConnection.HTTP_OK) {
                        body = read(conn.getInputStream());
                    } else {
                        body = conn.getResponseMessage();
                    }
                } catch (IOException e) {
                    code = -1;
                    body = e.toString();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                deliver(cb, code, body);
            }
        }).start();
    }

    private static void deliver(final BawishCallBackUtil.CallBackStringWarp cb, final int code, final String body) {
        // Posted to the main looper, so callbacks run only when that looper processes its
        // messages.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == HttpURLConnection.HTTP_OK) {
                    cb.onResponseData(body);
                } else {
                    L.e(TAG, "failure " + code + " " + body);
                    cb.onFailureData(code, body);
                }
            }
        });
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent as empty text: {a="x y", b=null} encodes as "a=x+y&b=", in
                // the map's iteration order.
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // The whole answer is buffered in memory and decoded as UTF-8, whatever charset the server
        // declares.
        return bytes.toString("UTF-8");
    }
}

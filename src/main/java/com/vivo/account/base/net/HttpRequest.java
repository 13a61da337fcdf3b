package com.vivo.account.base.net;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One request to the account servers: the parameters go as a form-encoded POST and the server
 * answers a JSON object whose "stat" is 200 on success and whose "msg" tells the user why not.
 * The request runs on the calling thread, which is a screen's worker thread.
 */
public class HttpRequest {
    public static final int STAT_OK = 200;

    /** Gets the server's reply, or null when none came; not called once the request is cancelled. */
    public interface Listener {
        void onResponse(JSONObject reply);
    }

    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public HttpRequest(Context context) {
    }

    public void sendRequest(String url, Map<String, String> params, Listener listener) {
        JSONObject reply = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            try (InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; in != null && (n = in.read(buffer)) > 0;) {
                    bytes.write(buffer, 0, n);
                }
                reply = new JSONObject(bytes.toString("UTF-8"));
            }
        } catch (IOException | JSONException e) {
            Log.w("HttpRequest", url + ": " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (!cancelled) {
            listener.onResponse(reply);
        }
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }
}

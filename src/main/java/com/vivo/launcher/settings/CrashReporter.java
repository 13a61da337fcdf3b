/*
 * Posts a crash report as a one-part multipart form upload on a new thread, so the caller never
 * waits on the network. Each send call starts its own thread, and success and failure are only
 * logged.
 */
package com.vivo.launcher.settings;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a crash report to the feedback server on a worker thread, as a feedback upload whose
 * description is the report.
 */
public final class CrashReporter {
    static final String UPLOAD_URL = "https://upload.example/userInfoFeedback/upload";

    public static void send(final CrashReport report) {
        new Thread("CrashReporter") {
            @Override
            public void run() {
                // The boundary comes from the current time and must match between the body and the
                // Content-Type header set below.
                String boundary = "crash" + System.currentTimeMillis();
                // The whole body is encoded as UTF-8 before connecting, matching the charset
                // declared in the part header.
                byte[] body = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"description\"\r\n"
                        + "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + report.content + "\r\n--" + boundary + "--\r\n")
                        .getBytes(StandardCharsets.UTF_8);
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
                    // Connecting and reading can each wait up to 20 seconds before throwing, which
                    // ends the thread through the catch below.
                    connection.setConnectTimeout(20000);
                    connection.setReadTimeout(20000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    // Reading the response code waits for the server's answer; the status is
                    // logged but not acted on.
                    Log.d("vivoLauncher.CrashReporter", "crash report sent, status = " + connection.getResponseCode());
                } catch (Exception e) {
                    Log.d("vivoLauncher.CrashReporter", "crash report failed, e = " + e);
                } finally {
                    // The connection is released on both success and failure.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }
}

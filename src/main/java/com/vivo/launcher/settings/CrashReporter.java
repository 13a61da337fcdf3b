package com.vivo.launcher.settings;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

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
                try {
                    HttpPost post = new HttpPost(UPLOAD_URL);
                    MultipartEntity entity = new MultipartEntity();
                    entity.addPart("description", new StringBody(report.content));
                    post.setEntity(entity);
                    HttpResponse response = new DefaultHttpClient().execute(post);
                    Log.d("vivoLauncher.CrashReporter", "crash report sent, status = " + response.getStatusLine());
                } catch (Exception e) {
                    Log.d("vivoLauncher.CrashReporter", "crash report failed, e = " + e);
                }
            }
        }.start();
    }
}

package com.vivo.launcher.settings;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;

/**
 * The <code>FeedbackUploadTask</code> class is a {@link Runnable} that sends
 * the upload request built by the feedback page and then removes the saved
 * snapshots.
 *
 */
final class FeedbackUploadTask implements Runnable {

    /**
     * The parent page of the user feedback.
     */
    private final UserFeedback feedback;

    /**
     * Creates a new <code>FeedbackUploadTask</code>.
     *
     * @param feedback The parent user feedback.
     */
    FeedbackUploadTask(UserFeedback feedback) {
        this.feedback = feedback;
    }

    /**
     * Sends the upload request carrying the user feedback to the feedback
     * server.
     */
    @Override
    public final void run() {
        // AndroidHttpClient, as ThemeHttpClient uses: DefaultHttpClient's default TLS factory does not
        // match the newer httpclient classes on this class path, so an https upload never left
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance("Launcher", null);
        try {
            // A new client is built for each upload; the request itself comes from
            // createUploadPost.
            HttpResponse response = httpClient.execute(feedback.createUploadPost());
            StatusLine status = response.getStatusLine();
            Log.d("vivoLauncher.UserFeedback", "Http Response status = " + status.toString());
            // A non-200 status is logged and skips the cleanup below.
            if (status.getStatusCode() != HttpStatus.SC_OK) {
                Log.d("vivoLauncher.UserFeedback", "网络不好导致上传失败，请重新上传");
                return;
            }
            // Snapshots and their directory are dropped only after a 200 response. A non-200
            // status or an exception skips this and leaves them in place.
            feedback.deleteFile(feedback.tempFile);
            feedback.snapshoots.clear();
        } catch (Exception e) {
            Log.d("vivoLauncher.UserFeedback", "uploadFeedback exception, e = " + e);
        } finally {
            httpClient.close();
        }
    }
}

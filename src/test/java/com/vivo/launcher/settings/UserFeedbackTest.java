/*
 * Robolectric tests for the user feedback screen. One test types a description, presses commit and
 * waits until the upload server's handler has recorded a new upload with that description and the
 * version string. The other inserts a picture into the media store, taps the add-image control,
 * returns the picture as a media-store document URI and waits until the feedback view lists one
 * image.
 */
package com.vivo.launcher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.vivo.launcher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UserFeedbackTest {
    @Test
    public void theTypedFeedbackReachesTheUploadServer() throws Exception {
        stubs.StubServer.start();
        // Uploads are counted first, so uploads from earlier tests are not mistaken for this one.
        int before = stubs.FeedbackHandler.uploads().size();
        UserFeedbackActivity activity = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        // the title bar's title stands beside its Back button, not over it
        assertTrue(activity.findViewById(R.id.title).getLeft() >= activity.findViewById(R.id.left_layout).getRight());
        UserFeedback feedback = (UserFeedback) activity.findViewById(R.id.user_feedback);
        feedback.feedbackInfo.setText("The icons flicker after unlock");
        // The form is sent by clicking commit on the form's item view.
        feedback.itemView.findViewById(R.id.commit).performClick();
        List<Map<String, String>> uploads = stubs.FeedbackHandler.uploads();
        // The loop waits up to 200 rounds of 25 ms, about five seconds of real time, for the
        // handler's list to grow. It sleeps for real rather than idling the looper.
        for (int i = 0; i < 200 && uploads.size() == before; i++) {
            Thread.sleep(25);
            uploads = stubs.FeedbackHandler.uploads();
        }
        Map<String, String> upload = uploads.get(uploads.size() - 1);
        assertEquals("The icons flicker after unlock", upload.get("description"));
        assertEquals("1.0@1", upload.get("ver"));
    }

    @Test
    public void anImagePickedAsADocumentIsAdded() throws Exception {
        // a picture on the card, known to the media store
        UserFeedbackActivity activity = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "shot.png");
        Uri image = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor row = activity.getContentResolver().query(image, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            // The media store row gives a file path. A real 80x60 PNG is written there, so the
            // picked document points at a readable image.
            File picture = new File(row.getString(0));
            picture.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        UserFeedback feedback = (UserFeedback) activity.findViewById(R.id.user_feedback);
        com.vivo.launcher.classic.ClassicLauncherFragmentTest.tap(feedback.itemView.findViewById(R.id.snapshoot_add));
        // the system picker hands it back as a document of the media store
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                Uri.parse("content://com.android.providers.media.documents/document/image%3A" + ContentUris.parseId(image))));
        // Each round sleeps 25 ms of real time and then drains the main looper, up to 200 rounds.
        for (int i = 0; i < 200 && feedback.snapshoots.isEmpty(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, feedback.snapshoots.size());
    }
}

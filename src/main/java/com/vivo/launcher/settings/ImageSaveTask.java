package com.vivo.launcher.settings;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The <code>ImageSaveTask</code> class is a {@link Runnable}
 * responsible for retrieving an image from the media store, posting a
 * thumbnail of it to the feedback page and saving a compressed copy into
 * the feedback directory.
 *
 */
final class ImageSaveTask implements Runnable {

    /**
     * The parent user feedback.
     */
    final UserFeedback feedback;

    /**
     * The content resolver used to fetch image information from the media store.
     */
    private final ContentResolver resolver;


    /**
     * The id of the image.
     */
    private final long imageId;

    /**
     * The uri of the image.
     */
    private final Uri uri;

    /**
     * Creates a new <code>ImageSaveTask</code>.
     *
     * @param feedback The parent user feedback.
     * @param resolver The content resolver.
     * @param imageId  The image id.
     * @param uri      The image uri.
     */
    ImageSaveTask(UserFeedback feedback, ContentResolver resolver, long imageId, Uri uri) {
        // feedback must already hold its handler and snapshot size; run() reads both and never
        // checks them for null.
        this.feedback = feedback;
        this.resolver = resolver;
        this.imageId = imageId;
        this.uri = uri;
    }

    /**
     * Fetches information about an image from the media store.
     */
    @Override
    public final void run() {
        String[] columns = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.TITLE,
        };
        Bitmap bitmap = null;
        String filePath = null;
        String fileName = null;
        // The row is found by imageId alone. The uri field is used only as the path string of the
        // posted ImageItem.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, MediaStore.Images.Media._ID + " = ? ", new String[]{
                String.valueOf(imageId)
        }, null);

        // A missing cursor or empty result leaves filePath null, so the isEmpty check below ends
        // the task without a toast.
        if ((null == cursor) || (0 == cursor.getCount())) {
            Log.d("vivoLauncher.UserFeedback", "thumbnail not exist for cursor is null or cursor.getCount is 0");
            if (cursor != null) {
                cursor.close();
            }
        } else {
            int dataColumnId = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int titleColumnId = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
            // Only the first row is read. An _ID match returns at most one row.
            cursor.moveToFirst();
            filePath = cursor.getString(dataColumnId);
            fileName = cursor.getString(titleColumnId);
            cursor.close();
        }

        if (TextUtils.isEmpty(filePath)) {
            Log.d("vivoLauncher.UserFeedback", "get data failed");
            return;
        }

        // Any Exception from decoding is treated like a null bitmap, so the user still gets the
        // failure toast.
        try {
            bitmap = BitmapFactory.decodeFile(filePath);
        } catch (Exception e) {
            Log.e("vivoLauncher.UserFeedback", "decode file exception : " + e);
            bitmap = null;
        }

        if (null == bitmap) {
            Log.d("vivoLauncher.UserFeedback", "decodeFile failed.");
            // The toast is posted to the feedback handler, so it is created on that handler's
            // thread rather than here.
            feedback.handler.post(new ShowFailToast(this));
            return;
        }

        // Options 0 leaves the source bitmap unrecycled; the full bitmap is still needed for the
        // compression below.
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, feedback.snapshootWidth,
                feedback.snapshootHeight, 0);
        final ImageItem image = new ImageItem(feedback, uri.toString(), thumbnail);
        // The item reaches the handler before the file is written, so image.file is still null
        // when message 0 is first handled.
        Message message = feedback.handler.obtainMessage(0);
        message.obj = image;
        feedback.handler.sendMessage(message);

        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inSampleSize = 1;
        op.inJustDecodeBounds = false;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        // Lower the quality until the image fits into 100 KB or the quality drops to 50
        int quality = 100;
        // Retries use quality 85, 70, 55 and then 40, after which the loop stops. Integer division
        // lets anything under 103424 bytes (101 KB) end the loop early.
        while (baos.toByteArray().length / 1024 > 100 && quality > 50) {
            baos.reset();
            quality = quality - 15;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] imgData = baos.toByteArray();
        String savePathName = UserFeedback.feedbackDir + fileName;
        FileOutputStream out = null;
        BufferedOutputStream buffer = null;
        File realFile = null;

        try {
            // tempFile points at the feedback directory itself, which FeedbackUploadTask later
            // passes to deleteFile.
            feedback.tempFile = new File(UserFeedback.feedbackDir);
            if (!feedback.tempFile.exists()) {
                feedback.tempFile.mkdirs();
            }
            // The copy is named after the media TITLE with no extension, so images with the same
            // title overwrite one another.
            realFile = new File(UserFeedback.feedbackDir,
                    TextUtils.isEmpty(fileName) ? new File(filePath).getName() : fileName);
            out = new FileOutputStream(realFile);
            buffer = new BufferedOutputStream(out);
            buffer.write(imgData);
            buffer.flush();
        } catch (FileNotFoundException e) {
            Log.d("vivoLauncher.UserFeedback", "FileNotFoundException : " + e);
            realFile = null;
        } catch (IOException e) {
            Log.d("vivoLauncher.UserFeedback", "IOException : " + e);
            realFile = null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.d("vivoLauncher.UserFeedback", "IOException2 : " + e);
            }
            try {
                if (buffer != null) {
                    buffer.close();
                }
            } catch (IOException e) {
                Log.d("vivoLauncher.UserFeedback", "IOException2 : " + e);
            }
        }
        // realFile is null when opening or writing the copy failed.
        image.file = realFile;
    }
}

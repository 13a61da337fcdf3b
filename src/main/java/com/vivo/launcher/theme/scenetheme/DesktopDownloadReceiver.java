/*
 * Handles download broadcasts for scene themes: it opens the download list on a notification
 * click, deletes a download's file and row on a delete action, and on completion checks the
 * downloaded zip, then reports the result. The completion path reads the download row, works out
 * success from its status, checks the zip's entries with isValidThemeZip, shows or cancels a
 * failure notification, and then sends state broadcasts and writes an "online_button_state_"
 * setting keyed by the uid taken from the intent extras. The uid and hasApk fields carry values
 * between these steps inside one onReceive call.
 */
package com.vivo.launcher.theme.scenetheme;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.vivo.download.provider.DownloadContract;
import com.vivo.launcher.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class DesktopDownloadReceiver extends BroadcastReceiver {
    /**
     * Suffix of the "online_button_state_" settings key; set from the first part of the extras, so
     * branches that return before that point build the key from whatever value the field already
     * holds.
     */
    private String uid = null;
    private String filePath = null;
    private String pendingThemeId = null;
    /**
     * Saved at the start of onReceive and checked for null before the install broadcasts are sent.
     */
    private Context context = null;
    /**
     * Set to true by isValidThemeZip when any entry ends in ".apk", and cleared by onReceive just
     * before that check; it decides between the install path and the downloaded-state path.
     */
    private boolean hasApk = false;

    /**
     * Returns true only when the zip exists and has a preview ending in "1.jpg", a preview ending
     * in "2.jpg" and any ".xml" entry; an ".apk" entry does not change the result but sets the
     * hasApk field.
     */
    private boolean isValidThemeZip(String path) {
        if (path == null || "".equals(path)) {
            return false;
        }
        Log.v("DesktopDownloadReceiver", "path = " + path);

        File file = new File(path);
        boolean hasXml = false;
        boolean hasPreview1 = false;
        boolean hasPreview2 = false;
        boolean hasApk = false;
        if (!file.exists()) {
            Log.v("DesktopDownloadReceiver", "file not exists");
            return false;
        } else {
            ArrayList<String> mList = new ArrayList<String>();
            ZipFile zipFile = null;
            ZipInputStream is = null;
            try {
                // Opening a ZipFile throws an IOException for a file that is not a readable zip,
                // which sends control to the catch that clears every flag before any entry is
                // read.
                zipFile = new ZipFile(path);

                is = new ZipInputStream(new FileInputStream(path));
                ZipEntry entry;
                while ((entry = is.getNextEntry()) != null) {
                    String entryName = entry.getName();
                    Log.v("DesktopDownloadReceiver", "name = " + entryName);
                    // Order matters: "01.jpg" also ends in "1.jpg", so the first test covers both,
                    // and a name like "12.jpg" skips it and falls to the "2.jpg" test; the .xml
                    // and .apk tests have no directory check.
                    if (!entry.isDirectory() && (entryName.endsWith("01.jpg") || entryName.endsWith("1.jpg"))) hasPreview1 = true;
                    else if (!entry.isDirectory() && (entryName.endsWith("02.jpg") || entryName.endsWith("2.jpg"))) hasPreview2 = true;
                    else if (entryName.endsWith(".xml")) hasXml = true;
                    else if (entryName.endsWith(".apk")) {
                        hasApk = true;
                        // Only ever sets the field to true, never back to false, so the caller
                        // must reset it before each check.
                        DesktopDownloadReceiver.this.hasApk = true;
                    }
                }
                is.close();
            } catch (IOException e) {
                // A read error partway through discards everything found so far, so a truncated
                // zip is rejected; an IndexOutOfBoundsException instead keeps the flags gathered
                // up to that point.
                hasXml = false;
                hasPreview1 = false;
                hasPreview2 = false;
                hasApk = false;
            } catch (IndexOutOfBoundsException e) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        Log.v("DesktopDownloadReceiver", "hasXml = " + hasXml);
        Log.v("DesktopDownloadReceiver", "hasPreview1 = " + hasPreview1);
        Log.v("DesktopDownloadReceiver", "hasPreview2 = " + hasPreview2);
        Log.v("DesktopDownloadReceiver", "hasApk = " + hasApk);
        if (hasPreview1 && hasPreview2 && hasXml) {
            return true;
        }

        return false;
    }

    /**
     * Removes the file if it exists; a SecurityException from the check or the delete is printed
     * and ignored, and the result of delete is not used.
     */
    private static void deleteFile(String path) {
        if (path == null || "".equals(path)) {
            return;
        }

        File file = new File(path);
        boolean exists = false;
        try {
            exists = file.exists();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        if (exists) {
            try {
                file.delete();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Branches on the intent action and, for a delete or a completion, on whether the download row
     * from the intent data exists; the first query stays open until the outer finally.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri data = intent.getData();
        this.context = context;

        Log.d("DesktopDownloadReceiver", "onReceive, action is: " + intent.getAction() + ", data is " + data);
        Log.e("DesktopDownloadReceiver", "source class is " + intent.getStringExtra("com.evmerel.theme.DesktopDownloadReceiver.SOURCE_CLASS_TAG"));

        String action = intent.getAction();

        // A click on the download notification only opens the system download list in a new task
        // and reads no download row.
        if ("com.vivo.download.action.DOWNLOAD_NOTIFICATION_CLICKED".equals(action)) {
            Intent viewIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(viewIntent);
            return;
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            return;
        }

        Cursor query = null;
        try {
            // This row supplies the file path and mime type for both actions, and later the id and
            // path on the completion path.
            query = contentResolver.query(data, new String[]{"_id", "_data", "mimetype", "status"}, null, null, null);
            if (query.moveToFirst()) {
                String fileName = query.getString(query.getColumnIndexOrThrow("_data"));
                String mimeType = query.getString(query.getColumnIndexOrThrow("mimetype"));
                if (mimeType == null) {
                    mimeType = "";
                }
                Log.d("DesktopDownloadReceiver", "download file: filename is " + fileName + ", mimetype is " + mimeType);

                // Delete action: a media file is removed through its media store table first, so
                // its media entry goes away together with the file.
                if (Intent.ACTION_DELETE.equals(action)) {
                    Uri uri = null;
                    // The mime type prefix picks the table, for example "image/png" selects the
                    // image table; other types leave uri null, and null mime types were turned
                    // into "" above.
                    if (mimeType.startsWith("image")) {
                        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if (mimeType.startsWith("audio")) {
                        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else if (mimeType.startsWith("video")) {
                        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    }
                    // The file is deleted directly when there is no media table or the media
                    // delete removed no rows; the path is escaped because it is placed straight
                    // into the selection.
                    boolean deleted = (uri == null || contentResolver.delete(uri, "_data = " + DatabaseUtils.sqlEscapeString(fileName), null) <= 0) ? new File(fileName).delete() : true;
                    // The download row is removed only once the file is gone, so a failed delete
                    // leaves the row in place.
                    if (deleted) {
                        contentResolver.delete(data, null, null);
                        return;
                    }
                } else if ("com.vivo.download.action.DOWNLOAD_COMPLETED".equals(action)) {
                    // Extras are expected as "<uid>@<notification title>".
                    String extras = intent.getStringExtra("notificationextras");
                    if ((extras == null) || "".equals(extras)) {
                        Log.e("DesktopDownloadReceiver", "Download completed, but extras is null");

                        Settings.System.putInt(context.getContentResolver(), "online_button_state_" + uid, 0);

                        return;
                    }
                    String[] split = null;
                    if (extras != null) {
                        // An extra such as "abc@My Theme" splits into uid "abc" and title "My
                        // Theme"; "abc@" gives a single part because trailing empty strings are
                        // dropped, so it is rejected here.
                        split = extras.split("@");
                        if ((split != null) && (split.length != 2)) {
                            Log.e("DesktopDownloadReceiver", "Download completed, but extras is wrong");

                            Settings.System.putInt(context.getContentResolver(), "online_button_state_" + uid, 0);

                            return;
                        }
                    }
                    if (data == null) {
                        Settings.System.putInt(context.getContentResolver(), "online_button_state_" + uid, 0);

                        return;
                    }
                    // A second query on the same uri is used only for the status; the id and path
                    // below still come from the outer row.
                    Cursor cursor = context.getContentResolver().query(data, new String[]{"_id", "_data", "mimetype", "status"}, null, null, null);
                    try {
                        if (cursor == null || !cursor.moveToFirst()) {
                            Settings.System.putInt(context.getContentResolver(), "online_button_state_" + uid, 0);

                            return;
                        }
                        long downloadId = query.getLong(query.getColumnIndexOrThrow("_id"));
                        String path = query.getString(query.getColumnIndexOrThrow("_data"));
                        int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                        boolean success = false;

                        Log.d("DesktopDownloadReceiver", "onReceive, download status is: " + status + ", id = " + downloadId + ", filePath = " + path);

                        // Success needs a completed and successful status; an error status removes
                        // the partial file, and any other status just leaves success false.
                        if (DownloadContract.isStatusCompleted(status) && DownloadContract.isStatusSuccess(status)) {
                            success = true;
                        } else if (DownloadContract.isStatusError(status)) {
                            deleteFile(path);
                        }

                        filePath = path;
                        Log.v("DesktopDownloadReceiver", "success = " + success);
                        if (success) {
                            // Cleared first because isValidThemeZip only sets it, so a value from
                            // an earlier check cannot leak into this one.
                            hasApk = false;
                            if (!isValidThemeZip(path)) {
                                success = false;
                                Log.v("DesktopDownloadReceiver", "zip file error!");
                                deleteFile(path);
                            }
                        }

                        if (!success) {
                            // Informational statuses are skipped, so no failure notification is
                            // shown and no state is reset for them.
                            if (!DownloadContract.isStatusInformational(status)) {
                                Log.d("DesktopDownloadReceiver", "Downloads: isStatusInformational");
                                // The title falls back to the stock failure string when the second
                                // part of the extras is empty.
                                boolean isEmpty = split == null || split[1] == null || "".equals(split[1]);
                                String title = isEmpty ? context.getResources().getString(R.string.download_failed) : split[1];
                                String message = context.getResources().getString(R.string.download_failed_msg);
                                long currentTimeMillis = System.currentTimeMillis();
                                Notification n = new Notification(R.drawable.stat_sys_intall_failed, null, currentTimeMillis);
                                // The pending intent wraps an empty intent, and auto-cancel
                                // removes the notification once it is tapped.
                                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
                                n.flags = Notification.FLAG_AUTO_CANCEL;
                                n.setLatestEventInfo(context, title, message, contentIntent);
                                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify((int) downloadId, n);

                                deleteFile(path);
                                Settings.System.putInt(context.getContentResolver(), "online_button_state_" + uid, 0);

                            }
                        } else {
                            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) downloadId);
                        }
                        // An extra like "@title" splits into two parts and passes the earlier
                        // check, but its empty uid ends processing here before any broadcast.
                        if ((split == null) || (split[0] == null) || "".equals(split[0])) {
                            Log.e("DesktopDownloadReceiver", "Download completed, but extras[0] is null, can't get uid");

                            Settings.System.putInt(context.getContentResolver(), "online_button_state_" + uid, 0);

                            return;
                        } else {
                            uid = split[0];
                            Log.d("DesktopDownloadReceiver", "Download completed, uid = " + uid);

                            if (!success) {
                                if ((uid == null) || "".equals(uid));
                            }
                        }


                        // A valid theme without an apk is sent on to install: a state 3 broadcast,
                        // then a theme install broadcast carrying the file path and uid.
                        if (success && !hasApk) {
                            Intent installedIntent = new Intent("action.vivo.launcher.desktop.installed.state.changed");
                            installedIntent.putExtra("state", 3);
                            installedIntent.putExtra("uid", uid);
                            if (this.context != null) {
                                context.sendBroadcast(installedIntent);
                            }

                            Settings.System.putInt(context.getContentResolver(), "online_button_state_" + uid, 0);

                            Intent installIntent = new Intent("com.evmerel.scene.install_theme");
                            installIntent.putExtra("path", path);
                            installIntent.putExtra("uid", uid);
                            if (this.context != null) {
                                context.sendBroadcast(installIntent);
                            }
                        } else {
                            // Used both for failures and for valid zips that contain an apk: state
                            // 5 with setting value 2 on success, state 1 with setting value 0
                            // otherwise.
                            Intent stateIntent = new Intent("action.vivo.launcher.desktop.downloaded.state.changed");
                            if (success) {
                                stateIntent.putExtra("state", 5);

                                Settings.System.putInt(context.getContentResolver(), "online_button_state_" + uid, 2);

                            } else {
                                stateIntent.putExtra("state", 1);

                                Settings.System.putInt(context.getContentResolver(), "online_button_state_" + uid, 0);

                            }
                            stateIntent.putExtra("uid", uid);
                            context.sendBroadcast(stateIntent);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            } else {
                // No row for the uri: a completion broadcast here is reported as a cancelled
                // download.
                Log.v("DesktopDownloadReceiver", "action = " + action);
                if ("com.vivo.download.action.DOWNLOAD_COMPLETED".equals(action)) {
                    String extras = intent.getStringExtra("notificationextras");
                    Log.v("DesktopDownloadReceiver", "extras = " + extras);
                    if (extras != null) {
                        Log.d("DesktopDownloadReceiver", "download theme is canceled: " + extras);
                        String[] split = extras.split("@");
                        // split never returns null, so this is true unless the extras split into
                        // no parts, as "@" does; extras without "@" give one part, which is used
                        // whole as the uid.
                        if (split == null || split.length > 0) {
                            uid = split[0];
                            Settings.System.putInt(context.getContentResolver(), "online_button_state_" + uid, 0);

                            Intent stateIntent = new Intent("action.vivo.launcher.desktop.downloaded.state.changed");
                            stateIntent.putExtra("state", 1);
                            stateIntent.putExtra("uid", uid);
                            context.sendBroadcast(stateIntent);
                        } else {

                            // Only reached when splitting produced no parts, so uid keeps its
                            // previous value.
                            Settings.System.putInt(context.getContentResolver(), "online_button_state_" + uid, 0);

                            return;
                        }
                    }
                }

            }
        } finally {
            // The inner cursor closes in its own finally, and this closes the first query on every
            // path, including the early returns.
            if (query != null) {
                query.close();
            }
        }
    }
}

/*
 * Routes app-store broadcasts about downloads and installs to the matching screen or service. The
 * install-state and download-notification actions open AppStoreTabActivity on its management
 * screen with inner tab 2, and the new-version action opens inner tab 0. The boot and
 * install-package actions are forwarded to OpenDownloadService, and the download-package action
 * opens settings or the tab activity depending on an extra. Any other action must carry a
 * download-provider row URI. That row is looked up, and then either its file and row are deleted
 * (ACTION_DELETE) or, on download completion, OpenDownloadService is started with the row's URI.
 * No state is kept between broadcasts.
 */
package com.evmerel.appstore.download;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.evmerel.appstore.ui.AppStoreTabActivity;
import com.evmerel.appstore.ui.manage.ManageActivity;
import com.evmerel.appstore.ui.menu.AppstoreSettings;
import com.vivo.download.provider.DownloadContract;

import java.io.File;

public class OpenDownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ContentResolver resolver = context.getContentResolver();

        Uri data = intent.getData();
        Log.d("vivolauncher.Appstore.OpenDownloadReceiver", "onReceive, action is: " + intent.getAction() + " and data is " + data);
        // The source-class extra is read only for logging; a sender that omits it logs null.
        Log.e("vivolauncher.Appstore.OpenDownloadReceiver", "source class is " + intent.getStringExtra("com.vivo.launcher.appsotore.OpenDownloadReceiver.SOURCE_CLASS_TAG"));
        String action = intent.getAction();
        Log.d("vivolauncher.Appstore.OpenDownloadReceiver", "action = " + action);

        if ("com.vivo.launcher.appstore.Action.INSTALL_FAILED_BEASURE_STORAGE"
                .equals(action)) {
            Intent newIntent = new Intent();
            newIntent.setClass(context, AppStoreTabActivity.class);
            // These flags bring an existing AppStoreTabActivity forward and clear activities above
            // it instead of stacking a new copy; FLAG_ACTIVITY_NEW_TASK is required because a
            // receiver's context is not an activity.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            newIntent.putExtra("com.evmerel.appstore.TARGET_TAB",
                    ManageActivity.class.getName());
            // TARGET_TAB picks the management screen by class name and MANAGEMENT_TARGET_TAB picks
            // its inner tab by index; every install-state branch here and below passes 2.
            newIntent.putExtra("com.evmerel.appstore.MANAGEMENT_TARGET_TAB",
                    2);
            context.startActivity(newIntent);
        } else if ("com.vivo.launcher.appstore.Action.INSTALL_FAILED_PACKAGE"
                .equals(action)
                || "com.vivo.launcher.appstore.Action.INSTALL_SUCCESS_PACKAGE"
                .equals(action)) {
            Intent newIntent = new Intent();
            newIntent.setClass(context, AppStoreTabActivity.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            newIntent.putExtra("com.evmerel.appstore.TARGET_TAB",
                    ManageActivity.class.getName());
            newIntent.putExtra("com.evmerel.appstore.MANAGEMENT_TARGET_TAB",
                    2);
            context.startActivity(newIntent);
        } else if ("com.vivo.launcher.appstore.Action.INSTALLING_PACKAGE"
                .equals(action)) {
            Intent newIntent = new Intent();
            newIntent.setClass(context, AppStoreTabActivity.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            newIntent.putExtra("com.evmerel.appstore.TARGET_TAB",
                    ManageActivity.class.getName());
            newIntent.putExtra("com.evmerel.appstore.MANAGEMENT_TARGET_TAB",
                    2);
            context.startActivity(newIntent);
        } else if ("com.vivo.launcher.download.action.DOWNLOAD_NOTIFICATION_CLICKED"
                .equals(action) || "com.vivo.launcher.appstore.Action.DOWNLOAD_FAILED_PACKAGE".equals(action)) {
            Log.i("vivolauncher.Appstore.OpenDownloadReceiver",
                    "ACTION_NOTIFICATION_CLICKED");
            Intent newIntent = new Intent();
            newIntent.setClass(context, AppStoreTabActivity.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            newIntent.putExtra("com.evmerel.appstore.TARGET_TAB",
                    ManageActivity.class.getName());
            newIntent.putExtra("com.evmerel.appstore.MANAGEMENT_TARGET_TAB",
                    2);
            context.startActivity(newIntent);
        } else if ("com.vivo.launcher.appstore.bbk.Action.NEW_VERSION_PACKAGE".equals(action)) {
            Intent newIntent = new Intent();
            newIntent.setClass(context, AppStoreTabActivity.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            newIntent.putExtra("com.evmerel.appstore.TARGET_TAB",
                    ManageActivity.class.getName());
            // This branch differs from the ones above only in asking for inner tab 0.
            newIntent.putExtra("com.evmerel.appstore.MANAGEMENT_TARGET_TAB",
                    0);
            context.startActivity(newIntent);
        } else if ("android.intent.action.BBK_BOOT_COMPLETED".equals(action)) {

            // The custom boot broadcast is turned into the standard ACTION_BOOT_COMPLETED, so
            // OpenDownloadService receives the platform action rather than the custom one.
            Intent newIntent = new Intent(Intent.ACTION_BOOT_COMPLETED);
            newIntent.setClass(context, OpenDownloadService.class);
            context.startService(newIntent);
        } else if ("com.vivo.launcher.appstore.ACTION_INSTALL_PACKAGE".equals(action)) {
            // The incoming intent itself is redirected, so its action, data and extras reach
            // OpenDownloadService unchanged.
            intent.setClass(context, OpenDownloadService.class);
            context.startService(intent);
        } else if ("com.evmerel.appstore.ACTION_DOWNLOAD_PACKAGE".equals(action)) {
            // A missing check_by_user extra counts as false, which sends the intent to
            // AppStoreTabActivity.
            boolean isCheckByUser = intent.getBooleanExtra("check_by_user", false);
            if (isCheckByUser) {
                intent.setClass(context, AppstoreSettings.class);
            } else {
                intent.setClass(context, AppStoreTabActivity.class);
            }
            // setFlags replaces any flags the sender set, and the sender's data and extras travel
            // on to the opened activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            // Every action not matched above must carry a URI with the download provider's scheme
            // and authority; null data or any other URI is logged and dropped.
            if (!isDownloadUri(data)) {
                Log.w("vivolauncher.Appstore.OpenDownloadReceiver", "ignoring data " + data);
                return;
            }
            // Of the four projected columns only _data and mimetype are read; a row is found only
            // when the URI names an existing download.
            Cursor cursor = resolver.query(data, new String[]{
                    "_id",
                    "_data",
                    "mimetype",
                    "status"}, null,
                    null, null);
            try {
                if (cursor != null) {
                    // A null or empty cursor does nothing, and the finally block still closes a
                    // non-null cursor.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String file = cursor.getString(cursor
                                .getColumnIndexOrThrow("_data"));
                        String mimetype = cursor.getString(cursor
                                .getColumnIndexOrThrow("mimetype"));
                        // A null mimetype becomes empty so the startsWith calls below cannot
                        // throw; an empty type matches no media kind and leaves baseUri null.
                        if (mimetype == null) {
                            mimetype = "";
                        }
                        if (Intent.ACTION_DELETE.equals(action)) {
                            Uri baseUri = null;
                            // For example "image/png" selects the external images table and
                            // "audio/mpeg" the audio table; any other type leaves only direct file
                            // deletion.
                            if (mimetype.startsWith("image")) {
                                baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            } else if (mimetype.startsWith("audio")) {
                                baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            } else if (mimetype.startsWith("video")) {
                                baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            }

                            // If the media-store delete removes at least one row, File.delete is
                            // skipped by short-circuiting; otherwise the file is deleted directly.
                            // sqlEscapeString quotes the path so a path containing an apostrophe
                            // still forms one valid SQL literal.
                            boolean deleted = ((baseUri != null) &&
                                    (resolver.delete(baseUri,
                                            MediaStore.MediaColumns.DATA
                                                    + " = " + DatabaseUtils.sqlEscapeString(file),
                                            null) > 0)) ||
                                    (new File(file).delete());
                            if (deleted) {
                                // The download row is removed only when either deletion succeeded,
                                // so a failed delete leaves the row in place.
                                resolver.delete(data, null, null);
                            }
                        } else {
                            // Apart from ACTION_DELETE, only DOWNLOAD_COMPLETED acts on the row;
                            // any other action with a valid download URI does nothing more.
                            if ("com.vivo.download.action.DOWNLOAD_COMPLETED".equals(action)) {
                                final Intent installStartIntent = new Intent("com.evmerel.appstore.Action.DOWNLOAD_COMPLETE");
                                installStartIntent.setClass(context, OpenDownloadService.class);
                                // The row's URI goes along so the service can load the finished
                                // download itself.
                                installStartIntent.setData(data);
                                context.startService(installStartIntent);
                            }
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Only scheme and authority are compared, so any path under the provider matches. A null URI,
     * or a base URI without a scheme or authority, gives false.
     */
    private static boolean isDownloadUri(Uri uri) {
        Uri base = DownloadContract.CONTENT_URI;
        return uri != null
                && base.getScheme() != null && base.getScheme().equals(uri.getScheme())
                && base.getAuthority() != null && base.getAuthority().equals(uri.getAuthority());
    }
}

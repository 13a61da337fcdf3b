/*
 * Serves the app store's three tables through content URIs, routing each request by its UriMatcher
 * code to downloaded_package, start_page or search_history in the shared AppstoreDbHelper
 * database. After writes to downloaded_package, it queries itself again for rows with
 * package_status 3 and ignore 0. It passes that count to updateNewPackageNum, which stores it,
 * broadcasts a launcher icon badge, and posts or cancels the update notification. onCreate must
 * run first, because it sets the context and resolver fields the other methods use.
 */
package com.evmerel.appstore.provider;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.evmerel.appstore.download.OpenDownloadReceiver;
import com.vivo.launcher.R;

public class AppstoreProvider extends ContentProvider {
    private AppstoreDbHelper dbHelper = null;
    /**
     * Set in onCreate. The recount queries in insert, update, delete and bulkInsert go through
     * this context.
     */
    private Context context = null;
    /**
     * Set in onCreate and used only by query, to attach change notifications to the cursors it
     * returns.
     */
    private ContentResolver resolver = null;
    /**
     * Maps paths to codes: 0 for the package list, 1 for one package row by numeric id, 2 for
     * start_page and 3 for search_history. Unmatched paths give NO_MATCH, which is -1.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.vivo.bbk.appstore.download", "downloaded_package", 0); 
        // Registered before the * pattern below, and UriMatcher takes the first child that
        // matches. So a numeric segment such as downloaded_package/7 gets code 1, and any other
        // segment gets code 0.
        uriMatcher.addURI("com.vivo.bbk.appstore.download", "downloaded_package/#", 1); 
        // downloaded_package/true|false: the update service's rows, true on the last one to notify
        uriMatcher.addURI("com.vivo.bbk.appstore.download", "downloaded_package/*", 0);
        uriMatcher.addURI("com.vivo.bbk.appstore.download", "start_page", 2); 
        uriMatcher.addURI("com.vivo.bbk.appstore.download", "search_history", 3);
    }

    // package_status = 3, ignore = 0
    private static final String[] selectionArgs = new String[] {
            String.valueOf(3), String.valueOf(0)
    };

    /**
     * Acts only when the count differs from the stored one, so repeated calls with the same count
     * do nothing. On a change it saves the count and sends the badge broadcast unless the launcher
     * preference turns tips off (tips are on when the key is unset). Only when packageNumChanged
     * is true does it post notification 0, or cancel it for a zero count. Example: stored 2, new 3
     * and flag false saves 3 and sends the badge, but leaves the notification alone.
     */
    private static void updateNewPackageNum(Context context, int newPackageNum, boolean packageNumChanged) {
        SharedPreferences p = context.getSharedPreferences("com.evmerel.appstore.new_package_num",
                Context.MODE_PRIVATE);
        int preferencePackageNum = p.getInt("com.evmerel.appstore.NEW_PACKAGE_NUM", 0);
        if (preferencePackageNum != newPackageNum) {
            // 更新preference
            SharedPreferences.Editor edit = p.edit();
            edit.putInt("com.evmerel.appstore.NEW_PACKAGE_NUM", newPackageNum);
            // commit writes synchronously, so the stored count is current before the broadcast
            // goes out.
            edit.commit();
            // 更新icon角标
            SharedPreferences p2 = context.getSharedPreferences("com.vivo.launcher_preferences",
                    Context.MODE_PRIVATE);
            boolean updateIconTips = p2.getBoolean("com.evmerel.appstore.UPDATE_ICON_TIPS", true);
            if (updateIconTips) {
                Log.d("vivolauncher.AppstoreProvider", "send broadcast to launcher");
                Intent intent = new Intent("vivo.launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
                intent.putExtra("vivo.launcher.app_key", "appstore");
                intent.putExtra("vivo.launcher.noti_num", newPackageNum);
                context.sendBroadcast(intent);
                Log.i("vivolauncher.AppstoreProvider", "newPackageNum is " + newPackageNum);
            }

            // 发送notification
            if (packageNumChanged) {
                NotificationManager mNotifManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (newPackageNum != 0) {

                    Notification mNotification = new Notification();
                    mNotification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动取消
                    mNotification.icon = R.drawable.stat_notify_package_update;

                    Intent mIntent = new Intent("com.vivo.launcher.appstore.bbk.Action.NEW_VERSION_PACKAGE");
                    // Explicit target: tapping the notification delivers this broadcast to
                    // OpenDownloadReceiver.
                    mIntent.setClass(context, OpenDownloadReceiver.class);
                    String toastTxt;
                    // Picks the plural string for counts above 1 and the singular one for exactly
                    // 1, since zero goes to the cancel branch.
                    if (newPackageNum > 1) {
                        toastTxt = context.getString(R.string.new_version_notification_title_multi, newPackageNum);
                    } else {
                        toastTxt = context.getString(R.string.new_version_notification_title_single, newPackageNum);

                    }
                    String updateTips = context.getResources().getString(R.string.update_tips);
                    mNotification.tickerText = toastTxt;
                    mNotification.setLatestEventInfo(context, updateTips, toastTxt,
                            PendingIntent.getBroadcast(context, 0, mIntent, 0));
                    // Id 0 is shared with the cancel call below, so each new post replaces the
                    // previous one.
                    mNotifManager.notify(0, mNotification);
                } else {
                    mNotifManager.cancel(0);
                }
            }
        }
    }

    /**
     * Writes every value set into downloaded_package whatever the URI, counting only rows that get
     * a positive row id and notifying DOWNLOAD_URI once per such row. It then recounts once for
     * the whole batch. A nonzero count passes false, so no notification is posted; zero passes
     * true, so an existing notification is cancelled if the stored count differs. Example: 3 value
     * sets with one failing returns 2 after two change notifications.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        uri.getEncodedPath();
        int numValues = values.length;
        int inserted = 0;
        Log.i("vivolauncher.AppstoreProvider", "numValues = " + numValues);
        for (int i = 0; i < numValues; i++) {
            long rowId = db.insert("downloaded_package", null, values[i]);
            Log.i("vivolauncher.AppstoreProvider", "rowID = " + rowId);
            if (rowId > 0) {
                inserted++;
                getContext().getContentResolver().notifyChange(AppstoreUris.DOWNLOAD_URI, null);
            } else {
                Log.e("vivolauncher.AppstoreProvider", "insert failed");
            }
        }
        // Goes back through the resolver into this provider's own query under code 0, so the count
        // includes the rows just written.
        Cursor mCursor = context.getContentResolver().query(
                AppstoreUris.DOWNLOAD_URI,
                new String[] {
                        "package_name", "package_title"
                }, "package_status = ?" + " AND " + "ignore = ?",
                selectionArgs,
                null);
        try {
            int num = 0;
            if ((mCursor != null) && (mCursor.getCount() > 0)) {
                num = mCursor.getCount();
                updateNewPackageNum(context, num, false);
            } else {
                updateNewPackageNum(context, 0, true);
            }
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return inserted;
    }

    /**
     * Only code 0 recounts pending updates after deleting. Code 1 deletes nothing and, like an
     * unmatched URI, returns -1. Change notifications go out only when at least one row was
     * removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        uri.getEncodedPath();
        int rowsAffected = -1;
        switch (uriMatcher.match(uri)) {
            case 0:
                rowsAffected = db.delete("downloaded_package", selection, whereArgs);
                if (rowsAffected > 0) {
                    getContext().getContentResolver().notifyChange(AppstoreUris.DOWNLOAD_URI, null);
                } else {
                    Log.e("vivolauncher.AppstoreProvider", "delete failed");
                }
                // Runs even when nothing was deleted, so the stored count and badge are brought
                // back in line with the table.
                Cursor mCursor = context.getContentResolver().query(
                        AppstoreUris.DOWNLOAD_URI,
                        new String[] {
                                "package_name", "package_title"
                        }, "package_status = ?" + " AND " + "ignore = ?",
                        selectionArgs,
                        null);
                try {
                    int num = 0;
                    if ((mCursor != null) && (mCursor.getCount() > 0)) {
                        num = mCursor.getCount();
                        updateNewPackageNum(context, num, false);
                    } else {
                        updateNewPackageNum(context, 0, true);
                    }
                } finally {
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }
                break;
            case 1:
                break;
            case 2:
                rowsAffected = db.delete("start_page", selection, whereArgs);
                if (rowsAffected > 0) {
                    getContext().getContentResolver().notifyChange(AppstoreUris.START_PAGE_URI, null);
                } else {
                    Log.e("vivolauncher.AppstoreProvider", "delete failed");
                }
                break;
            case 3:
                rowsAffected = db.delete("search_history", selection, whereArgs);
                if (rowsAffected > 0) {
                    getContext().getContentResolver().notifyChange(AppstoreUris.SEARCH_HISTORY_URI, null);
                } else {
                    Log.e("vivolauncher.AppstoreProvider", "delete failed");
                }
                break;
        }
        return rowsAffected;
    }

    @Override
    public String getType(Uri uri) {
        Log.d("vivolauncher.AppstoreProvider", "getType the url is " + uri.toString());
        String type = null;
        switch (uriMatcher.match(uri)) {
            case 0:
                type = "vnd.android.cursor.dir/downloads";
                break;
            case 1:
                type = "vnd.android.cursor.item/downloads";
                break;
            case 2:
                break;
            case 3:
                break;
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri mUri = null;
        Log.d("vivolauncher.AppstoreProvider", "insert Uri is " + uri.toString());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 0:
            default:
                // 未匹配的Uri同样写入downloaded_package
                long rowId = db.insert("downloaded_package", null, values);
                if (rowId > 0) {
                    mUri = Uri.parse(AppstoreUris.DOWNLOAD_URI + "/" + rowId);
                    getContext().getContentResolver().notifyChange(AppstoreUris.DOWNLOAD_URI, null);
                } else {
                    Log.e("vivolauncher.AppstoreProvider", "insert failed");
                    mUri = null;
                }

                String text = uri.getEncodedPath();
                Log.i("vivolauncher.AppstoreProvider", "insert date , notify = " + text);

                Cursor c = this.context.getContentResolver().query(
                        AppstoreUris.DOWNLOAD_URI,
                        new String[] {
                                "package_name", "package_title"
                        }, "package_status = ?" + " AND " + "ignore = ?",
                        selectionArgs, null);
                try {
                    int num = 0;
                    if ((c != null) && (c.getCount() > 0)) {
                        num = c.getCount();
                        // Only a request on the exact path /downloaded_package/true asks for a
                        // notification; any other path passes false. A zero count always passes
                        // true, so an existing notification is cancelled. Example: inserting
                        // through downloaded_package/true with 4 pending rows, when 2 were stored,
                        // posts a notification for 4.
                        if (text.equals("/downloaded_package/true")) {
                            updateNewPackageNum(this.context, num, true);
                        } else {
                            updateNewPackageNum(this.context, num, false);
                        }
                    } else {
                        updateNewPackageNum(this.context, 0, true);
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                break;
            case 2:
                rowId = db.insert("start_page", null, values);
                if (rowId > 0) {
                    mUri = Uri.parse(AppstoreUris.START_PAGE_URI + "/" + rowId);
                    getContext().getContentResolver().notifyChange(AppstoreUris.START_PAGE_URI, null);
                } else {
                    Log.e("vivolauncher.AppstoreProvider", "insert failed");
                }
                break;
            case 3:
                rowId = db.insert("search_history", null, values);
                if (rowId > 0) {
                    mUri = Uri.parse(AppstoreUris.SEARCH_HISTORY_URI + "/" + rowId);
                    getContext().getContentResolver().notifyChange(AppstoreUris.SEARCH_HISTORY_URI, null);
                } else {
                    Log.e("vivolauncher.AppstoreProvider", "insert failed");
                }
                break;
        }
        return mUri;
    }

    @Override
    public boolean onCreate() {
        context = this.getContext();
        resolver = context.getContentResolver();
        dbHelper = AppstoreDbHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] whereArgs, String sortOrder) {
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 0:
                cursor = db.query("downloaded_package", projection, selection,
                        whereArgs, null, null, sortOrder);
                break;
            case 1:
                // Segment 1 is the numeric id that code 1 guarantees, so it is concatenated
                // directly. A caller's selection is ANDed in parentheses so its OR terms stay
                // grouped. Example: downloaded_package/7 with selection a=1 OR b=2 becomes _id=7
                // AND (a=1 OR b=2).
                String tempString = (String) uri.getPathSegments().get(1);
                String whereString = "_id=" + tempString;
                if (!TextUtils.isEmpty(selection)) {
                    whereString = whereString + " AND (" + selection + ")";
                }
                cursor = db.query("downloaded_package", projection, whereString,
                        whereArgs, null, null, sortOrder);
                break;
            case 2:
                cursor = db.query("start_page", projection, selection,
                        whereArgs, null, null, sortOrder);
                break;
            case 3:
                cursor = db.query("search_history", projection, selection,
                        whereArgs, null, null, sortOrder);
            // Code 3 falls through into default, which only breaks, so its cursor is kept.
            default:
                break;
        }
        if (cursor != null) {
            // Registers the cursor for change notifications on the requested URI through the
            // cached resolver.
            cursor.setNotificationUri(resolver, uri);
        } else {
            Log.e("vivolauncher.AppstoreProvider", "query appstore downloads failed");
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int result = -1;
        switch (uriMatcher.match(uri)) {
            case 0:
                result = db.update("downloaded_package", values, selection,
                        whereArgs);
                if (result > 0) {
                    getContext().getContentResolver().notifyChange(AppstoreUris.DOWNLOAD_URI, null);
                } else {
                    Log.e("vivolauncher.AppstoreProvider", "update failed");
                }

                String text = uri.getEncodedPath();
                Log.i("vivolauncher.AppstoreProvider", "update data , notify = " + text);
                // Runs even when no row changed, so a failed update still brings the stored count
                // and badge in line with the table.
                Cursor c = context.getContentResolver().query(
                        AppstoreUris.DOWNLOAD_URI,
                        new String[] {
                                "package_name", "package_title"
                        }, "package_status = ?"
                                + " AND " + "ignore = ?",
                        selectionArgs, null);
                try {
                    int num = 0;
                    if ((c != null) && (c.getCount() > 0)) {
                        num = c.getCount();
                        if (text.equals("/downloaded_package/true")) {
                            updateNewPackageNum(context, num, true);
                        } else {
                            updateNewPackageNum(context, num, false);
                        }
                    } else {
                        updateNewPackageNum(context, 0, true);
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                break;
            case 1:
                break;
            case 2:
                result = db.update("start_page", values, selection,
                        whereArgs);
                if (result > 0) {
                    getContext().getContentResolver().notifyChange(AppstoreUris.START_PAGE_URI, null);
                }
                break;
            case 3:
                result = db.update("search_history", values, selection,
                        whereArgs);
                if (result > 0) {
                    getContext().getContentResolver().notifyChange(AppstoreUris.SEARCH_HISTORY_URI, null);
                }
                break;
        }
        return result;
    }
}

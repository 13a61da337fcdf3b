/*
 * Represents a launcher shortcut for an app that the app store is downloading or installing.
 * loadFromAppStore fills the fields from the store's downloaded_package provider row for one
 * package. It decodes the stored icon or fetches one in the background, and it may move the item
 * into a hub container. bindCursor restores title and icon from a launcher cursor and can swap the
 * title for a status label. putValues writes the intent, title and icon bytes back for storage,
 * and setIconBitmap draws every icon it builds in grayscale on a theme background.
 */
package com.vivo.launcher.spirit;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.vivo.launcher.AppIconDownloadTask;
import com.vivo.launcher.BitmapCache;
import com.vivo.launcher.R;
import com.vivo.launcher.ThemedIconUtilities;
import com.vivo.launcher.model.LauncherModel;
import com.vivo.launcher.model.ModelCallbacks;
import com.vivo.launcher.theme.ThemeIconLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DownloadInfo extends ShortcutInfo {
    private static final int[] iconBackgroundIds = new int[] {R.drawable.icon_bg_one, 
        R.drawable.icon_bg_two, R.drawable.icon_bg_four, R.drawable.icon_bg_five, 
        R.drawable.icon_bg_six, R.drawable.icon_bg_seven};
    /**
     * Shared by all DownloadInfo objects; it is created the first time an icon has to be
     * downloaded and reused afterwards, and a cached pool adds threads as tasks arrive.
     */
    private static ExecutorService threadPool = null;
    /**
     * loadFromAppStore queries this with a package_name selection, and its row supplies the
     * download fields below.
     */
    public static final Uri downloadedPackageUri = Uri.parse("content://com.vivo.bbk.appstore.download/downloaded_package");
    
    public String downloadUrl;
    public int downloadId;
    public int progressAmount;
    /**
     * Taken from package_download_status and kept apart from status; UpdateProgressTask passes it
     * to the icon's progress update.
     */
    public int downloadStatus;
    public String packageName;
    /**
     * The raw encoded icon as stored; putValues writes it as is, while iconBitmap holds the
     * grayscale themed image.
     */
    public byte[] iconBytes;
    public long totalSize;
    /**
     * Taken from package_status; bindCursor reads it to pick a label, and the default of -1
     * matches no branch.
     */
    public int status;
    /**
     * Unmodified title from the data source; title may later be replaced by a status label, and
     * toString prints both.
     */
    public String title2;
    public Long packageId;
    public String iconUrl;
    public DownloadStatusListener callback;

    public DownloadInfo() {
        packageName = null;
        downloadStatus = -1;
        status = -1;
        callback = null;
        // ItemInfo.putValues stores this value in the itemType column.
        itemType = 32;
    }

    /**
     * Runs the base class first, then replaces its intent and title keys, because
     * ContentValues.put overwrites an existing key. The intent is stored in the component's
     * flattened form, for example com.example.app/downloadapp after loadFromAppStore.
     */
    @Override
    public final void putValues(Context context, ContentValues values) {
        super.putValues(context, values);
        values.put("intent",
                intent != null ? intent.getComponent().flattenToString() : null);
        // This is the current title, which after bindCursor can be a status label rather than
        // title2.
        values.put("title",
                title != null ? title.toString() : null);
        values.put("icon", iconBytes);
    }

    /**
     * Restores title and icon from the given columns. The label is chosen from the status and
     * progressAmount already on this object, not from the cursor, so those must be set first; with
     * the default status of -1 the title stays title2.
     */
    public final void bindCursor(Context context, Cursor cursor, int titleIdx, int iconIdx) {
        title2 = cursor.getString(titleIdx);
        title = title2;
        iconBytes = cursor.getBlob(iconIdx);
        if (iconBytes != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
            setIconBitmap(context, bitmap);
        } else {
            Log.d("bind", "get icon is null from the Launcher");
        }
        int status1 = status;
        int progressAmount1 = progressAmount;
        // package_status codes reported by the app store download provider
        if (status1 == 1) {
            title = context.getResources().getString(R.string.status_downloading);
        } else if (status1 == 7 && progressAmount1 <= 0) {
            title = context.getResources().getString(R.string.status_waitting);
        } else if (status1 == 7 && progressAmount1 > 0) {
            title = context.getResources().getString(R.string.status_purse);
        } else if (status1 == 2) {
            title = context.getResources().getString(R.string.status_installing);
        } else if (status1 == 5) {
            title = context.getResources().getString(R.string.status_installed_failed);
        } else if (status1 == 6) {
            title = context.getResources().getString(R.string.status_downloading_failded);
        } else if (status1 == 9 || status1 == 8) {
            title = context.getResources().getString(R.string.status_purse);
        }
        Log.d("bind", "get informathion over!!");
    }

    /**
     * Wraps the image in a drawable, has ThemedIconUtilities compose it onto a random theme
     * background, converts the result to grayscale and stores that in iconBitmap; the bitmap
     * passed in is not kept.
     */
    public final void setIconBitmap(Context context, Bitmap iconBitmap) {
        Resources resources = context.getResources();
        BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, iconBitmap);
        int id = iconBackgroundIds[(int)(Math.random() * 10) % iconBackgroundIds.length];
        resources.getResourceName(id);
        ThemeIconLoader themeIconLoader = ThemeIconLoader.getInstance(context);
        Drawable background = themeIconLoader.loadRandomBackground(context);
        Bitmap composedIcon = ThemedIconUtilities.createThemedIcon(bitmapDrawable, iconBitmap, background, context, false);
        iconBitmap = ThemedIconUtilities.toGrayscale(composedIcon);
        this.iconBitmap = iconBitmap;
    }

    @Override
    public final boolean isDraggable() {
        return false;
    }

    /**
     * Reads only the first provider row for packageName2 into this object. With no cursor or no
     * rows it returns and leaves the fields as they were. getColumnIndexOrThrow throws
     * IllegalArgumentException if the provider lacks any of the listed columns.
     */
    public final void loadFromAppStore(Context context, String packageName2, BitmapCache iconCache, ModelCallbacks callback2) {
        Cursor downloadedCursor = context.getContentResolver().query(downloadedPackageUri,
                null,
                "package_name=?",
                new String[] { packageName2 }, null);
        if (downloadedCursor == null) {
            return;
        }

        int iconUrlIdx = downloadedCursor.getColumnIndexOrThrow("icon_url");
        int downloadUrlIdx = downloadedCursor.getColumnIndexOrThrow("download_url");
        int downloadIconIdx = downloadedCursor.getColumnIndexOrThrow("package_icon");
        int indexTotalBytes = downloadedCursor.getColumnIndexOrThrow("total_size"); 
        int indexIshub = downloadedCursor.getColumnIndexOrThrow("is_hubapp");
        int indexHubId = downloadedCursor.getColumnIndexOrThrow("hubid");
        int indexId = downloadedCursor.getColumnIndexOrThrow("_id");
        int indexTitle = downloadedCursor.getColumnIndexOrThrow("package_title");
        int indexPackageId = downloadedCursor.getColumnIndexOrThrow("package_id");
        int indexStatus = downloadedCursor.getColumnIndexOrThrow("package_status");
        int progressIndex = downloadedCursor.getColumnIndexOrThrow("progress_amount");
        int downloadStatusIndex = downloadedCursor.getColumnIndexOrThrow("package_download_status");
        if (downloadedCursor != null && downloadedCursor.getCount() > 0) {
            Log.d("drag", "the app is in the appstore ");
            downloadedCursor.moveToFirst();
            iconUrl = downloadedCursor.getString(iconUrlIdx);
            downloadUrl = downloadedCursor.getString(downloadUrlIdx);
            iconBytes = downloadedCursor.getBlob(downloadIconIdx);
            totalSize = downloadedCursor.getLong(indexTotalBytes);
            // With stored bytes the icon is built now. Otherwise AppIconDownloadTask fetches
            // iconUrl on threadPool and receives this item, the cache and callback2.
            if (iconBytes != null) {
                Bitmap iconBitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
                setIconBitmap(context, iconBitmap);
            } else {
                AppIconDownloadTask iconDownloadTask = new AppIconDownloadTask(iconUrl, context, this, iconCache, callback2);
                if (threadPool == null) {
                    threadPool = Executors.newCachedThreadPool();
                }
                iconDownloadTask.executeOnExecutor(threadPool, null);
            }
            // Only an is_hubapp value of exactly 1 counts as true; any other value leaves
            // container unchanged.
            boolean isHub = downloadedCursor.getInt(indexIshub) == 1? true : false;
            int hubId = downloadedCursor.getInt(indexHubId);
            downloadId = downloadedCursor.getInt(indexId);
            title2 = downloadedCursor.getString(indexTitle);
            title = title2;
            packageId = downloadedCursor.getLong(indexPackageId);
            packageName = packageName2;
            status = downloadedCursor.getInt(indexStatus);
            progressAmount = downloadedCursor.getInt(progressIndex);
            intent = new Intent();
            // The class name is the fixed string downloadapp; putValues later stores this
            // component in flattened form.
            ComponentName componentName = new ComponentName(packageName2, "downloadapp");
            intent.setComponent(componentName);
            ContentValues values = new ContentValues();
            downloadStatus = downloadedCursor.getInt(downloadStatusIndex);
            // LauncherModel.addOrMoveItem receives hubId as the target container; container is
            // then set to match it on this object.
            if (isHub) {
                LauncherModel.addOrMoveItem(context, this, hubId, 0L, -1, 0);
                container = hubId;
            }
        }
        if (downloadedCursor != null) {
            downloadedCursor.close();
        }
    }
    
    /**
     * Prints title2 and the current title side by side, so a status label and the raw name both
     * show.
     */
    @Override
    public final String toString() {
        return "DownloadInfo(title=" + title2 + "intent=" + intent + "id=" + itemId + 
                "\n type=" + itemType
                + " container=" + container + " screen=" + screen + "\n cellX=" + cellX
                + " cellY=" + cellY + " spanX=" + spanX + " spanY=" + spanY + 
                "\n status id " + status + " downloadStatus is " + downloadStatus 
                + " status " + title;
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public final void setCallback(DownloadStatusListener callback) {
        this.callback = callback;
    }

}

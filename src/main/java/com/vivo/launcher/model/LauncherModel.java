/*
 * Keeps the launcher's in-memory model of workspace items, folders, widgets and app-store download
 * entries in step with the favorites and screens tables, and reacts to package, storage, locale,
 * time and app-store broadcasts. Most database writes are wrapped in small task objects and passed
 * to runOnLoaderThread. That method runs a task inline when already on the single shared loader
 * thread and otherwise queues it, so those writes run one at a time. Item collections and
 * theme-key maps are static and shared by every instance; the theme-key maps are locked on
 * themselves. Broadcasts reaching onReceive become numbered PackageChangeTask operations on the
 * same thread, and loading starts only while a live callbacks object reports it is incomplete.
 */
package com.vivo.launcher.model;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.launcher.BitmapIconDrawable;
import com.vivo.launcher.AppIconDownloadTask;
import com.vivo.launcher.Launcher;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.LauncherComponents;
import com.vivo.launcher.ThemedIconUtilities;
import com.vivo.launcher.classic.CellLayout;
import com.vivo.launcher.spirit.ShortcutInfo;
import com.vivo.launcher.theme.ThemeComponentInfo;
import com.vivo.launcher.theme.ThemeIconLoader;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.DownloadTracker;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * One object is both the loader owner and a BroadcastReceiver, so broadcasts can reach the loader,
 * callbacks and icon caches it holds. Item collections are static, so every instance sees the same
 * lists.
 */
public class LauncherModel extends BroadcastReceiver {

    /**
     * A single background thread, started in the static initializer and never stopped here. Tasks
     * posted through loaderHandler run on it one at a time. runOnLoaderThread compares this
     * thread's id with the caller's to decide whether to run inline.
     */
    private static final HandlerThread loaderThread;
    private static final Handler loaderHandler;
    /**
     * Maps a theme key to its ThemeComponentInfo. putComponentForKey, getComponentForKey and
     * removeComponentForKey all synchronize on this map itself.
     */
    static final HashMap componentByKey;
    /**
     * Maps a theme key to a ResourceAppItem. createSpecialInfo fills it, and getWidgetForKey reads
     * it under the map's own lock.
     */
    static final HashMap shortcutByKey;
    /**
     * Maps an item id to its item. removeItemFromMemory drops the id here for every item type,
     * including types it does not otherwise handle.
     */
    static final HashMap itemsById;
    /**
     * removeItemFromMemory removes items of types 30 to 32 and 40/41 from this list.
     * checkDownloads removes stale entries whose container is -100 or -101.
     */
    static final ArrayList appItems;
    /**
     * checkDownloads removes stale download entries in container -102 from this list, and
     * removeItemFromMemory removes types 30 to 32.
     */
    static final ArrayList shortcutItems;
    /**
     * New download entries found by checkDownloads are appended here. updateShortcutInDatabase
     * removes an entry when a shortcut takes its place.
     */
    static final ArrayList downloadingItems;
    /**
     * removeItemFromMemory treats members of this list as AppWidgetItemInfo (item type 10).
     * postBindSnapshot copies the list for the worker.
     */
    static final ArrayList folderItems;
    /**
     * removeItemFromMemory treats members of this list as CustomWidgetInfo (item type 20).
     * postBindSnapshot also copies this list.
     */
    static final ArrayList liveFolderItems;
    /**
     * Maps a container id to a folder. checkDownloads casts entries for non-negative containers to
     * UserFolderInfo to remove items from them. Items of types 40/41 are dropped from here by
     * their own id.
     */
    static final HashMap<Long, com.vivo.launcher.spirit.FlaggedItem> containerById;
    static final HashMap pendingById;
    /**
     * Grid size stored by setCellCounts and returned by the getters. It stays zero until
     * setCellCounts is called.
     */
    static int cellCountX;
    static int cellCountY;
    /**
     * Content URI of the app store's downloaded-package table that checkDownloads queries.
     */
    static final Uri downloadedPackageUri;
    /**
     * Fixed list of favorites column names. A cursor queried with this array as its projection
     * returns the columns in this order.
     */
    public static final String itemColumns[] = {
        "_id", "title", "intent", "container", "screen", "cellX", "cellY", "spanX", "spanY", "tPos",
        "itemType", "appWidgetId", "iconType", "iconPackage", "iconResource", "icon", "uri", "displayMode",
        "iconBgResource", "notificationNum", "hideNotification", "key", "iconPath", "priority"
    };
    /**
     * Collator for the default locale, fixed at class load. Being static final, it is not replaced
     * when the locale changes later.
     */
    static final Collator collator = Collator.getInstance();
    public static final Comparator alphabeticalComparator = new ItemTitleComparator();
    public static final Comparator titleComparator = new WidgetLabelComparator();
    /**
     * Null until the first isExcludedComponent call, which fills it once.
     */
    public static ArrayList excludedComponents;
    /**
     * Idle queue that receives the bind tasks from postIdleBind and postBindSnapshot.
     */
    IdleTaskQueue worker = new IdleTaskQueue();
    /**
     * Built in the constructor with this model and the icon cache. checkDownloads adds entries to
     * its pendingInstalls and finds and adds shortcuts through it.
     */
    com.vivo.launcher.AllAppList workspace;
    /**
     * Set by the shutdown broadcast and never reset here. Once it is set, storage-unavailable
     * broadcasts are only logged and no removal task is posted.
     */
    private boolean shuttingDown;
    /**
     * The current loader. startLoaderImpl replaces it under lock, and clearLoader sets it to null.
     */
    LoaderTask loader;
    boolean loaderStopped;
    /**
     * Weak reference, so the model does not keep the callbacks object alive. It is null until
     * setCallbacks runs, and get() can return null later, so every reader checks both.
     */
    WeakReference callbacksRef;
    public com.vivo.launcher.BitmapCache appIconCache;
    final LauncherApplication application;
    private final boolean externalStorageRemovable;
    private Bitmap defaultIcon;
    /**
     * Guards the loader and callbacksRef fields in stopLoader, setCallbacks, startLoaderImpl,
     * pauseLoader and isLoaderActive.
     */
    final Object lock = new Object();
    final ArrayList bindingItems = new ArrayList();
    final ArrayList bindingFolders = new ArrayList();
    final ArrayList bindingWidgets = new ArrayList();
    final HashMap pendingMap = new HashMap();
    final ArrayList<IdHolder> screens = new ArrayList<IdHolder>();
    final HashMap screenIndexMap = new HashMap();
    final HashMap<Long, Integer> mayAddScreenMap = new HashMap<Long, Integer>();
    /**
     * Maps a package name to its DownloadInfo. checkDownloads removes each entry it handles and
     * deletes every entry left over, then clears the map.
     */
    HashMap downloadingApps = new HashMap();
    /**
     * Maps a DownloadInfo to the ShortcutInfo that checkDownloads added to the workspace in its
     * place.
     */
    HashMap replacedItems = new HashMap();
    /**
     * Maps a DownloadInfo to a ResolveInfo. checkDownloads uses it to build the real app shortcut
     * once a download reaches status 4.
     */
    HashMap resolveInfoByApp = new HashMap();
    /**
     * Mobile country code from the resources configuration, read once at construction.
     */
    protected int mcc;
    private int allAppsBatchDelay;
    private int allAppsBatchSize;
    /**
     * Icon cache used to load resource drawables for shortcuts and to supply the default drawable
     * for the fallback icon.
     */
    private com.vivo.launcher.IconCache iconProvider;

    static {
        // The thread is started before the Handler is created, because HandlerThread.getLooper
        // only returns a looper for a thread that has been started.
        loaderThread = new HandlerThread("launcher-loader");
        loaderThread.start();
        loaderHandler = new Handler(loaderThread.getLooper());
        componentByKey = new HashMap();
        shortcutByKey = new HashMap();
        itemsById = new HashMap();
        appItems = new ArrayList();
        shortcutItems = new ArrayList();
        downloadingItems = new ArrayList();
        folderItems = new ArrayList();
        liveFolderItems = new ArrayList();
        containerById = new HashMap();
        pendingById = new HashMap();
        downloadedPackageUri = Uri.parse("content://com.vivo.bbk.appstore.download/downloaded_package");
        excludedComponents = null;
    }

    /**
     * Decodes the blob in the given column. A null blob throws inside the try, and BitmapFactory
     * returns null for bytes it cannot decode. In both cases the caller gets null and falls back
     * to another icon source.
     */
    private static Bitmap getBitmapFromCursor(Cursor c, int iconIndex) {
        byte[] data = c.getBlob(iconIndex);
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception ex) {
        }

        return bitmap;
    }

    /**
     * Returns the user folder stored under the given id, replacing any other kind of folder.
     */
    static com.vivo.launcher.spirit.UserFolderInfo getOrCreateFolder(HashMap folders, long id) {
        com.vivo.launcher.spirit.FlaggedItem folderInfo = (com.vivo.launcher.spirit.FlaggedItem) folders.get(id);
        // A null entry, or an entry of another FlaggedItem kind, is overwritten with a fresh empty
        // UserFolderInfo, so the cast below cannot fail. For example, a non-folder item stored
        // under id 7 is replaced by an empty folder under id 7.
        if (folderInfo == null || !(folderInfo instanceof com.vivo.launcher.spirit.UserFolderInfo)) {
            folderInfo = new com.vivo.launcher.spirit.UserFolderInfo();
            folders.put(id, folderInfo);
        }
        return (com.vivo.launcher.spirit.UserFolderInfo) folderInfo;
    }

    /**
     * Builds a non-system DownloadInfo from the cursor row. When targetId parses as a flattened
     * component name, the intent is replaced with one aimed at that component, and the package
     * name is derived again from it. A null or unparseable targetId leaves whatever bindCursor
     * set.
     */
    public static com.vivo.launcher.spirit.DownloadInfo createShortcutInfo(Context context, Cursor c, int iconType, int iconIndex, String targetId) {
        com.vivo.launcher.spirit.DownloadInfo shortcutInfo = new com.vivo.launcher.spirit.DownloadInfo();
        shortcutInfo.systemApp = false;
        shortcutInfo.bindCursor(context, c, iconType, iconIndex);
        if (targetId != null) {
            Intent targetIntent = new Intent();
            ComponentName targetcn = ComponentName.unflattenFromString(targetId);
            if (targetcn != null) {
                targetIntent.setComponent(targetcn);
                shortcutInfo.intent = targetIntent;
                shortcutInfo.packageName  = shortcutInfo.getPackageName2();
            }
        }
        Log.d("bind", "the info is " + shortcutInfo.toString());
        return shortcutInfo;
    }

    public static com.vivo.launcher.spirit.ResourceAppItem createSpecialInfo(Context context, String key, Cursor c, int index) {
        com.vivo.launcher.spirit.ResourceAppItem resourceAppItem = new com.vivo.launcher.spirit.ResourceAppItem();
        resourceAppItem.systemApp = true;
        if (c != null) {
            // Done only with a cursor: the rank comes from tPos, and a non-empty key also gets
            // theme info built from the row's iconPath and priority.
            resourceAppItem.rank = c.getInt(c.getColumnIndexOrThrow("tPos"));

            if (!TextUtils.isEmpty(key)) {
                resourceAppItem.themeInfo = new ThemeComponentInfo(Objects.requireNonNull(ThemeIconLoader.getInstance(context)),
                        key, null, c.getString(c.getColumnIndexOrThrow("iconPath")),
                        c.getInt(c.getColumnIndexOrThrow("priority")));
                // Registration keeps the lowest priority value for each key, so this info may lose
                // to one already stored.
                putComponentForKey(key, resourceAppItem.themeInfo);
            }
        }
        resourceAppItem.bindResourceIcon(context, key, c.getString(index));
        // Stored under the key every time, replacing any earlier item that used the same key.
        shortcutByKey.put(key, resourceAppItem);
        return resourceAppItem;
    }

    /**
     * Builds an item of type 31 from a favorites row and picks its icon by the iconType column.
     * Value 0 loads a named resource from another package, 1 decodes the stored blob, and anything
     * else uses the default icon. The chosen bitmap is stored through toPngBytes, so the item
     * carries bytes, not the bitmap.
     */
    private com.vivo.launcher.spirit.ShortcutInfo createItemFromCursor(Cursor c, Context context, int iconType, int iconPackage, int iconResource, int icon, int title) {
        com.vivo.launcher.spirit.ShortcutInfo info = new com.vivo.launcher.spirit.ShortcutInfo();
        info.itemType = 31;
        info.title = c.getString(title);
        Bitmap bitmap;
        int iconTypeValue = c.getInt(iconType);
    	switch(iconTypeValue) {
            case 0:
                String packageName = c.getString(iconPackage);
                String resourceName = c.getString(iconResource);
                PackageManager packageManager = context.getPackageManager();
                // A resource icon never counts as custom. The resource is found by its full name
                // in the owning package's Resources and rendered through the icon cache.
                info.hasCustomIcon = false;
                bitmap = null;
                try {
                    Resources resources = packageManager.getResourcesForApplication(packageName);
                    if(resources != null) {
                    	int id = resources.getIdentifier(resourceName, null, null);
                        bitmap = ThemedIconUtilities.createIconBitmap(iconProvider.loadDrawable(resources, id), context);
                    }
                } catch (Exception e) {
                }
                // Any failure above, such as an unknown package or resource name, falls back first
                // to the stored blob and then to the default icon.
                if (bitmap == null) {
                    bitmap = getBitmapFromCursor(c, icon);
                }
                // gestureEnabled is set only when the default icon had to be used, in every branch
                // of this switch.
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(defaultIcon);
                    info.gestureEnabled = true;
                }
                break;
            case 1:
                // hasCustomIcon is true only when the stored blob actually decodes; a null result
                // falls back to the default icon.
                bitmap = getBitmapFromCursor(c, icon);
                if(bitmap == null) {
                    bitmap = Bitmap.createBitmap(defaultIcon);
                    info.hasCustomIcon = false;
                    info.gestureEnabled = true;
                } else {
                    info.hasCustomIcon = true;
                }
                break;
            default:
                bitmap = Bitmap.createBitmap(defaultIcon);
                info.gestureEnabled = true;
                info.hasCustomIcon = false;
                break;
        }
        info.toPngBytes(bitmap);
        return info;

    }

    /**
     * Static entry point that forwards to the instance method, which needs the model's icon cache
     * and default icon.
     */
    static com.vivo.launcher.spirit.ShortcutInfo createItemFromCursor(LauncherModel model, Cursor c, Context context, int iconType, int iconPackage, int iconResource, int icon, int title) {
        return model.createItemFromCursor(c, context, iconType, iconPackage, iconResource, icon, title);
    }

    /**
     * Reads only the placement columns into plain ItemInfo objects, one per favorites row, with no
     * ids, titles or intents.
     */
    public static ArrayList queryAllItems(Context context) {
        ArrayList infoList = new ArrayList();
        ContentResolver cr = context.getContentResolver();
        Cursor c;
    	c = cr.query(FavoritesColumns.CONTENT_URI,
                new String[] {"itemType", "container", "screen", "cellX", "cellY", "spanX", "spanY"},
                null, null, null);

        int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
        int containerIndex = c.getColumnIndexOrThrow("container");
        int screenIndex = c.getColumnIndexOrThrow("screen");
        int cellXIndex = c.getColumnIndexOrThrow("cellX");
        int cellYIndex = c.getColumnIndexOrThrow("cellY");
        int spanXIndex = c.getColumnIndexOrThrow("spanX");
        int spanYIndex = c.getColumnIndexOrThrow("spanY");
        // Any exception while reading rows empties the list, so the caller gets either all rows or
        // none. The cursor is closed in both cases.
        try {
        	while (c.moveToNext()) {
                com.vivo.launcher.spirit.ItemInfo item = new com.vivo.launcher.spirit.ItemInfo();
                item.cellX = c.getInt(cellXIndex);
                item.cellY = c.getInt(cellYIndex);
                item.spanX = c.getInt(spanXIndex);
                item.spanY = c.getInt(spanYIndex);
                // The container is read as an int and widened to long, so values such as -100 keep
                // their sign.
                item.container = c.getInt(containerIndex);
                item.itemType = c.getInt(itemTypeIndex);
                item.screen = c.getLong(screenIndex);
                infoList.add(item);
            }
        } catch (Exception e) {
        	infoList.clear();
        } finally {
        	c.close();
        }
        return infoList;
    }

    public static void setCellCounts(int countX, int countY) {
        cellCountX = countX;
        cellCountY = countY;
    }

    /**
     * Queues an AddItemsTask for the start/end range of the list. It always posts, even when
     * called on the loader thread, so the batch runs after tasks already queued.
     */
    public static void bindItemsBatch(Context context, int start, int end, ArrayList arraylist) {
        context.getContentResolver();
        loaderHandler.post(new AddItemsTask(start, end, arraylist, context));
    }

    /**
     * Always posted rather than run inline. The task receives the resolver and the folder id and
     * runs on the loader thread.
     */
    public static void deleteEmptyFolder(Context paramContext, long paramLong) {
        Log.d("HomeLauncher.Model", "delete folder from database if empty: id=" + paramLong);
        ContentResolver contentResolver = paramContext.getContentResolver();
        loaderHandler.post(new DeleteEmptyFolderTask(contentResolver, paramLong));
    }

    /**
     * Packs the screen id and its new order and hands them to AddScreenTask for the whole screens
     * table URI.
     */
    public static void updateScreenOrder(Context context, long paramLong, int paramInt) {
        Uri uri = ScreensColumns.CONTENT_URI;
        ContentValues contentValues = new ContentValues();
        ContentResolver contentResolver = context.getContentResolver();
        contentValues.put("_id", Long.valueOf(paramLong));
        contentValues.put("screen_order", Integer.valueOf(paramInt));
        runOnLoaderThread(new AddScreenTask(contentResolver, uri, contentValues));
    }

    /**
     * Carries the same values as updateScreenOrder, but addresses the single screen's URI and
     * gives them to DeleteScreenTask together with isLast.
     */
    public static void updateScreenOrderNotify(final Context context, long screenId, final int rear, boolean isLast) {
        Uri uri = ScreensColumns.getScreenUri(screenId);
        ContentResolver resolver = context.getContentResolver();
        ContentValues value = new ContentValues();
        value.put("_id", Long.valueOf(screenId));
        value.put("screen_order", Integer.valueOf(rear));
        runOnLoaderThread(new DeleteScreenTask(resolver, uri, isLast, value));
    }

    /**
     * Shared path for item updates: it addresses the row by the item's id and queues the given
     * values.
     */
    static void updateItemInDatabase(Context context, ContentValues paramContentValues, com.vivo.launcher.spirit.ItemInfo paramItemInfo, String paramString) {
        Log.d("HomeLauncher.Model", "update item in database helper: " + paramItemInfo.title + ", from " + paramString);
        long itemId = paramItemInfo.itemId;
        Uri uri = FavoritesColumns.getItemUri(itemId);
        ContentResolver contentResolver = context.getContentResolver();
        // Created here on the calling thread, so its stack trace records the original caller even
        // though the task runs later on the loader thread.
        Throwable throwable = new Throwable();
        runOnLoaderThread(new UpdateItemInDatabaseTask(contentResolver, uri, paramContentValues, itemId, paramItemInfo, throwable, paramString));
    }

    public static void saveScreenPosition(Context paramContext, CellLayout paramCellLayout) {
        // A layout with a stored id and a non-negative order is updated in place. A missing id
        // (-1) or a negative order goes through insertScreen, which allocates the missing value
        // first.
        if ((paramCellLayout.screenId != -1L) && (paramCellLayout.screenOrder >= 0)) {
            updateScreenInDatabase(paramContext, paramCellLayout);
            return;
        }
        insertScreen(paramContext, paramCellLayout);
    }

    public static void updateIconInDatabase(Context paramContext, com.vivo.launcher.spirit.DownloadInfo paramDownloadInfo, byte[] paramArrayOfByte) {
        ContentResolver contentResolver = paramContext.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("icon", paramArrayOfByte);
        // The update task is queued only when a DownloadInfo identifies the row; a null one leaves
        // the database unchanged.
        if (paramDownloadInfo != null) {
            runOnLoaderThread(new IconUpdateTask(contentResolver, contentValues, paramDownloadInfo));
        }
    }

    /**
     * Writes every column putValues produces plus the cell position, so it rewrites more of the
     * row than the move helpers do.
     */
    public static void saveItemToDatabase(Context context, com.vivo.launcher.spirit.ItemInfo itemInfo) {
        ContentValues values = new ContentValues();
        itemInfo.putValues(context, values);
        com.vivo.launcher.spirit.ItemInfo.putCellPosition(values, itemInfo.cellX, itemInfo.cellY);
        updateItemInDatabase(context, values, itemInfo, "updateItemInDatabase");
    }

    public static void moveItemToWorkspace(Context context, com.vivo.launcher.spirit.ItemInfo itemInfo, long screen, int cellX, int cellY, int spanX, int spanY) {
        // Sets container -100 and the full position and span on the in-memory item first, then
        // copies those six fields into the update. Other columns stay as stored.
        itemInfo.container = -100L;
        itemInfo.cellX = cellX;
        itemInfo.cellY = cellY;
        itemInfo.spanX = spanX;
        itemInfo.spanY = spanY;
        itemInfo.screen = screen;
        ContentValues values = new ContentValues();
        values.put("container", Long.valueOf(itemInfo.container));
        values.put("cellX", Integer.valueOf(itemInfo.cellX));
        values.put("cellY", Integer.valueOf(itemInfo.cellY));
        values.put("spanX", Integer.valueOf(itemInfo.spanX));
        values.put("spanY", Integer.valueOf(itemInfo.spanY));
        values.put("screen", Long.valueOf(itemInfo.screen));
        updateItemInDatabase(context, values, itemInfo, "moveItemInDatabase");
    }

    public static void addOrMoveItem(Context context, com.vivo.launcher.spirit.ItemInfo itemInfo, long container, long screen, int cellX, int cellY) {
        // An itemId of -1 marks an item with no row yet, so it is inserted without notification.
        // Any other id only has its container, screen, cell and rank rewritten.
        if(itemInfo.itemId == -1L) {
            addItemToDatabase(context, itemInfo, container, screen, cellX, cellY, false);
        } else {
            moveItemInWorkspace(context, itemInfo, container, screen, cellX, cellY);
        }
    }

    /**
     * Assigns a fresh id from the launcher provider on the calling thread and queues the insert.
     * item.itemId is therefore usable as soon as this returns, even though the row is written
     * later.
     */
    public static void addItemToDatabase(Context context, com.vivo.launcher.spirit.ItemInfo item, long container,
                                         long screen, int cellX, int cellY, boolean paramBoolean) {

        Log.d("HomeLauncher.Model", "add item to database: " + item.title + ", id = " + item.itemId);
        item.container = container;
        item.cellX = cellX;
        item.cellY = cellY;
        item.screen = screen;
        ContentValues values;

        // For containers -102 and -1, the position is reset after the new values were assigned.
        // putValues and putCellPosition below then read the reset fields.
        if(item.container == -102L || item.container == -1L) {
            item.resetPosition();
        }

        values = new ContentValues();
        ContentResolver cr = context.getContentResolver();
        item.putValues(context, values);

        // An item that already has an id is logged with a stack trace, but it still gets a new id
        // that overwrites the old one.
        if(item.itemId != -1L) {
            Log.d("HomeLauncher.Model", "add item to database, but item id not null: item=" + item + ", container=" + container + ", screen=" + screen + ", cellX=" + cellX + ", cellY=" + cellY + ", notify=" + paramBoolean, new Throwable());
        }

        LauncherApplication app = (LauncherApplication)context.getApplicationContext();
        item.itemId = app.getLauncherProvider().newItemId();
        values.put("_id", Long.valueOf(item.itemId));
        com.vivo.launcher.spirit.ItemInfo.putCellPosition(values, item.cellX, item.cellY);
        runOnLoaderThread(new AddItemToDatabase(cr, paramBoolean, values, item));
    }

    /**
     * Handles three cases by id. A shortcut with an id queues an update of only its container,
     * screen and cell. A shortcut without an id takes the download entry's id; if that id is
     * valid, the download row is rewritten in place with the shortcut's component, title and type.
     * If neither has an id, the download entry is dropped from the static lists and the shortcut
     * is inserted at the download's position.
     */
    public static void updateShortcutInDatabase(Context context, com.vivo.launcher.spirit.ShortcutInfo s, com.vivo.launcher.spirit.DownloadInfo downloadInfo) {
        ContentResolver cr = context.getContentResolver();
        Throwable throwable = new Throwable();
        ContentValues values = new ContentValues();
        if(s.itemId != -1L) {
            values.put("container", Long.valueOf(s.container));
            values.put("screen", Long.valueOf(s.screen));
            values.put("cellX", Integer.valueOf(s.cellX));
            values.put("cellY", Integer.valueOf(s.cellY));
            runOnLoaderThread(new DownloadShortcutUpdater(downloadInfo, s, throwable, context, values));
        } else {
            // Reusing the download row's id keeps that row's position columns, because only
            // intent, title and itemType are written to it.
            s.itemId = downloadInfo.itemId;
            if(s.itemId != -1L) {
                values.put("intent", s.intent.getComponent().flattenToString());
                values.put("title", s.title.toString());
                values.put("itemType", Integer.valueOf(s.itemType));
                Uri uri = FavoritesColumns.getItemUri(s.itemId);
                runOnLoaderThread(new DownloadShortcutReplacer(downloadInfo, s, throwable, cr, uri, values));
            } else {
                // The download entry has no row, so only memory is cleaned up before the shortcut
                // is inserted at the download's cell.
                itemsById.remove(Long.valueOf(downloadInfo.itemId));
                appItems.remove(downloadInfo);
                downloadingItems.remove(downloadInfo);
                shortcutItems.remove(downloadInfo);
                addOrMoveItem(context, s, downloadInfo.container, downloadInfo.screen, downloadInfo.cellX, downloadInfo.cellY);
            }
        }
    }

    /**
     * Matches the app store's download table against the downloading items known to the model:
     * updates or adds entries still downloading, places installed apps, and removes the rest.
     */
    static void checkDownloads(LauncherModel model, Context context) {
        // Holds installed non-system packages only. Below, it keeps packages that are already
        // installed from being recreated as download entries.
        HashMap installedApps = getInstalledVersionMap(context);
        ContentResolver contentResolver = context.getContentResolver();
        PackageManager packageManager = context.getPackageManager();
        Log.d("HomeLauncher.check_downloads",
                "---------------------enter the check download ------------------------------");
        Log.d("HomeLauncher.check_downloads",
                new StringBuilder("the need to check size is ").append(model.downloadingApps != null ? model.downloadingApps.size() : 0).toString());
        // Filters on eight package_status values. Rows with status 4 take a separate path below
        // from every other status.
        Cursor cursor = contentResolver.query(downloadedPackageUri, null,
                "package_status=? or package_status=? or package_status=? or package_status=? or package_status=? or package_status=? or package_status=? or package_status=?",
                new String[]{String.valueOf(1), String.valueOf(7), String.valueOf(6), String.valueOf(5),
                String.valueOf(8), String.valueOf(4), String.valueOf(9), String.valueOf(2)}, null);
        // A null or empty result is treated as the app store having no downloads. All type 32 rows
        // are deleted directly on the calling thread, and every entry in downloadingApps is then
        // removed by the cleanup loop further down.
        if (cursor != null && cursor.getCount() > 0) {
            int packageNameIndex = cursor.getColumnIndexOrThrow("package_name");
            int idIndex = cursor.getColumnIndexOrThrow("_id");
            int statusIndex = cursor.getColumnIndexOrThrow("package_status");
            int progressIndex = cursor.getColumnIndexOrThrow("progress_amount");
            int iconUrlIndex = cursor.getColumnIndexOrThrow("icon_url");
            int downloadUrlIndex = cursor.getColumnIndexOrThrow("download_url");
            int titleIndex = cursor.getColumnIndexOrThrow("package_title");
            int packageIdIndex = cursor.getColumnIndexOrThrow("package_id");
            int totalSizeIndex = cursor.getColumnIndexOrThrow("total_size");
            int iconIndex = cursor.getColumnIndexOrThrow("package_icon");
            int hubAppIndex = cursor.getColumnIndexOrThrow("is_hubapp");
            int hubIdIndex = cursor.getColumnIndexOrThrow("hubid");
            int downloadStatusIndex = cursor.getColumnIndexOrThrow("package_download_status");
            // getCount was positive, so moveToFirst succeeds and the do-while reads at least one
            // row.
            cursor.moveToFirst();
            Log.d("HomeLauncher.check_downloads", "after checke and the cursor count is " + cursor.getCount());
            do {
                String packageName = cursor.getString(packageNameIndex);
                Log.d("HomeLauncher.check_downloads", "the " + packageName + "is avaliable");
                int downloadId = cursor.getInt(idIndex);
                int status = cursor.getInt(statusIndex);
                int progress = cursor.getInt(progressIndex);
                String iconUrl = cursor.getString(iconUrlIndex);
                String downloadUrl = cursor.getString(downloadUrlIndex);
                String packageTitle = cursor.getString(titleIndex);
                Long packageId = cursor.getLong(packageIdIndex);
                long totalSize = cursor.getLong(totalSizeIndex);
                byte[] iconData = cursor.getBlob(iconIndex);
                int isHubApp = cursor.getInt(hubAppIndex);
                int hubId = cursor.getInt(hubIdIndex);
                int downloadStatus = cursor.getInt(downloadStatusIndex);
                Log.d("HomeLauncher.check_downloads",
                        new StringBuilder("the quere data is ").append(packageTitle).append(", status is ").append(status)
                        .append(", isHub ").append(isHubApp).append(", hubId is ").append(hubId).toString());
                // Each entry handled here is removed from downloadingApps. Any entry still in the
                // map after the loop is treated as gone.
                com.vivo.launcher.spirit.DownloadInfo downloadInfo = (com.vivo.launcher.spirit.DownloadInfo) model.downloadingApps.get(packageName);
                if (downloadInfo != null) {
                    // Any status other than 4 refreshes the entry's download fields and queues it
                    // as a pending install.
                    if (status != 4) {
                        // The icon is filled only once. It comes from the row's blob, which is
                        // also written back to the item's row, or else it is fetched
                        // asynchronously from iconUrl on the AsyncTask thread pool.
                        if (downloadInfo.iconBitmap == null) {
                            if (iconData != null) {
                                downloadInfo.iconBytes = iconData;
                                downloadInfo.setIconBitmap(context, BitmapFactory.decodeByteArray(iconData, 0, iconData.length));
                                updateIconInDatabase(context, downloadInfo, downloadInfo.iconBytes);
                            } else {
                                new AppIconDownloadTask(iconUrl, context, downloadInfo, model.appIconCache, (ModelCallbacks) model.callbacksRef.get())
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                            }
                        }
                        Log.d("HomeLauncher.check_downloads", "update data " + downloadInfo);
                        downloadInfo.status = status;
                        downloadInfo.progressAmount = progress;
                        downloadInfo.downloadId = downloadId;
                        downloadInfo.iconUrl = iconUrl;
                        downloadInfo.downloadUrl = downloadUrl;
                        downloadInfo.totalSize = totalSize;
                        downloadInfo.downloadStatus = downloadStatus;
                        downloadInfo.packageId = packageId;
                        model.workspace.pendingInstalls.add(downloadInfo);
                        model.downloadingApps.remove(packageName);
                    } else {
                        // Status 4 builds the real app shortcut at the download's position when a
                        // ResolveInfo is known for the entry. Without one, the entry stays in
                        // downloadingApps and the cleanup loop deletes it.
                        Log.d("HomeLauncher.check_downloads", "the need to update place info is " + downloadInfo.toString());
                        if (model.resolveInfoByApp != null && model.resolveInfoByApp.size() > 0) {
                            if (model.resolveInfoByApp.containsKey(downloadInfo)) {
                                Log.d("HomeLauncher.check_downloads",
                                        "we should update the shortcutInfo's position " + downloadInfo.getPackageName2());
                                ShortcutInfo shortcutInfo = model.createAppShortcut(packageManager,
                                        (ResolveInfo) model.resolveInfoByApp.get(downloadInfo), context);
                                shortcutInfo.container = downloadInfo.container;
                                shortcutInfo.screen = downloadInfo.screen;
                                shortcutInfo.cellX = downloadInfo.cellX;
                                shortcutInfo.cellY = downloadInfo.cellY;
                                // Looks for a shortcut already in the workspace list by package
                                // and class name. The class part is null when the new shortcut has
                                // no intent.
                                ShortcutInfo existing = model.workspace.findShortcut(shortcutInfo.getPackageName2(),
                                        shortcutInfo.intent != null ? shortcutInfo.intent.getComponent().getClassName() : null);
                                // With no existing shortcut, the new one is recorded as the
                                // download entry's replacement and added. Otherwise the existing
                                // shortcut takes over the download's container, screen and cell.
                                if (existing == null) {
                                    Log.d("HomeLauncher.check_downloads",
                                            "the info didn.t join the launcher and we need join into it " + shortcutInfo.title);
                                    model.replacedItems.put(downloadInfo, shortcutInfo);
                                    model.workspace.addShortcut(shortcutInfo);
                                } else {
                                    Log.d("HomeLauncher.check_downloads",
                                            "the installed app has show in the launcher and we should update its position");
                                    existing.container = downloadInfo.container;
                                    existing.cellX = downloadInfo.cellX;
                                    existing.cellY = downloadInfo.cellY;
                                    existing.screen = downloadInfo.screen;
                                }
                                model.downloadingApps.remove(packageName);
                                Log.d("HomeLauncher.check_downloads",
                                        "the update in the loadwork has sucess the shortcutInfo is " + shortcutInfo.toString());
                            }
                        } else {
                            Log.d("HomeLauncher.check_downloads",
                                    "the installed data didn't found in the system,and replace failed");
                        }
                    }
                } else if (!installedApps.containsKey(packageName)) {
                    // A row for a package unknown to the model and not installed as a non-system
                    // app creates a new download entry for any status except 4. A row for an
                    // installed package with no model entry is skipped.
                    Log.d("HomeLauncher.check_downloads",
                            "the new added launcher is " + packageName + " and its status is " + status);
                    if (status != 4) {
                        Log.d("HomeLauncher.check_downloads", "add from appstore the packege is " + packageName);
                        com.vivo.launcher.spirit.DownloadInfo newInfo = new com.vivo.launcher.spirit.DownloadInfo();
                        newInfo.status = status;
                        newInfo.progressAmount = progress;
                        newInfo.downloadId = downloadId;
                        newInfo.title2 = packageTitle;
                        newInfo.title = newInfo.title2;
                        newInfo.packageId = packageId;
                        newInfo.packageName = packageName;
                        newInfo.intent = new Intent();
                        // Pairs the package with the fixed class name "downloadapp", giving each
                        // new download entry a component of its own package.
                        ComponentName componentName = new ComponentName(packageName, "downloadapp");
                        newInfo.intent.setComponent(componentName);
                        newInfo.iconUrl = iconUrl;
                        newInfo.downloadUrl = downloadUrl;
                        newInfo.totalSize = totalSize;
                        newInfo.downloadStatus = downloadStatus;
                        if (iconData != null) {
                            newInfo.iconBytes = iconData;
                            newInfo.setIconBitmap(context, BitmapFactory.decodeByteArray(iconData, 0, iconData.length));
                        } else {
                            Log.d("HomeLauncher.check_downloads", "get the icon from task " + packageName);
                            new AppIconDownloadTask(iconUrl, context, newInfo, model.appIconCache, (ModelCallbacks) model.callbacksRef.get())
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                        }
                        // The new entry is kept in the static list and queued in pendingInstalls,
                        // but it is not added to downloadingApps.
                        downloadingItems.add(newInfo);
                        model.workspace.pendingInstalls.add(newInfo);
                    }
                }
            } while (cursor.moveToNext());
        } else {
            Log.d("HomeLauncher.check_downloads",
                    "delete " + contentResolver.delete(FavoritesColumns.CONTENT_URI_NO_NOTIFY, "itemType=?", new String[]{String.valueOf(32)})
                    + " downloading app info from loacal database because there is no data in appstore's database");
        }
        if (cursor != null) {
            cursor.close();
        }
        // Entries left in the map matched no handled row. Each one is removed from the in-memory
        // collection chosen by its container, its row deletion is queued, and then the map is
        // cleared.
        if (model.downloadingApps.size() > 0) {
            Log.d("HomeLauncher.check_downloads", "the need to removed total size is " + model.downloadingApps.size());
            model.downloadingApps.keySet().iterator();
            for (Map.Entry entry : (Set<Map.Entry>) model.downloadingApps.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    com.vivo.launcher.spirit.DownloadInfo value = (com.vivo.launcher.spirit.DownloadInfo) entry.getValue();
                    Log.d("HomeLauncher.check_downloads", "the remove downloadinfo is " + value.title2);
                    // Container -102 uses shortcutItems, -101 and -100 use appItems, and
                    // non-negative values are folder ids looked up in containerById. Any other
                    // negative value only loses its row.
                    int container = (int) value.container;
                    switch (container) {
                        case -102:
                            shortcutItems.remove(value);
                            break;
                        case -101:
                        case -100:
                            appItems.remove(value);
                            break;
                        default:
                            if (container >= 0) {
                                ((com.vivo.launcher.spirit.UserFolderInfo) containerById.get(value.container)).removeItem(value);
                            }
                            break;
                    }
                    deleteItemFromDatabase(context, value);
                }
            }
            model.downloadingApps.clear();
        }
        Log.d("HomeLauncher.check_downloads",
                "------------------------checke download over -------------------------------------");
    }

    /**
     * Always posts, even on the loader thread, so a package change runs after every task already
     * queued.
     */
    static void postTask(PackageChangeTask packageChangeTask) {
        loaderHandler.post(packageChangeTask);
    }

    public static void deleteUnavailableItem(com.vivo.launcher.spirit.ItemInfo paramItemInfo) {
        Log.d("HomeLauncher.Model", "delete item unavailable: " + paramItemInfo.title);
        // Removal is handed to a RemoveItemTask on the loader thread; this method itself changes
        // nothing in memory.
        runOnLoaderThread(new RemoveItemTask(paramItemInfo));
    }

    /**
     * Runs inline on the loader thread, so a task that calls these helpers finishes the nested
     * write before it continues instead of queueing it behind itself. From any other thread, the
     * task is posted to the end of the queue.
     */
    private static void runOnLoaderThread(Runnable paramRunnable) {
        if (loaderThread.getThreadId() == android.os.Process.myTid()) {
            paramRunnable.run();
            return;
        }
        loaderHandler.post(paramRunnable);
    }

    public static void runOnLoaderThreadDelayed(Runnable paramRunnable, long paramLong) {
        // On the loader thread the delay is ignored and the task runs at once.
        if (loaderThread.getThreadId() == android.os.Process.myTid()) {
            paramRunnable.run();
            return;
        }
        loaderHandler.postDelayed(paramRunnable, paramLong);
    }

    /**
     * Keeps one component per theme key and prefers the lower priority value. With priority 5
     * stored, a new entry with 3 replaces it, while 5 or 7 is ignored. Empty keys and null infos
     * are never stored.
     */
    private static void putComponentForKey(String paramString, ThemeComponentInfo paramThemeComponentInfo) {
        if ((!TextUtils.isEmpty(paramString)) && (paramThemeComponentInfo != null)) {
            ThemeComponentInfo themeComponentInfo;
            synchronized (componentByKey) {
                if (componentByKey.containsKey(paramString)) {
                    themeComponentInfo = (ThemeComponentInfo) componentByKey.get(paramString);
                    if (paramThemeComponentInfo.getPriority() < themeComponentInfo.getPriority()) {
                        Log.d("HomeLauncher.Model", "cover key, key is " + paramString
                                + ", component is " + paramThemeComponentInfo.getComponentName().toString()
                                + ", preComponent is " + themeComponentInfo.getComponentName().toString());
                        componentByKey.put(paramString, paramThemeComponentInfo);
                    }
                } else {
                    Log.d("HomeLauncher.Model", "add key, key is " + paramString + ", component is "
                            + paramThemeComponentInfo.getComponentName());
                    componentByKey.put(paramString, paramThemeComponentInfo);
                }
            }
        }
    }

    /**
     * Fills the list with five fixed launcher-related components on the first call, then checks
     * the given component against each one with equals.
     */
    public static boolean isExcludedComponent(ComponentName componentName) {
        if (excludedComponents == null) {
            excludedComponents = new ArrayList();
            excludedComponents.add(LauncherComponents.LAUNCHER_COMPONENT);
            excludedComponents.add(LauncherComponents.FLASH_SETTINGS_COMPONENT);
            excludedComponents.add(LauncherComponents.THEME_COMPONENT);
            excludedComponents.add(LauncherComponents.APP_STORE_COMPONENT);
            excludedComponents.add(LauncherComponents.FEEDBACK_COMPONENT);
        }

        for (Object aExcludedComponents : excludedComponents) {
            ComponentName componentName1 = (ComponentName) aExcludedComponents;
            if (componentName.equals(componentName1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when at least one favorites row has this exact title and the intent serialized with
     * toUri(0). Extras or flags that change that URI form make otherwise equal shortcuts differ.
     */
    public static boolean shortcutExists(Context context, String title, Intent intent) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(FavoritesColumns.CONTENT_URI, new String[] {"title", "intent"}, "title=? and intent=?", new String[] {title, intent.toUri(0)}, null);
        boolean flag;
        try {
            flag = c.moveToFirst();
        } finally {
            c.close();
        }
        return flag;
    }

    /**
     * A package the package manager does not know is logged and reported as non-system.
     */
    private static boolean isSystemApp(PackageManager pm, String packageName) {
        boolean flag = false;
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                flag = true;
            }
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            Log.d("HomeLauncher.Model", "PackageManager.getApplicationInfo failed for " + packageName);
        }
        return flag;
    }

    /**
     * Stores a launcher activity's notification count; returns whether a visible change was written.
     */
    static boolean updateNotificationNumInDB(LauncherModel model, Context context, ComponentName componentName, int count, boolean force) {
        // Queries and writes use the no-notify URI and run directly on the calling thread, not
        // through the loader queue.
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("notificationNum", Integer.valueOf(count));
        Uri uri = FavoritesColumns.CONTENT_URI_NO_NOTIFY;
        // Rows are matched on the flattened component string stored in the intent column.
        Cursor cursor = contentResolver.query(uri, null, "intent=?", new String[]{componentName.flattenToString()}, null);
        boolean updated;
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            // A changed count is written together with hideNotification false. The result is true
            // only if the update touched at least one row.
            if (cursor.getInt(cursor.getColumnIndexOrThrow("notificationNum")) != count) {
                values.put("hideNotification", Boolean.valueOf(false));
                if (contentResolver.update(uri, values, "intent=?", new String[]{componentName.flattenToString()}) <= 0) {
                    Log.e("HomeLauncher.Model", "update notification number failed, result=false");
                    updated = false;
                } else {
                    updated = true;
                }
            } else if (force) {
                // With force, an unchanged count still returns true, even though nothing is
                // written.
                updated = true;
            } else {
                updated = false;
            }
        } else {
            // With no row yet, a row is inserted only for a component that resolves as a
            // MAIN/LAUNCHER activity. The row gets a new item id, the intent string and the count;
            // a component that does not resolve returns false.
            Intent intent = new Intent("android.intent.action.MAIN", null);
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setComponent(componentName);
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
            if (list == null || list.size() == 0) {
                Log.e("HomeLauncher.Model", "the component is not a launcher activity, component is " + componentName);
                if (cursor != null) {
                    cursor.close();
                }
                return false;
            }
            values.put("_id", Long.valueOf(model.application.getLauncherProvider().newItemId()));
            values.put("intent", componentName.flattenToString());
            if (contentResolver.insert(uri, values) == null) {
                Log.d("HomeLauncher.Model", "insert notification number failed");
                updated = false;
            } else {
                updated = true;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return updated;
    }

    public static int getCellCountX() {
        return cellCountX;
    }

    public static com.vivo.launcher.spirit.ResourceAppItem getWidgetForKey(String key) {
        com.vivo.launcher.spirit.ResourceAppItem resourceAppItem = null;
        // Empty or null keys return null without taking the lock.
        if (!TextUtils.isEmpty(key)) {
            synchronized (shortcutByKey) {
                resourceAppItem = (com.vivo.launcher.spirit.ResourceAppItem) shortcutByKey.get(key);
                Log.d("HomeLauncher.Model", "getComponentForKey, key is " + key);
            }
        }
        return resourceAppItem;
    }

    public static void cleanupDatabase(Context paramContext) {
        ContentResolver contentResolver = paramContext.getContentResolver();
        // The cleanup task runs on the loader thread with the resolver taken here.
        runOnLoaderThread(new ClearUnavailableScreensTask(contentResolver));
    }

    public static ComponentName getComponentForKey(String key) {
        ComponentName cn = null;
        // Returns the component of the info that putComponentForKey kept for the key, or null when
        // the key is empty or unregistered.
        if (!TextUtils.isEmpty(key)) {
            synchronized (componentByKey) {
                ThemeComponentInfo themeComponentInfo = (ThemeComponentInfo) componentByKey.get(key);
                if (themeComponentInfo != null) {
                    cn = themeComponentInfo.getComponentName();
                }
                Log.d("HomeLauncher.Model", "getComponentForKey, key is " + key + ", cn is " + cn);
            }
        }
        return cn;
    }

    /**
     * Insert Screen to DataBase
     */
    public static void insertScreen(Context context, CellLayout screen) {
        Uri uri = ScreensColumns.CONTENT_URI;
        ContentValues values = new ContentValues();
        ContentResolver cr = context.getContentResolver();
        // A missing id or order is allocated from the provider and written back to the layout
        // before the insert is queued, so the layout carries its database identity right away.
        if(screen.screenId == -1L) {
            LauncherApplication launcherApplication = (LauncherApplication)context.getApplicationContext();
            screen.screenId = launcherApplication.getLauncherProvider().newScreenId();
        }
        if(screen.screenOrder < 0) {
            LauncherApplication launcherApplication = (LauncherApplication)context.getApplicationContext();
            screen.screenOrder = launcherApplication.getLauncherProvider().newScreenOrder();
        }
        values.put("_id", Long.valueOf(screen.screenId));
        values.put("screen_order", Integer.valueOf(screen.screenOrder));
        runOnLoaderThread(new AddScreenLegacyTask(cr, uri, values));
    }

    public static void deleteItemFromDatabase(Context context, com.vivo.launcher.spirit.ItemInfo item) {
        // Only the database row is removed. In-memory collections are handled separately by
        // removeItemFromMemory.
        Log.d("HomeLauncher.Model", "delete item from database: " + item.title + ", id = " + item.itemId);
        ContentResolver cr = context.getContentResolver();
        Uri uri = FavoritesColumns.getItemUri(item.itemId);
        runOnLoaderThread(new DeleteItemFromDatabase(cr, uri, item));
    }

    public static void moveItemInWorkspace(Context context, com.vivo.launcher.spirit.ItemInfo item, long container, long screen, int cellX, int cellY) {
        // Unlike moveItemToWorkspace, this keeps the caller's container, leaves the spans alone
        // and also writes the item's rank to tPos.
        item.container = container;
        item.cellX = cellX;
        item.cellY = cellY;
        item.screen = screen;
        ContentValues values = new ContentValues();
        values.put("container", Long.valueOf(item.container));
        values.put("cellX", Integer.valueOf(item.cellX));
        values.put("cellY", Integer.valueOf(item.cellY));
        values.put("screen", Long.valueOf(item.screen));
        values.put("tPos", Integer.valueOf(item.rank));
        updateItemInDatabase(context, values, item, "moveItemInDatabase");
    }

    /**
     * Drops an item from the in-memory lists that match its item type.
     */
    static void removeItemFromMemory(com.vivo.launcher.spirit.ItemInfo item) {
        // Type 10 goes to folderItems and type 20 to liveFolderItems. Types 30 to 32 leave both
        // appItems and shortcutItems. Types 40 and 41 are also dropped from containerById by their
        // own id.
        switch (item.itemType) {
            case 10:
                folderItems.remove((com.vivo.launcher.spirit.AppWidgetItemInfo) item);
                break;
            case 20:
                liveFolderItems.remove((com.vivo.launcher.spirit.CustomWidgetInfo) item);
                break;
            case 30:
            case 31:
            case 32:
                appItems.remove(item);
                shortcutItems.remove(item);
                break;
            case 40:
            case 41:
                containerById.remove(Long.valueOf(item.itemId));
                appItems.remove(item);
                break;
            default:
                break;
        }
        itemsById.remove(Long.valueOf(item.itemId));
    }

    /**
     * Stores the notification count of a built-in item by key; returns whether the stored count changed.
     */
    static boolean updateInnerAppNotificationNumInDB(Context context, String key, int count) {
        // A missing key returns false and inserts nothing, unlike updateNotificationNumInDB. An
        // unchanged count also returns false, and there is no force option.
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("notificationNum", Integer.valueOf(count));
        Uri uri = FavoritesColumns.CONTENT_URI_NO_NOTIFY;
        Cursor cursor = contentResolver.query(uri, null, "key = ?", new String[]{key}, null);
        boolean updated;
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            int oldNum = cursor.getInt(cursor.getColumnIndexOrThrow("notificationNum"));
            Log.d("HomeLauncher.Model",
                    "updataInnerAppNotificationNumInDB, oldNum = " + oldNum + ", notificationNum = " + count);
            if (oldNum != count) {
                values.put("hideNotification", Boolean.valueOf(false));
                if (contentResolver.update(uri, values, "key = ?", new String[]{key}) <= 0) {
                    Log.e("HomeLauncher.Model", "update notification number failed, result=false");
                    updated = false;
                } else {
                    updated = true;
                }
            } else {
                updated = false;
            }
            if (cursor != null) {
                cursor.close();
            }
        } else {
            updated = false;
            if (cursor != null) {
                cursor.close();
            }
        }
        return updated;
    }

    public static int getCellCountY() {
        return cellCountY;
    }

    /**
     * Maps a package name to its versionCode for installed packages that have a versionName and
     * lack FLAG_SYSTEM. A package whose ApplicationInfo cannot be fetched is left out. A repeated
     * name keeps the first versionCode.
     */
    static HashMap getInstalledVersionMap(Context context) {
        HashMap hashMap = new HashMap();
        String packageName;
        hashMap.clear();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo.versionName != null) {
                packageName = packageInfo.packageName;
                ApplicationInfo applicationInfo = null;
                try {
                    applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                    Log.i("TAG", "get " + packageName + " info from package, catch NameNotFoundException");
                }
                if (applicationInfo != null && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !hashMap.containsKey(packageName)) {
                    hashMap.put(packageName, packageInfo.versionCode);
                }
            }
        }

        return hashMap;
    }

    public static void updateScreenInDatabase(Context context, CellLayout screen) {
        // The layout supplies its own columns through putValues, and the row is addressed by its
        // screen id.
        Uri uri = ScreensColumns.getScreenUri(screen.screenId);
        ContentValues values = new ContentValues();
        ContentResolver cr = context.getContentResolver();
        screen.putValues(values);
        runOnLoaderThread(new UpdateTask(cr, uri, values));
    }

    static void removeComponentForKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            // Removal happens under the map's lock, and the removed component is logged.
            synchronized (componentByKey) {
                Log.d("HomeLauncher.Model", "remove key, key is " + key + ", component is "
                        + ((ThemeComponentInfo) componentByKey.remove(key)).getComponentName().toString());
            }
        }
    }

    static void setLoaderStopped(LauncherModel model) {
        model.loaderStopped = true;
    }

    static void postIdleBind(LauncherModel model) {
        // Queued on the idle worker, not on the loader thread.
        model.worker.addTask(new BindCallbacksTask(model));
    }

    /**
     * Do Nothing
     */
    public static void doNothing() {
    }

    static void clearLoader(LauncherModel model) {
        model.loader = null;
    }

    static boolean isExternalStorageMounted() {
        // Compares with the "mounted" state string, so a read-only mount reports false.
        return "mounted".equals(Environment.getExternalStorageState());
    }

    /**
     * Renders the default icon once from the icon cache's default drawable. The shortcut builders
     * reuse it as their fallback icon.
     */
    public LauncherModel(LauncherApplication paramLauncherApplication, com.vivo.launcher.IconCache paramIconCache) {
        boolean bool = false;
        this.shuttingDown = false;
        this.application = paramLauncherApplication;
        this.workspace = new com.vivo.launcher.AllAppList(this, paramIconCache);
        this.iconProvider = paramIconCache;
        this.defaultIcon = ThemedIconUtilities.createIconBitmap(this.iconProvider.getDefaultDrawable(), paramLauncherApplication);
        Resources resources = paramLauncherApplication.getResources();
        this.allAppsBatchDelay = resources.getInteger(com.vivo.launcher.R.integer.config_allAppsBatchLoadDelay);
        this.allAppsBatchSize = resources.getInteger(com.vivo.launcher.R.integer.config_allAppsBatchSize);
        this.mcc = resources.getConfiguration().mcc;
        this.appIconCache = new com.vivo.launcher.BitmapCache();
        // External storage counts as removable whenever it is not emulated.
        if (!Environment.isExternalStorageEmulated())
            bool = true;
        this.externalStorageRemovable = bool;
    }

    /**
     * Keeps the low 8 bits of each channel and packs them with alpha in the top byte. For example,
     * A=255, R=16, G=32, B=64 gives 0xFF102040. Any alpha of 128 or more makes the result a
     * negative int.
     */
    public static int packArgb(long A, long R, int G, int B) {
        int res = ((int)(A & 255) << 24) |
                ((int)(R & 255) << 16) |
                ((int)(G & 255) << 8) |
                ((int)(B & 255));
        return res;
    }

    final void stopLoader() {
        synchronized (this.lock) {
            cancelLoaderTask();
            this.loaderStopped = false;
        }
    }

    /**
     * Stops the current loader, if there is one, and reports whether it was high priority so its
     * replacement can inherit that. With no loader it returns false. The field itself is not
     * cleared here.
     */
    private boolean cancelLoaderTask() {
        boolean bool = false;
        LoaderTask currentLoader = this.loader;
        if (currentLoader != null) {
            if (currentLoader.isHighPriority())
                bool = true;
            currentLoader.stop();
        }
        return bool;
    }

    /**
     * Hands snapshots of the workspace lists to the worker queue and returns the item snapshot.
     */
    static ArrayList postBindSnapshot(LauncherModel model) {
        // The copies are shallow: the lists are new but the items are shared. Later list changes
        // do not reach the queued task, but edits to the items do.
        ArrayList items = new ArrayList(appItems);
        ArrayList folders = new ArrayList(folderItems);
        ArrayList liveFolders = new ArrayList(liveFolderItems);
        model.worker.addTask(new FlushItemsTask(model, items, folders, liveFolders));
        return items;
    }

    public final ShortcutInfo createShortcutFromIntent(Context context, Intent intent) {

        Bitmap icon = null;
        boolean flag = false;
        // Reads the install-shortcut extras. The target intent is required, and the icon comes
        // from a bitmap extra or else from an icon resource extra.
        Intent intent1 = (Intent) intent.getParcelableExtra("android.intent.extra.shortcut.INTENT");
        String name = intent.getStringExtra("android.intent.extra.shortcut.NAME");
        Parcelable iconParcel = intent.getParcelableExtra("android.intent.extra.shortcut.ICON");
        if (intent1 == null) {
            Log.e("HomeLauncher.Model", "Can't construct ShorcutInfo with null intent");
            return null;
        }
        Intent.ShortcutIconResource iconResourceInfo = null;
        // A bitmap icon marks the shortcut as custom. A resource icon leaves it non-custom and
        // records iconResource.
        if (iconParcel != null && (iconParcel instanceof Bitmap)) {
            BitmapIconDrawable bitmapIconDrawable = new BitmapIconDrawable((Bitmap) iconParcel);
            flag = true;
            icon = ThemedIconUtilities.createIconBitmap(bitmapIconDrawable, context);
        } else {
            Parcelable extra = intent.getParcelableExtra("android.intent.extra.shortcut.ICON_RESOURCE");
            if (extra != null && (extra instanceof Intent.ShortcutIconResource)) {
                try {
                    iconResourceInfo = (Intent.ShortcutIconResource) extra;
                    PackageManager packageManager = context.getPackageManager();
                    Resources resources = packageManager.getResourcesForApplication(iconResourceInfo.packageName);
                    int id = resources.getIdentifier(iconResourceInfo.resourceName, null, null);
                    icon = ThemedIconUtilities.createIconBitmap(iconProvider.loadDrawable(resources, id), context);
                } catch (Exception ex) {
                    Log.w("HomeLauncher.Model", "Could not load shortcut icon: " + extra);
                }
            }
        }
        ShortcutInfo shortcutInfo = new ShortcutInfo();
        // As in createItemFromCursor, falling back to the default icon also enables gestures.
        if (icon == null) {
            icon = Bitmap.createBitmap(defaultIcon);
            shortcutInfo.gestureEnabled = true;
        }
        shortcutInfo.toPngBytes(icon);
        shortcutInfo.title = name;
        shortcutInfo.intent = intent1;
        shortcutInfo.hasCustomIcon = flag;
        shortcutInfo.iconResource = iconResourceInfo;
        return shortcutInfo;
    }

    public final ShortcutInfo addShortcutFromIntent(Context context, Intent intent, long screen, int cellX, int cellY) {
        // Returns null without writing when the intent has no target. Otherwise the shortcut is
        // inserted into container -100 with notification.
        ShortcutInfo shortcutInfo = createShortcutFromIntent(context, intent);
        if(shortcutInfo == null)
            return null;
        addItemToDatabase(context, shortcutInfo, -100L, screen, cellX, cellY, true);
        return shortcutInfo;
    }

    public final ShortcutInfo createShortcutFromComponent(PackageManager packageManager, Intent intent, Context context) {
        // Returns null for a disabled package or for an intent without a component. A package the
        // manager cannot find is only logged, and resolution goes on.
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(componentName.getPackageName(), 0);
                if (!packageInfo.applicationInfo.enabled) {
                    return null;
                }
            } catch (PackageManager.NameNotFoundException ex) {
                Log.d("HomeLauncher.Model", "getPackInfo failed for package " + componentName.getPackageName());
            }
            componentName = intent.getComponent();
            // Lists the package's launcher activities under the intent's action and picks the one
            // with the exact component. If none matches, it falls back to resolveActivity on the
            // original intent.
            Intent mainIntent = new Intent(intent.getAction(), null);
            mainIntent.addCategory("android.intent.category.LAUNCHER");
            mainIntent.setPackage(componentName.getPackageName());
            List matches = packageManager.queryIntentActivities(mainIntent, 0);

            ResolveInfo matchedHome = null;
            for (Object matche2 : matches) {
                ResolveInfo resolveInfo = (ResolveInfo) matche2;
                ComponentName cn = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                if (cn.equals(componentName)) {
                    matchedHome = resolveInfo;
                }
            }

            if (matchedHome == null) {
                matchedHome = packageManager.resolveActivity(intent, 0);
            }

            return createAppShortcut(packageManager, matchedHome, context);
        }

        return null;
    }

    public final ShortcutInfo createAppShortcut(PackageManager paramPackageManager, ResolveInfo paramResolveInfo, Context paramContext) {
        // Passes no cursor, so the theme info comes from the ThemeIconLoader lookup for the
        // ResolveInfo.
        return createAppShortcutInfo(paramPackageManager, paramResolveInfo, paramContext, null, -1);
    }

    /**
     * Builds an app shortcut that launches the activity with NEW_TASK, SINGLE_TOP and
     * RESET_TASK_IF_NEEDED. With a cursor, rank and theme data come from the row's tPos, key,
     * iconPath and priority. Without one, theme data comes from the loader's match for the
     * ResolveInfo. Both paths register the theme info through putComponentForKey before the icon
     * and label are loaded.
     */
    public final ShortcutInfo createAppShortcutInfo(PackageManager paramPackageManager, ResolveInfo paramResolveInfo, Context paramContext, Cursor paramCursor, int index) {
        ShortcutInfo shortcutInfo = new ShortcutInfo();
        ComponentName componentName = new ComponentName(paramResolveInfo.activityInfo.packageName, paramResolveInfo.activityInfo.name);
        shortcutInfo.setIntentComponent(componentName, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcutInfo.systemApp = isSystemApp(paramPackageManager, componentName.getPackageName());
        if (paramCursor != null) {
            shortcutInfo.rank = paramCursor.getInt(paramCursor.getColumnIndexOrThrow("tPos"));
            String key = paramCursor.getString(paramCursor.getColumnIndexOrThrow("key"));
            if (!TextUtils.isEmpty(key)) {
                shortcutInfo.themeInfo = new ThemeComponentInfo(Objects.requireNonNull(ThemeIconLoader.getInstance(application.getApplicationContext())), key,
                        componentName, paramCursor.getString(paramCursor.getColumnIndexOrThrow("iconPath")),
                        paramCursor.getInt(paramCursor.getColumnIndexOrThrow("priority")));
                putComponentForKey(key, shortcutInfo.themeInfo);
            }
        } else {
            ThemeComponentInfo themeComponentInfo = ThemeIconLoader.getInstance(application.getApplicationContext()).findThemeInfo(paramResolveInfo);
            if (themeComponentInfo != null) {
                shortcutInfo.themeInfo = themeComponentInfo;
                putComponentForKey(themeComponentInfo.getKey(), themeComponentInfo);
            }
        }

        shortcutInfo.loadIconAndLabel(paramContext, paramPackageManager, paramResolveInfo, paramCursor, index, this.iconProvider);
        // Set after loadIconAndLabel, so type 30 is what the caller receives whatever that call
        // set.
        shortcutInfo.itemType = 30;
        return shortcutInfo;
    }

    public final void bindAllItems() {
        // Always posted, so the reload runs after whatever the loader thread already has queued.
        loaderHandler.post(new ReloadAppsTask(this));
    }

    public final void updateNotificationCount(Context context, String packageName, int count) {
        updateNotificationCountAsync(context, packageName, count, false);
    }

    public final void updateNotificationCountAsync(Context context, String packageName, int count, boolean isOtherUser) {
        // Posts the count change to the loader thread. updateNotificationCount makes the same call
        // with isOtherUser false.
        loaderHandler.post(new NotificationNumChangeTask(this, packageName, context, count, isOtherUser));
    }

    public final void setCallbacks(ModelCallbacks modelCallbacks) {
        synchronized (this.lock) {
            // Replaced under the lock, so startLoaderImpl sees either the old reference or the new
            // one.
            this.callbacksRef = new WeakReference(modelCallbacks);
            return;
        }
    }

    public final void startLoader(boolean isLaunching) {
        startLoaderIfNeeded(isLaunching, true);
    }

    public final void startLoaderImpl(boolean paramBoolean1, boolean paramBoolean2) {
        // Does nothing unless callbacks are set and still alive. The first flag is forced true if
        // the loader being cancelled was high priority. The old loader is stopped before the new
        // one is created and posted, with the thread set to normal priority (5).
        synchronized (this.lock) {
            Log.d("HomeLauncher.Model", "startLoader isLaunching=" + paramBoolean1);
            if (this.callbacksRef == null)
                return;
            if (this.callbacksRef.get() == null)
                return;
            paramBoolean1 = (paramBoolean1) || (cancelLoaderTask());
            this.loader = new LoaderTask(this, this.application, paramBoolean1, paramBoolean2);
            loaderThread.setPriority(5);
            loaderHandler.post(this.loader);
            return;
        }
    }

    public final void reloadWorkspace(boolean isLaunching) {
        // Same check as startLoader, but it does not stop the current loader first.
        startLoaderIfNeeded(isLaunching, false);
    }

    /**
     * Starts a loader only when the callbacks are alive and report loading as incomplete.
     * isLaunching becomes startLoaderImpl's second argument, and the first argument is always
     * false.
     */
    private void startLoaderIfNeeded(boolean isLaunching, boolean stopFirst) {
        if (stopFirst)
            stopLoader();
        ModelCallbacks callbackInterface = null;
        boolean flag3 = false;
        if (this.callbacksRef != null) {
            callbackInterface = (ModelCallbacks) this.callbacksRef.get();
            boolean flag2 = false;
            if (callbackInterface != null) {
                boolean isLoadFinished = callbackInterface.isLoadingComplete();
                flag2 = false;
                if (!isLoadFinished) {
                    flag2 = true;
                }
            }
            flag3 = flag2;
        }
        if (flag3) {
            startLoaderImpl(false, isLaunching);
        }
    }

    public final void pauseLoader() {
        // Stops the loader but keeps the reference, so isLoaderActive still consults it
        // afterwards.
        synchronized (this.lock) {
            if (this.loader != null)
                this.loader.stop();
            return;
        }
    }

    public final boolean isLoaderActive() {
        // Reports the current loader's data-loaded state, or false when there is no loader.
        synchronized (this.lock) {
            if (this.loader != null) {
                return this.loader.isDatasLoaded();
            } else {
                return false;
            }
        }
    }

    public final com.vivo.launcher.BitmapCache getAppIconCache() {
        return this.appIconCache;
    }

    /**
     * Turns broadcasts into PackageChangeTask operation codes posted to the loader thread. Null or
     * unrecognized actions do nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("HomeLauncher.Model", "...onReceive intent: " + intent);
        String action = intent.getAction();
        if (action != null) {
            LauncherApplication app = this.application;

            if ("android.intent.action.PACKAGE_CHANGED".equals(action) || "android.intent.action.PACKAGE_ADDED".equals(action) || "android.intent.action.PACKAGE_REMOVED".equals(action)) {
                String pkgName = intent.getData().getSchemeSpecificPart();
                boolean replacing = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
                // An empty or null package name is ignored.
                if (pkgName != null && pkgName.length() != 0) {
                    // Defaults to 2. A removal without replacing becomes 3 and with replacing 0;
                    // an add without replacing becomes 1, and a replacing add stays 2. An app
                    // update therefore skips its removal and is handled as a change.
                    int opType = 2;
                    if ("android.intent.action.PACKAGE_CHANGED".equals(action)) {
                        Log.d("HomeLauncher.Model", "package changed " + pkgName);
                    } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
                        Log.d("HomeLauncher.Model", "package removed " + pkgName + " replacing is " + replacing);
                        if (!replacing) {
                            opType = 3;
                        } else {
                            opType = 0;
                        }
                    } else if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
                        if (!replacing) {
                            Log.d("HomeLauncher.Model", "Package added, not replace. " + pkgName);
                            opType = 1;
                        } else {
                            Log.d("HomeLauncher.Model", "Package added, replace. " + pkgName);
                        }
                    } else {
                        opType = 0;
                    }
                    // Code 0 posts nothing.
                    if (opType != 0) {
                        postTask(new PackageChangeTask(this, opType, new String[]{pkgName}, app));
                    }
                    return;
                }
                return;
            } else if ("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE".equals(action)) {
                String pkgs[] = intent.getStringArrayExtra("android.intent.extra.changed_package_list");
                if (pkgs != null && pkgs.length != 0) {
                    Log.d("HomeLauncher.Model", "Receive Intent ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.");
                    Log.d("HomeLauncher.Model", "The packages become available is:");
                    for (int i = 0; i < pkgs.length; i++) {
                        String change = pkgs[i];
                        Log.d("HomeLauncher.Model", "\n" + change);
                    }
                    // Packages that became available are posted as code 4, and then
                    // cleanupDatabase queues the unavailable-screen cleanup.
                    postTask(new PackageChangeTask(this, 4, pkgs, app));
                    Log.d("HomeLauncher.Model", "cleanup database...");
                    cleanupDatabase(app);
                    return;
                }
                return;
            } else if ("android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE".equals(action)) {
                String pkgs[] = intent.getStringArrayExtra("android.intent.extra.changed_package_list");
                if (pkgs != null && pkgs.length != 0) {
                    Log.d("HomeLauncher.Model", "Receive Intent ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE, shutting down? " + this.shuttingDown);
                    Log.d("HomeLauncher.Model", "The packages become unavailable is:");
                    for (int i = 0; i < pkgs.length; i++) {
                        String change = pkgs[i];
                        Log.d("HomeLauncher.Model", "\n" + change);
                    }
                    // After the shutdown broadcast, unavailable packages are logged but no removal
                    // is posted.
                    if (!this.shuttingDown) {
                        postTask(new PackageChangeTask(this, 5, pkgs, app));
                    }
                    return;
                }
                return;
            } else if ("android.intent.action.LOCALE_CHANGED".equals(action) || "android.intent.action.FONT_CONFIG_CHANGED".equals(action)) {
                Log.d("HomeLauncher.Model", "Intent.ACTION_LOCALE_CHANGED");
                // A locale or font change restarts loading only if the callbacks report loading
                // incomplete, and it does not stop the current loader.
                startLoaderIfNeeded(Launcher.shouldLaunchScene(app), false);
                return;
            } else if ("android.intent.action.ACTION_SHUTDOWN".equals(action)) {
                Log.d("HomeLauncher.Model", "The system is shutting down.");
                this.shuttingDown = true;
                return;
            } else if ("android.intent.action.DATE_CHANGED".equals(action) || "android.intent.action.TIME_SET".equals(action) || "android.intent.action.TIMEZONE_CHANGED".equals(action)) {
                Log.d("HomeLauncher.Model", "Date is changed, change calendar icon. action is " + action);
                // Only the package registered under the calendar theme key is refreshed, as code
                // 8. Without such a registration nothing is posted.
                ComponentName cn = getComponentForKey("calendar");
                if(cn != null) {
                    String pkgs[] = new String[] {
                            cn.getPackageName()
                    };
                    postTask(new PackageChangeTask(this, 8, pkgs, app));
                }
                return;
            } else if ("android.intent.action.CONFIGURATION_CHANGED".equals(action)) {
                // Only logged; no reload is triggered here.
                Log.d("HomeLauncher.Model", "receive Intent.ACTION_CONFIGURATION_CHANGED");
            } else if ("vivo.launcher.action.BEGIN_DOWNLOAD".equals(action)) {
                String pkgName = intent.getStringExtra("package_name");
                String pkgNames[] = new String[] {
                        pkgName
                };
                Log.d("HomeLauncher.Model", "the receive DownloadingAppIcon.ACTION_BEGIN_DOWNLOAD");
                Log.d("HomeLauncher.Model", "receiver the broadcast is " + action);
                Log.d("HomeLauncher.Model", "the begin downloading app is " + pkgNames[0]);
                // The package from the extra is posted as code 9; a missing extra becomes a null
                // element.
                postTask(new PackageChangeTask(this, 9, pkgNames, app));
                return;
            } else if ("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED".equals(action)) {
                String pkgName = intent.getStringExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME");
                String pkgNames[] = new String[] {
                        pkgName
                };
                // The status defaults to 0 when the extra is missing and is passed along with the
                // code 11 task.
                int statusId = intent.getIntExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", 0);
                Log.d("HomeLauncher.Model", "the recerver is " + action);
                Log.d("HomeLauncher.Model", "the status change is " + pkgNames[0] + " and now status id " + statusId);
                postTask(new PackageChangeTask(this, 11, pkgNames, app, statusId));
                return;
            } else if ("android.intent.action.FORCE_STOP_PACKAGE.com.vivo.launcher".equals(action) || "intent.action.super_power_save".equals(action)) {
                // Both actions post code 13 with a fixed one-element package array.
                String pkgName = "linshi";
                String pkgNames[] = new String[] {
                        pkgName
                };
                if ("intent.action.super_power_save".equals(action)) {
                    String actionValue = intent.getStringExtra("sps_action");
                    Log.d("HomeLauncher.Model", "will enter super");
                    // A power-save broadcast whose sps_action is "stop" returns without posting.
                    if (actionValue.equals("stop")) {
                        Log.d("HomeLauncher.Model", "will out of super");
                        return;
                    }
                } else if ("android.intent.action.FORCE_STOP_PACKAGE.com.vivo.launcher".equals(action)) {
                    Log.d("HomeLauncher.Model", "force stop the downloadProvider");
                }
                postTask(new PackageChangeTask(this, 13, pkgNames, app));
            } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                // Connectivity changes go straight to the download tracker on the receiving
                // thread, not through the loader thread.
                DownloadTracker.getInstance(app).onConnectivityChanged();
            }
        }

    }

}

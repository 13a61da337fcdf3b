/*
 * Robolectric tests of LauncherModel's loading and updates. Rows are written to the launcher
 * provider and apps are installed in the shadow package manager; load then gives a fresh Bound
 * recorder to the model, starts the loader and idles until it is done, and the tests check what
 * was bound. Later steps send package broadcasts, call the model's static save methods or reload,
 * and wait through idleUntil for the recorder to see the result. Bound's lists are synchronized,
 * and find locks items while iterating, so the test can read them while the model is still adding
 * to them.
 */
package com.vivo.launcher.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.spirit.AppWidgetItemInfo;
import com.vivo.launcher.spirit.CustomWidgetInfo;
import com.vivo.launcher.spirit.DownloadInfo;
import com.vivo.launcher.spirit.ItemInfo;
import com.vivo.launcher.spirit.ShortcutInfo;
import com.vivo.launcher.spirit.UserFolderInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherModelTest {
    /** Records what the model binds; the model calls it as it calls the Launcher. */
    static final class Bound implements ModelCallbacks {
        /**
         * Method names in call order; the first test checks its first and last entries, and others
         * wait until a given name appears.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        final List<Object> screens = Collections.synchronizedList(new ArrayList<>());
        final List<ItemInfo> items = Collections.synchronizedList(new ArrayList<>());
        final List<ItemInfo> widgets = Collections.synchronizedList(new ArrayList<>());
        /**
         * Filled by both bindFolders and bindWidgets, so a key can be a folder id such as 50L or,
         * after a download is replaced, the download's info mapped to the new shortcut; unlike the
         * lists it is not synchronized.
         */
        final HashMap folders = new HashMap();
        /**
         * Returned by getWorkspaceCount; load sets it to 1.
         */
        int currentScreen;

        public int getHotseatCount() { return 0; }
        public int getWorkspaceCount() { return currentScreen; }
        public void bindAppsAdded(ArrayList apps) { calls.add("bindAppsAdded"); items.addAll(apps); }
        public void bindAppsList(ArrayList list) { calls.add("bindAppsList"); screens.addAll(list); }
        public void bindAppsRemoved(ArrayList apps) { calls.add("bindAppsRemoved"); }
        public void bindFolderAdded(AppWidgetItemInfo info) { calls.add("bindFolderAdded"); widgets.add(info); }
        public void bindFolderRemoved(CustomWidgetInfo info) { calls.add("bindFolderRemoved"); widgets.add(info); }
        public void bindShortcuts(ArrayList shortcuts) { calls.add("bindShortcuts"); }
        public void bindFolders(HashMap replaced) { calls.add("bindFolders"); folders.putAll(replaced); }
        public void bindHotseat() { calls.add("bindHotseat"); }
        public boolean isItemBound(ItemInfo item) { return false; }
        public void bindItemAdded(DownloadInfo info) { calls.add("bindItemAdded"); }
        public void bindItemUpdated(DownloadInfo info, int type) { calls.add("bindItemUpdated"); }
        /**
         * The only method here that removes from items, so an app drops out of find's reach only
         * through this call.
         */
        public void bindItemsChanged(ArrayList removed, boolean sd) { calls.add("bindItemsChanged"); items.removeAll(removed); }
        public void bindItemsRemoved(ArrayList apps, ArrayList inner) { calls.add("bindItemsRemoved"); items.addAll(apps); }
        public void bindPackages(String[] packages) { calls.add("bindPackages"); }
        /**
         * Keeps only the elements from start up to end; subList throws if that range lies outside
         * the list.
         */
        public void bindPagedItems(ArrayList list, int start, int end, HashMap map) {
            calls.add("bindPagedItems");
            items.addAll(list.subList(start, end));
        }
        public void bindWidgets(HashMap map) { calls.add("bindWidgets"); folders.putAll(map); }
        public void bindWorkspaceEnd() { calls.add("bindWorkspaceEnd"); }
        public void bindWorkspaceStart() { calls.add("bindWorkspaceStart"); }
        public boolean isLoadingComplete() { return false; }
        public void finishBindings() { calls.add("finishBindings"); }

        /**
         * Returns the first shortcut in items whose intent's component equals component, or null;
         * the list's lock is held for the whole loop because a synchronized list guards only
         * single calls.
         */
        ShortcutInfo find(ComponentName component) {
            synchronized (items) {
                for (ItemInfo item : items) {
                    if (item instanceof ShortcutInfo && ((ShortcutInfo) item).intent != null
                            && component.equals(((ShortcutInfo) item).intent.getComponent())) {
                        return (ShortcutInfo) item;
                    }
                }
            }
            return null;
        }
    }

    private LauncherApplication app;
    private LauncherModel model;
    private Bound bound = new Bound();

    @Before
    public void setUp() {
        app = (LauncherApplication) RuntimeEnvironment.getApplication();
        model = app.getLauncherModel();
        // The system creates the provider at start; Robolectric does it on first use.
        app.getContentResolver().query(ScreensColumns.CONTENT_URI, null, null, null, null).close();
    }

    /**
     * Registers component as an activity matching MAIN with the LAUNCHER category, so queries for
     * launchable activities return it; the activity is added only if it is not already present.
     */
    static ComponentName install(String packageName, String className) throws Exception {
        ComponentName component = new ComponentName(packageName, className);
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
        return component;
    }

    /**
     * Builds a row from alternating name and value arguments and inserts it into the named table:
     * Integer and Long values go in as numbers and anything else is cast to String, so a value of
     * another type throws ClassCastException and an odd count of arguments reads past the array's
     * end.
     */
    private void row(String table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Integer) {
                values.put((String) pairs[i], (Integer) pairs[i + 1]);
            } else if (pairs[i + 1] instanceof Long) {
                values.put((String) pairs[i], (Long) pairs[i + 1]);
            } else {
                values.put((String) pairs[i], (String) pairs[i + 1]);
            }
        }
        app.getContentResolver().insert(LauncherUris.buildSettingsUri(table), values);
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of posting, idling and sleeping 5 ms, at least 5 s, before giving up
        // without failing; the idle after the loop runs whatever the last round posted, even after
        // a timeout.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // A device's main thread always has work coming in; it runs the queue's idle tasks.
            new Handler(Looper.getMainLooper()).post(() -> { });
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void load() throws InterruptedException {
        // A fresh recorder for each load keeps callbacks from an earlier load out of the checks,
        // which is why tests read bound again after every load.
        bound = new Bound();
        bound.currentScreen = 1;
        model.setCallbacks(bound);
        model.startLoaderImpl(true, false);
        // The model clearing its loader field is taken as the end of loading.
        idleUntil(() -> model.loader == null);
    }

    @Test
    public void theLoaderBindsScreensDockFoldersWidgetsAndUnplacedApps() throws Exception {
        ComponentName a = install("com.test.a", "com.test.a.Main");
        ComponentName b = install("com.test.b", "com.test.b.Main");
        ComponentName c = install("com.test.c", "com.test.c.Main");
        ComponentName d = install("com.test.d", "com.test.d.Main");
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("com.test.w", "com.test.w.Widget");
        shadowOf(widgets).addBoundWidget(5, provider);
        shadowOf(widgets).addBoundWidget(6, provider);
        // Screen 7 has order 0 and screen 3 has order 1, so the screens must be bound as 7 and
        // then 3, following their order and not their ids.
        row("screens", "_id", 7L, "screen_order", 0);
        row("screens", "_id", 3L, "screen_order", 1);
        // a sits on screen 3 and b in container -101 with no screen; d is installed but has no row
        // at all.
        row("favorites", "_id", 21L, "itemType", 30, "intent", a.flattenToString(), "container", -100, "screen", 3L, "cellX", 1, "cellY", 1, "spanX", 1, "spanY", 1);
        row("favorites", "_id", 22L, "itemType", 30, "intent", b.flattenToString(), "container", -101, "cellX", 0, "spanX", 1, "spanY", 1);
        // Row 50 must come back as the folder Games, and row 4, whose container is 50, as its
        // first item.
        row("favorites", "_id", 50L, "itemType", 40, "title", "Games", "container", -100, "screen", 7L, "cellX", 0, "cellY", 0, "spanX", 1, "spanY", 1);
        row("favorites", "_id", 4L, "itemType", 30, "intent", c.flattenToString(), "container", 50, "cellX", 0);
        // Row 5 carries a built-in widget's key; rows 6 and 8 refer to widget ids 5 and 6, both
        // bound above so they count as present.
        row("favorites", "_id", 5L, "itemType", 20, "key", "inner_appwidget_clock", "container", -100, "screen", 7L, "cellX", 0, "cellY", 2, "spanX", 4, "spanY", 2);
        row("favorites", "_id", 6L, "itemType", 10, "appWidgetId", 5, "container", -100, "screen", 7L, "cellX", 0, "cellY", 1, "spanX", 2, "spanY", 1);
        row("favorites", "_id", 8L, "itemType", 10, "appWidgetId", 6, "container", -100, "screen", 3L, "cellX", 0, "cellY", 2, "spanX", 2, "spanY", 1);

        load();

        assertEquals("bindWorkspaceStart", bound.calls.get(0));
        assertEquals("bindHotseat", bound.calls.get(bound.calls.size() - 1));
        assertEquals(7L, ((IdHolder) bound.screens.get(0)).id);
        assertEquals(3L, ((IdHolder) bound.screens.get(1)).id);
        assertEquals(3L, bound.find(a).screen);
        assertEquals(-101L, bound.find(b).container);
        UserFolderInfo folder = (UserFolderInfo) bound.folders.get(50L);
        assertEquals("Games", folder.title);
        assertEquals(c, ((ShortcutInfo) folder.items.get(0)).intent.getComponent());
        // An app with no stored row is still bound, with itemId -1.
        assertEquals(-1L, bound.find(d).itemId);
        // The custom widget from row 5 is bound before both app widgets.
        assertEquals("inner_appwidget_clock", ((CustomWidgetInfo) bound.widgets.get(0)).key);
        // The widget of the screen at the current index (1, whose id is 3) comes first.
        assertEquals(6, ((AppWidgetItemInfo) bound.widgets.get(1)).appWidgetId);
        assertEquals(5, ((AppWidgetItemInfo) bound.widgets.get(2)).appWidgetId);
    }

    @Test
    public void anAddedThenMovedIconKeepsItsPlaceAfterARestart() throws Exception {
        ComponentName a = install("com.test.a", "com.test.a.Main");
        row("screens", "_id", 7L, "screen_order", 0);
        load();
        ShortcutInfo unplaced = bound.find(a);
        // First places the app on screen 7 at (1, 2), then moves it to container -101 at cellX 3;
        // after the reload the same itemId must sit there, so the move updated the stored row
        // instead of adding another.
        LauncherModel.addOrMoveItem(app, unplaced, -100L, 7L, 1, 2);
        LauncherModel.moveItemInWorkspace(app, unplaced, -101L, 0L, 3, 0);

        load();

        ShortcutInfo placed = bound.find(a);
        assertEquals(unplaced.itemId, placed.itemId);
        assertEquals(-101L, placed.container);
        assertEquals(3, placed.cellX);
    }

    @Test
    public void anAppInstalledWhileRunningIsBoundAndUnboundWhenRemoved() throws Exception {
        load();
        ComponentName added = install("com.test.n", "com.test.n.Main");
        // The package arrives after the first load, and this broadcast must lead the model to bind
        // the new app.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.test.n")));
        idleUntil(() -> bound.find(added) != null);
        assertTrue(bound.find(added) != null);

        // The package leaves the package manager before the broadcast; the wait ends on
        // bindPackages, and by then the app must be gone from items.
        shadowOf(app.getPackageManager()).removePackage("com.test.n");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.test.n")));
        idleUntil(() -> bound.calls.contains("bindPackages"));
        assertEquals(null, bound.find(added));
    }

    @Test
    public void aMessageCountReachesTheMessagingIconThatHasNoRowYet() throws Exception {
        ComponentName mms = install("com.android.mms", "com.android.mms.ui.ConversationList");
        load();
        // The messaging app has no stored row yet; the count for mms must reach its icon, which
        // arrives through bindAppsAdded.
        model.updateNotificationCount(app, "mms", 3);
        idleUntil(() -> bound.calls.contains("bindAppsAdded"));
        assertEquals(3, bound.find(mms).notificationNum);
    }

    @Test
    public void everyAppGetsAnIconWhenTheDesktopHoldsOnlyALink() throws Exception {
        install("com.test.a", "com.test.a.Main");
        // The only stored row is a link item in container -102; after load every launchable
        // activity the package manager lists must be bound unless the model excludes it.
        row("favorites", "_id", 21L, "itemType", 31, "title", "Site", "container", -102,
                "intent", new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com")).toUri(0));
        load();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            assertTrue(component.toString(), LauncherModel.isExcludedComponent(component) || bound.find(component) != null);
        }
    }

    @Test
    public void aStoreDownloadIsBoundWithItsProgressAndReplacedByTheInstalledApp() throws Exception {
        ByteArrayOutputStream icon = new ByteArrayOutputStream();
        // The store row carries the PNG bytes of an 8x8 bitmap as its icon, with a progress of 40.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
        ContentValues store = new ContentValues();
        store.put("package_name", "com.test.game");
        store.put("package_title", "Game");
        store.put("package_status", 1);
        store.put("progress_amount", 40);
        store.put("package_icon", icon.toByteArray());
        app.getContentResolver().insert(LauncherModel.downloadedPackageUri, store);
        load();
        // find matches on the intent's component, so the download must be bound with the component
        // com.test.game/downloadapp.
        DownloadInfo download = (DownloadInfo) bound.find(new ComponentName("com.test.game", "downloadapp"));
        assertEquals(40, download.progressAmount);

        ComponentName game = install("com.test.game", "com.test.game.Main");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.test.game")));
        // Installing the game replaces the download: the replacement map reaches folders keyed by
        // the download's info and maps it to the new shortcut.
        idleUntil(() -> bound.folders.containsKey(download));
        assertEquals(game, ((ShortcutInfo) bound.folders.get(download)).intent.getComponent());
    }

    @Test
    public void anAppAddedToAFolderIsSavedThereAndReadBack() throws Exception {
        ComponentName a = install("com.test.a", "com.test.a.Main");
        ComponentName c = install("com.test.c", "com.test.c.Main");
        row("screens", "_id", 7L, "screen_order", 0);
        row("favorites", "_id", 50L, "itemType", 40, "title", "Games", "container", -100, "screen", 7L, "cellX", 0, "cellY", 0, "spanX", 1, "spanY", 1);
        row("favorites", "_id", 21L, "itemType", 30, "intent", a.flattenToString(), "container", -100, "screen", 7L, "cellX", 1, "cellY", 0, "spanX", 1, "spanY", 1);
        row("favorites", "_id", 4L, "itemType", 30, "intent", c.flattenToString(), "container", 50, "cellX", 0);
        load();
        UserFolderInfo folder = (UserFolderInfo) bound.folders.get(50L);
        // Moves a into folder 50 and saves the folder's items; after the reload a must be the
        // folder's second item and no longer be bound on its own.
        folder.addItem(bound.find(a));
        folder.saveItems(app);

        load();

        folder = (UserFolderInfo) bound.folders.get(50L);
        assertEquals(2, folder.items.size());
        assertEquals(a, ((ShortcutInfo) folder.items.get(1)).intent.getComponent());
        assertEquals(null, bound.find(a));
    }

    @Test
    public void theLoaderUnplacesAnOverlapAndASixthDockAppAndDeletesAWidgetWhoseAppIsGone() throws Exception {
        row("screens", "_id", 7L, "screen_order", 0);
        // Six apps go to container -101 at cellX 0 to 5, while p6 and p7 both go to screen 7 at
        // (0, 0) and overlap. The loop's local app hides the field, which is used again after the
        // loop.
        for (int i = 0; i < 8; i++) {
            ComponentName app = install("com.test.p" + i, "com.test.p" + i + ".Main");
            row("favorites", "_id", 10L + i, "itemType", 30, "intent", app.flattenToString(), "container", i < 6 ? -101 : -100,
                    "screen", 7L, "cellX", i < 6 ? i : 0, "cellY", 0, "spanX", 1, "spanY", 1);
        }
        // Widget id 9 was never bound in the AppWidgetManager, so the loader must delete this row.
        row("favorites", "_id", 30L, "itemType", 10, "appWidgetId", 9, "container", -100, "screen", 7L, "cellX", 0, "cellY", 3, "spanX", 1, "spanY", 1);
        load();

        int dock = 0;
        for (int i = 0; i < 6; i++) {
            dock += bound.find(new ComponentName("com.test.p" + i, "com.test.p" + i + ".Main")).container == -101L ? 1 : 0;
        }
        // Only five of the six apps in container -101 may stay there.
        assertEquals(5, dock);
        // Of the two overlapping apps, p7 is moved to container -102.
        assertEquals(-102L, bound.find(new ComponentName("com.test.p7", "com.test.p7.Main")).container);
        // Querying row 30 by its id and getting an empty cursor shows the row was deleted, not
        // just left unbound.
        android.database.Cursor widget = app.getContentResolver().query(FavoritesColumns.getItemUri(30L), null, null, null, null);
        assertEquals(0, widget.getCount());
        widget.close();
    }
}

/*
 * Drives the store's screens under Robolectric, from the splash activity through the first-run
 * list or the tab shell to lists, ads, details and downloads, against the local server started by
 * stubs.StubServer. The shadows in @Config stand in for the platform's tab classes. Setup also
 * mounts external storage and gives it 1 << 20 = 1,048,576 blocks. Shared helpers chain the steps:
 * splashThenNext() sets the first-run flag and returns the Intent the splash starts, openStore()
 * builds the tab shell from it, and tapTab(), tap(), waitFor() and count() then act on the shown
 * views. Some helpers are public static because other test classes reuse them.
 */
package com.evmerel.appstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.evmerel.appstore.ui.base.DoubleColumnBaseListView;
import com.evmerel.appstore.ui.homepage.RecommendedListActivity;
import com.evmerel.appstore.ui.menu.AppstoreSettings;
import com.evmerel.appstore.ui.search.SearchActivity;
import com.vivo.download.provider.DownloadContract;
import com.vivo.launcher.R;
import com.vivo.launcher.widget.BBKCountIndicator;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Opening the store from the launcher's shortcut: splash, first-run list or tab shell, home page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {stubs.ShadowTabActivity.class, stubs.ShadowTabActivity.ShadowSdkSandboxActivityAuthority.class,
        stubs.ShadowTabHost.class, stubs.ShadowTabHost.ShadowTabSpec.class})
public class AppStoreTest {
    @Before
    public void startServer() throws Exception {
        stubs.StubServer.start();
        // Storage must be mounted and report free space before any screen checks it or queues a
        // download; one test later shrinks the free space to one block.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    // Polls up to 200 times, each time sleeping 25 ms of real time so loader threads can run and
    // advancing the main looper's clock by 50 ms. It returns without failing when the time runs
    // out, so callers assert the condition again afterwards.
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    // Counts only data rows. A ListView with headers or footers wraps its adapter, so getAdapter()
    // includes them; with 10 rows, one header and one footer, 12 − 1 − 1 = 10. A list with no
    // adapter yet counts 0.
    public static int count(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A finger's tap on the middle of the view, sent to its window's root as the screen sends it. */
    public static void tap(View view) {
        com.vivo.launcher.classic.ClassicLauncherFragmentTest.tap(view);
    }

    /** The store as its launcher shortcut opens it after the first run: splash, then the tab shell. */
    public static AppStoreTabActivity openStore() {
        return Robolectric.buildActivity(AppStoreTabActivity.class, splashThenNext(true)).setup().get();
    }

    /** Taps the tab shell's tab of the given index and answers the activity it shows. */
    public static Activity tapTab(AppStoreTabActivity tabs, int index) {
        // The tab is tapped through the window, not clicked directly, so the tab widget's own
        // touch handling picks the activity that the LocalActivityManager then reports as current.
        tap(tabs.getTabWidget().getChildTabViewAt(index));
        return tabs.getLocalActivityManager().getCurrentActivity();
    }

    private static Intent splashThenNext(boolean hotAppsSeen) {
        // The HOT_APP_ACTIVITY flag picks the splash's next screen: true leads to
        // AppStoreTabActivity and false to HotAppListActivity, as the tests assert. USE_MOBILE is
        // set to 1 before the splash reads its settings.
        AppstoreSettings.getAppPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("com.evmerel.appstore.HOT_APP_ACTIVITY", hotAppsSeen)
                .putInt("com.evmerel.appstore.USE_MOBILE", 1).commit();
        AppStore splash = Robolectric.buildActivity(AppStore.class).setup().get();
        // The splash starts its next screen only after a delay, and 1500 ms of looper time lets
        // that start happen; getNextStartedActivity() then returns its Intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashThenTabsWithTheHomeAdsRotatingAndTheListPaging() throws Exception {
        Intent next = splashThenNext(true);
        assertEquals(AppStoreTabActivity.class.getName(), next.getComponent().getClassName());

        AppStoreTabActivity tabs = Robolectric.buildActivity(AppStoreTabActivity.class, next).setup().get();
        Activity home = tabs.getLocalActivityManager().getCurrentActivity();
        assertTrue(home instanceof RecommendedListActivity);
        ListView list = ((DoubleColumnBaseListView) home.findViewById(R.id.list_view_recommend)).listView;
        // The first page shows exactly 10 rows once loaded.
        waitFor(() -> count(list) >= 10);
        assertEquals(10, count(list));
        // Selecting the last row puts the list at its end before loadNextPage() is called; the
        // second page adds 4 rows, giving 14.
        list.setSelection(list.getCount() - 1);
        ((DoubleColumnBaseListView) home.findViewById(R.id.list_view_recommend)).adapter.loadNextPage();
        waitFor(() -> count(list) > 10);
        assertEquals(14, count(list));

        // indicator is a private field of the home activity, so it is read by reflection.
        BBKCountIndicator dots = org.robolectric.util.ReflectionHelpers.getField(home, "indicator");
        View screen = tabs.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
        // Each round draws the whole window, because View.draw runs computeScroll and so advances
        // the ad pager's scrolling. waitFor idles 50 ms of looper clock between draws until the
        // ads have turned away from page 0.
        waitFor(() -> {
            screen.draw(canvas);
            return dots.getCurrentPage() > 0;
        });
        assertTrue(dots.getCurrentPage() > 0);
    }

    @Test
    public void aShortSlowDragOnTheFirstAdSettlesBackOnIt() throws Exception {
        AppStoreTabActivity tabs = openStore();
        Activity home = tabs.getLocalActivityManager().getCurrentActivity();
        com.evmerel.appstore.ui.homepage.AdvertisingMutiScreenView ads = home.findViewById(R.id.advertising_mutiscreenview);
        BBKCountIndicator dots = org.robolectric.util.ReflectionHelpers.getField(home, "indicator");
        // More than two children means the ads have loaded into the pager.
        waitFor(() -> ads.getChildCount() > 2);
        View root = tabs.getWindow().getDecorView();
        // The canvas matches the window's size so that drawing covers every view.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        int[] at = new int[2];
        float x = 0, y = 0;
        long down = 0;
        // the ads rotate every 3 s; the finger goes down while the first one stands still (and again
        // when a turn that the timer sent just before it came down lands under it)
        for (int tries = 0; tries < 5; tries++) {
            // Waits, for at most 3000 frames of 16 ms, until the pager reads screen 0 at scrollX 0
            // on two frames in a row; one still frame alone could be the start of a turn.
            for (int still = 0, i = 0; still < 2 && i < 3000; i++) {
                Thread.sleep(15);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                root.draw(canvas);
                still = ads.getCurrentScreen() == 0 && ads.getScrollX() == 0 ? still + 1 : 0;
            }
            assertEquals(0, ads.getCurrentScreen());
            ads.getLocationInWindow(at);
            x = at[0] + ads.getWidth() / 2f;
            y = at[1] + ads.getHeight() / 2f;
            // The same down time is reused by every later event of this gesture, as one gesture's
            // MotionEvents require.
            down = android.os.SystemClock.uptimeMillis();
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            Thread.sleep(15);
            shadowOf(Looper.getMainLooper()).idle();
            // If the pager is still at rest after the down event, the gesture goes on. Otherwise
            // the finger is lifted and the wait starts again, up to 5 tries.
            if (ads.getCurrentScreen() == 0 && ads.getScrollX() == 0) {
                break;
            }
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_UP, x, y, 0));
        }
        for (int dx = 10; dx <= 30; dx += 10) { // the finger moves right a little, the content follows
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x + dx, y, 0));
            root.draw(canvas);
        }
        for (int i = 0; i < 20; i++) { // and rests there before it lifts
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x + 30, y, 0));
            root.draw(canvas);
        }
        // A finger moving right pulls the content right, so the first screen's scroll goes
        // negative.
        assertTrue(ads.getScrollX() < 0);
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x + 30, y, 0));
        // 16 frames × 16 ms = 256 ms of looper time covers the 200 ms snap back.
        for (int i = 0; i < 16; i++) { // the 200 ms snap
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
        // After the short, slow drag the pager must be back on its first page with no offset.
        assertEquals(0, dots.getCurrentPage());
        assertEquals(0, ads.getScrollX());
    }

    @Test
    public void listRowsShowTheirRatingsSizesAndDownloadCounts() throws Exception {
        AppStoreTabActivity tabs = openStore();
        Activity homePage = tabs.getLocalActivityManager().getCurrentActivity();
        ListView home = ((DoubleColumnBaseListView) homePage.findViewById(R.id.list_view_recommend)).listView;
        waitFor(() -> home.getChildCount() > 2);
        // The third child of the list is the row whose rating bar is checked.
        android.widget.RatingBar stars = home.getChildAt(2).findViewById(R.id.package_list_item_ratingbar);
        assertTrue(stars.getRating() > 0);
        int shown = stars.getWidth();
        // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the bar's natural
        // width.
        stars.measure(0, 0); // the width of all five stars
        // The bar must be laid out at least as wide as its stars need, and its right edge, with
        // the scale applied, must stay inside its parent.
        assertTrue(shown >= stars.getMeasuredWidth()
                && stars.getLeft() + stars.getMeasuredWidth() * stars.getScaleX() <= ((View) stars.getParent()).getWidth());
        tap(homePage.findViewById(R.id.new_apps_delivery));
        Activity newApps = Robolectric.buildActivity(com.evmerel.appstore.ui.homepage.NewAppListActivity.class,
                shadowOf(homePage).getNextStartedActivity()).setup().get();
        ListView fresh = ((com.evmerel.appstore.ui.base.BaseListView) newApps.findViewById(R.id.list_view_new_app)).listView;
        waitFor(() -> fresh.getChildCount() > 0);
        View newest = fresh.getChildAt(0); // Easy Archer: score 4.1, 239512 downloads
        // A score of 4.1 shows as 4.0 stars here and 3.6 shows as 3.5 below; both fit rounding
        // down to the nearest half star.
        assertEquals(4.0f, ((android.widget.RatingBar) newest.findViewById(R.id.new_app_ratingbar)).getRating(), 0f);
        // The new-apps row shows the exact count with a thousands separator.
        assertEquals("239,512 downloads", ((android.widget.TextView) newest.findViewById(R.id.new_app_download_counts)).getText().toString());

        Activity charts = tapTab(tabs, 1);
        // firstListView is a private field of the charts' tab view, read by reflection.
        ListView hot = ((com.evmerel.appstore.ui.base.BaseListView) org.robolectric.util.ReflectionHelpers.getField(
                charts.findViewById(R.id.top_tab_view), "firstListView")).listView;
        waitFor(() -> hot.getChildCount() > 0);
        View row = hot.getChildAt(0); // Easy Bridge, the most downloaded: score 3.6, 5420 KB, 499797 downloads
        assertEquals(3.5f, ((android.widget.RatingBar) row.findViewById(R.id.package_list_item_ratingbar)).getRating(), 0f);
        // 5420 KB / 1024 = 5.293 MB, which shows as 5.29MB followed by a separator.
        assertEquals("5.29MB ·", ((android.widget.TextView) row.findViewById(R.id.package_total_size)).getText().toString());
        // In the chart row 499,797 downloads show as 400K, not as the exact count that the
        // new-apps row uses.
        assertEquals("400K downloads", ((android.widget.TextView) row.findViewById(R.id.download_count)).getText().toString());

        tap(row);
        Intent open = shadowOf(charts).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(com.evmerel.appstore.ui.details.PackageDetailAcitivity.class, open).setup().get();
        // The detail page shows the same 400K figure as the chart row it was opened from.
        assertEquals("Total: 400K downloads", ((android.widget.TextView) detail.findViewById(R.id.detail_download_count)).getText().toString());
    }

    @Test
    public void aHomeDownloadCancelledOnMobileDataAndTappedAgainStoresItsAddressWithOneSourceMark() throws Exception {
        // The home list comes from the tab shell's current activity, which is the recommended
        // list.
        ListView home = ((DoubleColumnBaseListView) openStore().getLocalActivityManager().getCurrentActivity()
                .findViewById(R.id.list_view_recommend)).listView;
        waitFor(() -> home.getChildCount() > 2);
        // The row's left cell carries its AppInfo as its view tag, which names the package to look
        // up later.
        View cell = home.getChildAt(2).findViewById(R.id.leftItem);
        String packageName = ((com.evmerel.appstore.parser.AppInfo) cell.getTag()).getPackageName();
        // on mobile data the store asks first: cancel, then (once taps are taken again) continue
        for (int button : new int[] {android.content.DialogInterface.BUTTON_NEGATIVE, android.content.DialogInterface.BUTTON_NEUTRAL}) {
            tap(cell.findViewById(R.id.download_control));
            // Each dialog button is tapped through the window, then 1000 ms of looper time lets
            // the store act on the choice before the next tap.
            tap(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(button));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }

        // Download rows are matched by entity, which this flow sets to the package name.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DownloadContract.CONTENT_URI,
                new String[] {"uri"}, "entity=?", new String[] {packageName}, null)) {
            assertTrue(c.moveToFirst());
            // split with limit −1 keeps trailing empty strings, so length − 1 counts every
            // "cfrom=". For "x?cfrom=a", the parts are ["x?", "a"], giving 1; a mark at the very
            // end still counts as 1, because the empty tail is kept. The uri is the failure
            // message.
            assertEquals(c.getString(0), 1, c.getString(0).split("cfrom=", -1).length - 1);
        }
    }

    @Test
    public void firstRunListsAppsForYouAndDownloadAllQueuesThem() throws Exception {
        Intent next = splashThenNext(false);
        // With the first-run flag false, the splash opens the first-run app list instead of the
        // tab shell.
        assertEquals(HotAppListActivity.class.getName(), next.getComponent().getClassName());

        HotAppListActivity hot = Robolectric.buildActivity(HotAppListActivity.class, next).setup().get();
        ListView list = ((com.evmerel.appstore.ui.base.BaseListView) hot.findViewById(R.id.hotapp_list_view)).listView;
        waitFor(() -> count(list) > 0);
        View downloadAll = hot.findViewById(R.id.download_all_btn);
        // The download-all button is visible once the list has loaded.
        assertEquals(View.VISIBLE, downloadAll.getVisibility());
        downloadAll.performClick();
        // Waits up to 40 × 100 ms, about 4 s, for the queued downloads to reach 20 rows in the
        // provider.
        for (int i = 0; i < 40 && rows() < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(20, rows());
        // Queuing all downloads also moves the user on to the tab shell.
        assertEquals(AppStoreTabActivity.class.getName(),
                shadowOf(hot).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadAllOnAFullCardSaysTheDownloadCannotBeSaved() throws Exception {
        HotAppListActivity hot = Robolectric.buildActivity(HotAppListActivity.class, splashThenNext(false)).setup().get();
        ListView list = ((com.evmerel.appstore.ui.base.BaseListView) hot.findViewById(R.id.hotapp_list_view)).listView;
        waitFor(() -> count(list) > 0);
        // Registers the storage again with 1 free and 1 available block out of 1,048,576, so a
        // download cannot be stored.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1, 1);
        tap(hot.findViewById(R.id.download_all_btn));
        String saved = hot.getString(R.string.download_file_error);
        // Waits until the latest toast shows the download-file error text.
        waitFor(() -> saved.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        assertEquals(saved, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // No download row may be written when storage is full.
        assertEquals(0, rows());
    }

    // Counts the download rows whose description column holds the store's value; a null cursor
    // counts 0.
    private static int rows() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DownloadContract.CONTENT_URI,
                null, "description=?", new String[] {"appstore.evmerel.com"}, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    @Test
    public void webAndMarketLinksResolveToTheStoreWhichOpensThatApp() throws Exception {
        // USE_MOBILE is set to 1 before the tab shell starts from a link.
        AppstoreSettings.getAppPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("com.evmerel.appstore.USE_MOBILE", 1).commit();
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (String other : new String[] {"market://details?id=a.b", "goMarket://details?id=a.b", "vivoMarket://search?q=note",
                "http://market.android.com/details?id=a.b", "https://play.google.com/store/search?q=note"}) {
            // The failing URI is the assertion's message. Each market or web link must resolve,
            // through the manifest's intent filters, to the tab shell as the default handler.
            assertEquals(other, AppStoreTabActivity.class.getName(), pm.resolveActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(other)), android.content.pm.PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        }
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.note"));
        android.content.pm.ActivityInfo store = pm.resolveActivity(link, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        // The resolved activity is set as the link's explicit component, so the tab shell is built
        // from the same Intent the system would deliver.
        link.setClassName(store.packageName, store.name);
        AppStoreTabActivity tabs = Robolectric.buildActivity(AppStoreTabActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // An app link opens the search tab, which then starts the detail screen for the package
        // named in the link's id parameter.
        Activity search = tabs.getLocalActivityManager().getCurrentActivity();
        assertTrue(search instanceof SearchActivity);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals("com.evmerel.appstore.ui.details.PackageDetailAcitivity", detail.getComponent().getClassName());
        assertEquals("com.example.note", com.vivo.launcher.LauncherApplication.getInstance().getStoreNetwork().getPackageName());
    }

    // Returns the row count after at most two pages: the first page, plus one more if the adapter
    // reports that loading is not complete. With one page only, the first count is returned
    // unchanged.
    private static int pageThrough(Activity screen, int listId) throws InterruptedException {
        com.evmerel.appstore.ui.base.BaseListView view = screen.findViewById(listId);
        waitFor(() -> count(view.listView) > 0);
        int first = count(view.listView);
        if (!view.adapter.isLoadComplete()) {
            view.adapter.loadNextPage();
            waitFor(() -> count(view.listView) > first);
        }
        return count(view.listView);
    }

    @Test
    public void newAppsSubjectsAdsCategoriesAndChartsListAndPage() throws Exception {
        assertEquals(28, pageThrough(Robolectric.buildActivity(
                com.evmerel.appstore.ui.homepage.NewAppListActivity.class).setup().get(), R.id.list_view_new_app));
        assertEquals(3, pageThrough(Robolectric.buildActivity(
                com.evmerel.appstore.ui.homepage.SubjectListActivity.class).setup().get(), R.id.subject_list));

        com.evmerel.appstore.parser.AdvertisingInfo ad = new com.evmerel.appstore.parser.AdvertisingInfo();
        ad.setPosition(13);
        ad.setUrl("Weekend games");
        // The ad is stored on the application object before the ad list screen is built; the test
        // expects 5 apps for it.
        com.vivo.launcher.LauncherApplication.getInstance().setStoreAccount(ad);
        assertEquals(5, pageThrough(Robolectric.buildActivity(
                com.evmerel.appstore.ui.homepage.AdvertiseAppListActivity.class).setup().get(), R.id.advertise_list));

        Activity categories = Robolectric.buildActivity(
                com.evmerel.appstore.ui.category.CategoriyListActivity.class).setup().get();
        ListView apps = ((DoubleColumnBaseListView) categories.findViewById(R.id.list_view_application)).listView;
        waitFor(() -> count(apps) > 0);
        // The category screen's list is checked after its first load only, with no paging.
        assertEquals(2, count(apps));

        Activity charts = Robolectric.buildActivity(
                com.evmerel.appstore.ui.toprank.TopPackageListActivity.class).setup().get();
        com.evmerel.appstore.ui.base.BaseListView hotList = org.robolectric.util.ReflectionHelpers.getField(
                charts.findViewById(R.id.top_tab_view), "firstListView");
        ListView hot = hotList.listView;
        // The charts' hot list loads 20 rows on its first page and 8 more on the next, 28 in all.
        waitFor(() -> count(hot) >= 20);
        hotList.adapter.loadNextPage();
        waitFor(() -> count(hot) > 20);
        assertEquals(28, count(hot));
    }

    /** One title: no window bar reading the launcher's label, the title shown, a window bar only where none is its own. */
    private static void oneTitle(Activity screen, int title, boolean ownBar) {
        // The decor view holds the whole window, including any title the platform draws.
        View window = screen.getWindow().getDecorView();
        assertNull(com.vivo.launcher.classic.ClassicLauncherFragmentTest.findText(window, "Launcher"));
        assertNotNull(com.vivo.launcher.classic.ClassicLauncherFragmentTest.findText(window, screen.getString(title)));
        // A screen that draws its own bar must have no ActionBar, and any other screen must have
        // one.
        assertEquals(ownBar, screen.getActionBar() == null);
    }

    /** The MENU key opens the window's menu with its settings item. */
    private static void menuOpens(Activity screen) {
        // The key goes through GameCentre.press, so the menu opens as if from a hardware key.
        com.vivo.game.ui.GameCentre.press(screen, android.view.KeyEvent.KEYCODE_MENU);
        // WindowManagerGlobal keeps every window root it manages in its private list mViews. The
        // menu is the window added last, so it is at the end of that list.
        java.util.List<View> windows = org.robolectric.util.ReflectionHelpers.getField(
                android.view.WindowManagerGlobal.getInstance(), "mViews");
        assertNotNull(com.vivo.launcher.classic.ClassicLauncherFragmentTest.findText(
                windows.get(windows.size() - 1), screen.getString(R.string.menu_setting)));
    }

    @Test
    public void fromItsIconEachStoreScreenShowsOneTitleAndTheMenuKeyItsMenu() throws Exception {
        // The walk starts from the first-run list, moves to the tab shell, the charts tab, an
        // app's details and its comments, and checks the title and menu on each screen.
        HotAppListActivity picks = Robolectric.buildActivity(HotAppListActivity.class, splashThenNext(false)).setup().get();
        oneTitle(picks, R.string.app_name_appstore, false);
        tap(picks.findViewById(R.id.go_home_page));
        AppStoreTabActivity tabs = Robolectric.buildActivity(AppStoreTabActivity.class, shadowOf(picks).getNextStartedActivity()).setup().get();
        oneTitle(tabs, R.string.app_name_appstore, false);
        menuOpens(tabs);
        Activity charts = tapTab(tabs, 1);
        ListView hot = ((com.evmerel.appstore.ui.base.BaseListView) org.robolectric.util.ReflectionHelpers.getField(
                charts.findViewById(R.id.top_tab_view), "firstListView")).listView;
        waitFor(() -> hot.getChildCount() > 0);
        tap(hot.getChildAt(0));
        Activity detail = Robolectric.buildActivity(com.evmerel.appstore.ui.details.PackageDetailAcitivity.class,
                shadowOf(charts).getNextStartedActivity()).setup().get();
        // The detail page's title is checked only once its content is visible.
        waitFor(() -> detail.findViewById(R.id.package_detail).getVisibility() == View.VISIBLE);
        oneTitle(detail, R.string.title_introduction, true);
        menuOpens(detail);
        tap(detail.findViewById(R.id.more_comment));
        Activity comments = Robolectric.buildActivity(com.evmerel.appstore.ui.details.CommentListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        oneTitle(comments, R.string.view_comment, true);
        menuOpens(comments);
    }
}

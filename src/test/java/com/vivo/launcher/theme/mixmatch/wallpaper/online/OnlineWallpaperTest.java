/*
 * Tests the online wallpaper screen (type 2) against a local HTTP server. Setup finds the online
 * fragment among the pager's children, waits for its category list, clicks the first data row and
 * opens the category's thumbnail screen from the started intent. The tests read the thumbnail
 * screen's parallel per-category lists (categories, thumbLists, previewPaths) and cover loading
 * more pages, a download handed to the platform DownloadManager and applied to the desktop, and
 * category lists built from a stored preference. That preference holds entries separated by "@@",
 * each a title followed by an '@' part that the tests reuse between entries.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import static com.vivo.launcher.theme.mixmatch.unlock.LocalUnlockTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.mixmatch.wallpaper.Wallpaper;



import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperItem;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;
import com.vivo.launcher.widget.VivoMarkupView;

@RunWith(RobolectricTestRunner.class)
public class OnlineWallpaperTest {
    private WallpaperOnlineThumb thumb;

    @Before
    public void openTheFirstCategory() throws Exception {
        stubs.StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers free space on external storage so size checks before a download can pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Wallpaper wallpaper = Robolectric.buildActivity(Wallpaper.class, new Intent().putExtra("type", 2)).setup().get();
        ViewGroup pager = (ViewGroup) wallpaper.findViewById(R.id.pager);
        WallpaperOnlineFragment online = null;
        // Takes the last pager child that is the online fragment.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof WallpaperOnlineFragment) {
                online = (WallpaperOnlineFragment) pager.getChildAt(i);
            }
        }
        // Copied into a variable that never changes so the lambda below can use it.
        WallpaperOnlineFragment fragment = online;
        waitFor(() -> fragment.getChildAt(0) != null
                && ((android.widget.ListView) fragment.findViewById(R.id.list)).getAdapter() != null);
        android.widget.ListView list = (android.widget.ListView) fragment.findViewById(R.id.list);
        // Position getHeaderViewsCount() is the first data row; the adapter builds it off screen
        // so its child view can be clicked.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(1000000).performClick();
        Intent category = shadowOf(wallpaper).getNextStartedActivity();
        thumb = Robolectric.buildActivity(WallpaperOnlineThumb.class, category).setup().get();
    }

    @SuppressWarnings("unchecked")
    private ArrayList<WallpaperItem> shown() {
        // Index 0 is the list of the first category, the one opened in setup.
        return (ArrayList<WallpaperItem>) thumb.thumbLists.get(0);
    }

    @Test
    public void listsTheCategoryAndLoadsMoreAtItsEnd() throws Exception {
        assertEquals("Nature", ((WallpaperLink) thumb.categories.get(0)).getTitle());
        // a page has 6; the grid shows them all, so it is at its end and loads the last 2, then the empty page after them
        waitFor(() -> shown().size() == 8 && "".equals(thumb.previewPaths.get(0)));
    }

    @Test
    public void downloadsAWallpaperAndAppliesItToTheDesktop() throws Exception {
        // The first page of 6 is enough to click the first picture.
        waitFor(() -> shown().size() >= 6);
        // A null view is passed, so the click is handled by position 0 alone.
        thumb.gridView.performItemClick(null, 0, 0);
        Intent open = shadowOf(thumb).getNextStartedActivity();
        WallpaperOnlinePreview preview = Robolectric.buildActivity(WallpaperOnlinePreview.class, open).setup().get();
        VivoMarkupView buttons = (VivoMarkupView) preview.findViewById(R.id.markupView);
        // The right button is shown once the preview has its detail, and clicking it earlier could
        // not start a download.
        waitFor(() -> buttons.getRightButton().getVisibility() == View.VISIBLE);
        buttons.getRightButton().performClick();

        // Android's download manager: fetch the request and report it done
        DownloadManager manager = (DownloadManager) preview.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = Shadow.extract(manager);
        android.database.Cursor rows = manager.query(new DownloadManager.Query());
        long downloadId = -1;
        // Keeps the id of the last row, the request just enqueued.
        while (rows.moveToNext()) {
            downloadId = rows.getLong(rows.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        rows.close();
        DownloadManager.Request request = shadow.getRequest(downloadId);
        ShadowDownloadManager.ShadowRequest shadowRequest = Shadow.extract(request);
        // Writes to the destination the app chose, and creates its folder first.
        File target = new File(shadowRequest.getDestination().getPath());
        target.getParentFile().mkdirs();
        // Does the system's job: reads the request URI from the server and stores the bytes at the
        // destination.
        try (InputStream in = new URL(shadowRequest.getUri().toString()).openStream()) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The status is set before the broadcast so the app's status query finds a successful
        // download.
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Limited to the app's package so the app's own receiver gets it.
        preview.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId).setPackage(preview.getPackageName()));
        String id = shown().get(0).getId();
        // The finished wallpaper is stored as its id plus ".jpg" in the type-2 folder.
        waitFor(() -> new File(WallpaperUtils.getWallpaperDir(2) + id + ".jpg").isFile());
        waitFor(() -> buttons.getCenter1Button().isEnabled());

        buttons.getCenter1Button().performClick();
        waitFor(preview::isFinishing);
        // The applied id is recorded and the wallpaper manager shadow holds the set image.
        assertEquals(id, WallpaperUtils.getApplyWall(preview));
        assertNotNull(stubs.ShadowWallpaperManager.wallpaper);
    }

    @Test
    public void aFourthCategoryLeavesTheListInRowsOfThree() throws Exception {
        // the category list stored from a server with one more category than a row holds
        String stored = storedCategories();
        // For a first entry like "Nature@x", substring from '@' gives "@x", so the added
        // "Forest@x" reuses the first entry's URLs under a fourth name.
        String first = stored.split("@@")[0];
        android.widget.ListView list = openOnlineList(stored + "@@Forest" + first.substring(first.indexOf('@')));
        // scrolled to its end, the last row shows the first three categories
        list.setSelection(list.getCount() - 1);
        // Waits until the selection's pending layout has run so the last visible row is real.
        waitFor(() -> !list.isLayoutRequested());
        View last = list.getChildAt(list.getChildCount() - 1);
        assertNotNull(com.vivo.launcher.classic.ClassicLauncherFragmentTest.findText(last, "Art"));
    }

    @Test
    public void aCategoryNamedInsideAnothersNameGetsItsOwnCover() throws Exception {
        // categories "North Sea" (the city pictures) and "Sea" (the art pictures), covers loaded in that order
        String[] urls = storedCategories().split("@@");
        // Builds "North Sea" with entry 1's '@' part and "Sea" with entry 2's, then keeps entry 0
        // unchanged as the third entry.
        openOnlineList("North Sea" + urls[1].substring(urls[1].indexOf('@')) + "@@Sea"
                + urls[2].substring(urls[2].indexOf('@')) + "@@" + urls[0]);
        File covers = new File(WallpaperUtils.getCoverDir());
        // Exactly one cover file starts with "Sea"; files for "North Sea" start with "North", so
        // they are counted apart.
        waitFor(() -> covers.list((dir, name) -> name.startsWith("Sea")).length == 1);
        assertEquals(1, covers.list((dir, name) -> name.startsWith("North Sea")).length);
    }

    private String storedCategories() {
        // Empty when nothing has been stored yet.
        return thumb.getSharedPreferences(WallpaperUtils.PREFERENCE_NAME, 0).getString(WallpaperUtils.WALL_URI, "");
    }

    /** The wallpaper screen's online list, its categories read from the stored list. */
    private android.widget.ListView openOnlineList(String categories) throws Exception {
        // commit writes synchronously, so the Wallpaper activity built next reads the new list.
        thumb.getSharedPreferences(WallpaperUtils.PREFERENCE_NAME, 0).edit().putString(WallpaperUtils.WALL_URI, categories).commit();
        Wallpaper wallpaper = Robolectric.buildActivity(Wallpaper.class, new Intent().putExtra("type", 2)).setup().get();
        android.widget.ListView list = (android.widget.ListView) com.vivo.launcher.theme.ThemeCard.find(
                wallpaper.getWindow().getDecorView(), WallpaperOnlineFragment.class).findViewById(R.id.list);
        // Ready once at least one category row exists beyond the headers.
        waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
        return list;
    }

    @Test
    public void aOnePageCategoryFromTheClassicMenuListsEachPictureOnce() throws Exception {
        // the classic menu's wallpaper tab, "More" by finger
        com.vivo.launcher.classic.ClassicLauncherFragment classic = com.vivo.launcher.classic.ClassicLauncherFragmentTest.startClassic(1);
        classic.prepareOptionsMenu();
        ((com.vivo.launcher.classic.menu.TabMenuHost) classic.getView().findViewById(R.id.menu_host)).showTabByIndex(3, false);
        ViewGroup[] items = new ViewGroup[1];
        // A one-slot array lets the lambda keep the view it found; more than one child means the
        // items are filled.
        waitFor(() -> (items[0] = (ViewGroup) classic.getView().findViewById(R.id.menu_items_view)) != null
                && items[0].getChildCount() > 1);
        // Taps the last menu item, which starts the Wallpaper activity read on the next line.
        com.vivo.launcher.theme.ThemeCard.tap(items[0].getChildAt(items[0].getChildCount() - 1));
        Wallpaper wallpaper = Robolectric.buildActivity(Wallpaper.class, shadowOf(classic.getActivity()).getNextStartedActivity())
                .setup().get();

        // its online page: the third category of the first row, Art, has 5 pictures, one page
        android.widget.ListView list = (android.widget.ListView) com.vivo.launcher.theme.ThemeCard.find(
                wallpaper.getWindow().getDecorView(), WallpaperOnlineFragment.class).findViewById(R.id.list);
        waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
        View art = list.getChildAt(list.getHeaderViewsCount()).findViewById(1000002);
        com.vivo.launcher.theme.ThemeCard.tap(art);
        WallpaperOnlineThumb category = Robolectric.buildActivity(WallpaperOnlineThumb.class,
                shadowOf(wallpaper).getNextStartedActivity()).setup().get();
        assertEquals("Art", ((WallpaperLink) category.categories.get(category.selectedIndex)).getTitle());
        // its name reads in the category bar, within the bar's height
        View bar = category.findViewById(R.id.titlebar);
        assertTrue(com.vivo.launcher.classic.ClassicLauncherFragmentTest.findText(bar, "Art").getHeight() <= bar.getHeight());
        // An empty preview path is the same end-of-list marker as in the paging test, so no later
        // page can still add items.
        waitFor(() -> "".equals(category.previewPaths.get(category.selectedIndex)));
        // Five items with five distinct ids means no picture was added twice.
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (Object item : (ArrayList<?>) category.thumbLists.get(category.selectedIndex)) {
            ids.add(((WallpaperItem) item).getId());
        }
        assertEquals(5, ((ArrayList<?>) category.thumbLists.get(category.selectedIndex)).size());
        assertEquals(5, ids.size());
    }
}

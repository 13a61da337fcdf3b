/*
 * Exercises MixMatch, whose grid holds two items, and the Wallpaper picker it opens. The first
 * item starts Wallpaper with type 1 and the second starts VivoUnlock. Two more tests follow the
 * first item into Wallpaper: once with no storage and an unreachable server, and once with storage
 * and StubServer, going on to an online category's thumbnails.
 */
package com.vivo.launcher.theme.mixmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.vivo.launcher.R;
import com.vivo.launcher.classic.ClassicLauncherFragmentTest;
import com.vivo.launcher.theme.ThemeCard;
import com.vivo.launcher.theme.mixmatch.unlock.VivoUnlock;
import com.vivo.launcher.theme.mixmatch.wallpaper.Wallpaper;
import com.vivo.launcher.theme.mixmatch.wallpaper.online.WallpaperOnlineFragment;
import com.vivo.launcher.theme.mixmatch.wallpaper.online.WallpaperOnlineThumb;

@RunWith(RobolectricTestRunner.class)
public class MixMatchTest {

    @Test
    public void opensWithLockScreenAndUnlockStyleItemsThatStartTheirScreens() {
        MixMatch mix = Robolectric.buildActivity(MixMatch.class).setup().get();
        GridView grid = (GridView) mix.findViewById(R.id.list);
        // Measuring and laying out by hand creates the grid's child views at once, so
        // performItemClick has a view for each position.
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent lock = shadowOf(mix).getNextStartedActivity();
        assertEquals(Wallpaper.class.getName(), lock.getComponent().getClassName());
        // getIntExtra falls back to 0 here, so reading 1 proves the lock-screen item set the type
        // extra.
        assertEquals(1, lock.getIntExtra("type", 0));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(VivoUnlock.class.getName(), shadowOf(mix).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNeitherStorageNorDataTheWallpaperPickerReadsNoStorageAlone() throws Exception {
        MixMatch mix = Robolectric.buildActivity(MixMatch.class).setup().get();
        GridView grid = (GridView) mix.findViewById(R.id.list);
        // Without a manual layout the grid gets its children asynchronously, so the test waits for
        // both before tapping.
        ThemeCard.waitFor(() -> grid.getChildCount() == 2);
        ThemeCard.tap(grid.getChildAt(0));
        Intent pick = shadowOf(mix).getNextStartedActivity();
        // no card, and the wallpaper server does not answer (nothing listens on the proxy port)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // The current proxy port is saved so that finally can put it back for later tests.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "9");
        try {
            Wallpaper wallpaper = Robolectric.buildActivity(Wallpaper.class, pick).setup().get();
            WallpaperOnlineFragment online = ThemeCard.find(wallpaper.getWindow().getDecorView(), WallpaperOnlineFragment.class);
            // the empty category list has come back to the page
            ThemeCard.waitFor(() -> !(Boolean) ReflectionHelpers.getField(online, "reloadOnFocus"));
            View root = wallpaper.getWindow().getDecorView();
            // Only the no-sdcard message appears; the no-data message stays hidden even though the
            // server also failed.
            assertNotNull(ClassicLauncherFragmentTest.findText(root, mix.getString(R.string.wallpaper_no_sdcard)));
            assertNull(ClassicLauncherFragmentTest.findText(root, mix.getString(R.string.wallpaper_nodata)));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void theFirstOnlineCategorysNameReadsWholeBesideTheBarsArrow() throws Exception {
        stubs.StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives the external storage 100000 total, free and available blocks, so it reads as
        // having space.
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        MixMatch mix = Robolectric.buildActivity(MixMatch.class).setup().get();
        GridView grid = (GridView) mix.findViewById(R.id.list);
        ThemeCard.waitFor(() -> grid.getChildCount() == 2);
        ThemeCard.tap(grid.getChildAt(0));
        Wallpaper wallpaper = Robolectric.buildActivity(Wallpaper.class, shadowOf(mix).getNextStartedActivity()).setup().get();
        ListView list = (ListView) ThemeCard.find(wallpaper.getWindow().getDecorView(), WallpaperOnlineFragment.class)
                .findViewById(R.id.list);
        // Rows beyond the headers mean the server's first category has arrived.
        ThemeCard.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
        // Taps the child with id 1000000 in the first row after the headers, which opens
        // WallpaperOnlineThumb for that category.
        ThemeCard.tap(list.getChildAt(list.getHeaderViewsCount()).findViewById(1000000));
        Activity thumb = Robolectric.buildActivity(WallpaperOnlineThumb.class,
                shadowOf(wallpaper).getNextStartedActivity()).setup().get();
        ViewGroup bar = (ViewGroup) thumb.findViewById(R.id.titlebar);
        // Window coordinates of the category name and of the arrow. The check needs the name's
        // left edge at or past the arrow's right edge: an arrow at x 10 with width 40 means the
        // name must start at 50 or later.
        int[] name = new int[2];
        int[] arrow = new int[2];
        ClassicLauncherFragmentTest.findText(bar, "Nature").getLocationInWindow(name);
        bar.getChildAt(2).getLocationInWindow(arrow); // the "previous" arrow
        assertTrue(name[0] >= arrow[0] + bar.getChildAt(2).getWidth());
    }
}

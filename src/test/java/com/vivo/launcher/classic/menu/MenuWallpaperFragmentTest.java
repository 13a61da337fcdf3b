/*
 * Opens the wallpaper tab of the classic launcher through the shared launcher test helpers, then
 * checks two behaviours. A tap on the first tile, a WallpaperItem of type 1, must record "0" as
 * the applied wallpaper and move the tab's selectedPosition to 0. The first tile's icon must be a
 * BitmapDrawable wrapping the very Bitmap held by its item. Both tests go through
 * openWallpaperTab, which returns only after the tab fragment exists and holds at least one tile.
 */
package com.vivo.launcher.classic.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.vivo.launcher.R;
import com.vivo.launcher.classic.ClassicLauncherFragment;
import com.vivo.launcher.classic.ClassicLauncherFragmentTest;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wallpaper tab of the classic menu: its tiles show their pictures; a tap on the built-in
 * wallpaper sets it and marks it as the applied one.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MenuWallpaperFragmentTest {
    /** The MENU key opens the menu, a finger taps "Wallpapers"; waits for the tab's tiles. */
    private static MenuWallpaperFragment openWallpaperTab(ClassicLauncherFragment classic) {
        // External storage is reported as mounted before the menu opens, so the tab sees mounted
        // storage from its first load onward.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ClassicLauncherFragmentTest.openMenu(classic, "Wallpapers");
        android.app.FragmentManager fragments = classic.getActivity().getFragmentManager();
        // The fragment can be found by its tag before its tiles are added, so the wait also
        // requires a non-zero child count. The cast to BaseMenuFragment is what gives access to
        // itemsView.
        ClassicLauncherFragmentTest.waitFor(() -> fragments.findFragmentByTag("classic.menu.wallpaper") != null
                && ((BaseMenuFragment) fragments.findFragmentByTag("classic.menu.wallpaper")).itemsView.getChildCount() > 0);
        return (MenuWallpaperFragment) fragments.findFragmentByTag("classic.menu.wallpaper");
    }

    @Test
    public void tappingTheBuiltInWallpaperAppliesIt() {
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(1);
        MenuWallpaperFragment tab = openWallpaperTab(classic);
        View builtIn = tab.itemsView.getChildAt(0);
        // Type 1 marks the built-in wallpaper, and the tap below relies on it sitting at index 0.
        assertEquals(1, ((WallpaperItem) builtIn.getTag()).type);

        ClassicLauncherFragmentTest.tap(builtIn);
        // The tap's effect is awaited rather than read straight away. The applied wallpaper value
        // is checked only after selectedPosition has reached 0.
        ClassicLauncherFragmentTest.waitFor(() -> tab.selectedPosition == 0);
        assertEquals("0", WallpaperUtils.getApplyWall(classic.getActivity()));
        assertEquals(0, tab.selectedPosition);
    }

    @Test
    public void theTilesShowTheirWallpapersPictures() {
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(1);
        MenuWallpaperFragment tab = openWallpaperTab(classic);
        // Saves a screenshot of the whole root view under the name wallpaper-tiles before the
        // drawable is checked.
        ClassicLauncherFragmentTest.screenshot(classic.getView().getRootView(), "wallpaper-tiles");
        MenuItemView tile = (MenuItemView) tab.itemsView.getChildAt(0);
        Drawable shown = tile.getIcon().getDrawable();
        assertTrue(shown instanceof BitmapDrawable);
        // assertSame checks identity, so an equal but separately decoded bitmap would fail: the
        // tile must show the item's own Bitmap object.
        assertSame(((WallpaperItem) tile.getTag()).bitmap, ((BitmapDrawable) shown).getBitmap());
    }
}

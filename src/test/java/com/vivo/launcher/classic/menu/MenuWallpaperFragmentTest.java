package com.vivo.launcher.classic.menu;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.vivo.launcher.R;
import com.vivo.launcher.classic.ClassicLauncher2;
import com.vivo.launcher.classic.ClassicLauncher2Test;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wallpaper tab of the classic menu: a tap on the built-in wallpaper sets it and marks it as
 * the applied one.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuWallpaperFragmentTest {
    @Test
    public void tappingTheBuiltInWallpaperAppliesIt() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ClassicLauncher2 classic = ClassicLauncher2Test.startClassic(1);
        classic.prepareOptionsMenu();
        ((TabMenuHost) classic.getView().findViewById(R.id.menu_host)).showTabByIndex(3, false);
        android.app.FragmentManager fragments = classic.getActivity().getFragmentManager();
        ClassicLauncher2Test.waitFor(() -> fragments.findFragmentByTag("classic.menu.wallpaper") != null
                && ((BaseMenuFragment) fragments.findFragmentByTag("classic.menu.wallpaper")).itemsView.getChildCount() > 0);
        MenuWallpaperFragment tab = (MenuWallpaperFragment) fragments.findFragmentByTag("classic.menu.wallpaper");
        View builtIn = tab.itemsView.getChildAt(0);
        assertEquals(1, ((WallpaperItem) builtIn.getTag()).type);

        builtIn.performClick();
        ClassicLauncher2Test.waitFor(() -> tab.selectedPosition == 0);
        assertEquals("0", WallpaperUtils.getApplyWall(classic.getActivity()));
        assertEquals(0, tab.selectedPosition);
    }
}

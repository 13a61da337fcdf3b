package com.vivo.launcher.theme.mixmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.vivo.launcher.R;
import com.vivo.launcher.classic.ClassicLauncher2Test;
import com.vivo.launcher.theme.ThemeCard;
import com.vivo.launcher.theme.mixmatch.unlock.VivoUnlock;
import com.vivo.launcher.theme.mixmatch.wallpaper.Wallpaper;
import com.vivo.launcher.theme.mixmatch.wallpaper.online.WallpaperOnlineFragment;

@RunWith(RobolectricTestRunner.class)
public class MixMatchTest {

    @Test
    public void opensWithLockScreenAndUnlockStyleItemsThatStartTheirScreens() {
        MixMatch mix = Robolectric.buildActivity(MixMatch.class).setup().get();
        GridView grid = (GridView) mix.findViewById(R.id.list);
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent lock = shadowOf(mix).getNextStartedActivity();
        assertEquals(Wallpaper.class.getName(), lock.getComponent().getClassName());
        assertEquals(1, lock.getIntExtra("type", 0));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(VivoUnlock.class.getName(), shadowOf(mix).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNeitherStorageNorDataTheWallpaperPickerReadsNoStorageAlone() throws Exception {
        MixMatch mix = Robolectric.buildActivity(MixMatch.class).setup().get();
        GridView grid = (GridView) mix.findViewById(R.id.list);
        ThemeCard.waitFor(() -> grid.getChildCount() == 2);
        ThemeCard.tap(grid.getChildAt(0));
        Intent pick = shadowOf(mix).getNextStartedActivity();
        // no card, and the wallpaper server does not answer (nothing listens on the proxy port)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "9");
        try {
            Wallpaper wallpaper = Robolectric.buildActivity(Wallpaper.class, pick).setup().get();
            WallpaperOnlineFragment online = ThemeCard.find(wallpaper.getWindow().getDecorView(), WallpaperOnlineFragment.class);
            // the empty category list has come back to the page
            ThemeCard.waitFor(() -> !(Boolean) ReflectionHelpers.getField(online, "reloadOnFocus"));
            View root = wallpaper.getWindow().getDecorView();
            assertNotNull(ClassicLauncher2Test.findText(root, mix.getString(R.string.wallpaper_no_sdcard)));
            assertNull(ClassicLauncher2Test.findText(root, mix.getString(R.string.wallpaper_nodata)));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}

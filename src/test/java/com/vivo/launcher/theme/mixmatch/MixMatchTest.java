package com.vivo.launcher.theme.mixmatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.mixmatch.unlock.VivoUnlock;
import com.vivo.launcher.theme.mixmatch.wallpaper.Wallpaper;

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
}

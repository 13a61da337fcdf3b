package com.vivo.launcher.theme;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.vivo.launcher.LauncherComponents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The theme centre as the launcher opens it: scene desktops, themes, mix & match. */
@RunWith(RobolectricTestRunner.class)
public class VivoThemeTabActivityTest {
    private static VivoThemeTabActivity open(String state) {
        Intent intent = new Intent().setComponent(LauncherComponents.THEME_TAB_COMPONENT);
        if (state != null) {
            intent.putExtra("state", state);
        }
        return Robolectric.buildActivity(VivoThemeTabActivity.class, intent).setup().get();
    }

    @Test
    public void opensOnTheTabItsCallerAsks() {
        // the launcher's "themeinner" shortcut
        VivoThemeTabActivity centre = open(null);
        assertEquals("desktop", centre.getTabHost().getCurrentTabTag());
        assertEquals(View.VISIBLE, centre.getTabHost().getTabWidget().getVisibility());

        // the classic menu's "more themes"
        assertEquals("theme", open("more_theme").getTabHost().getCurrentTabTag());

        // the scene menu: scene desktops alone, without the tab bar
        VivoThemeTabActivity scene = open("scene_menu");
        assertEquals("desktop", scene.getTabHost().getCurrentTabTag());
        assertEquals(View.GONE, scene.getTabHost().getTabWidget().getVisibility());
    }
}

/*
 * Inflates the classic menu layout into a bare activity, registers a top-level tab with index 1
 * and a child tab with index 3 under it, and walks down and back up. Showing the child must detach
 * the parent's fragment, put the child's title on the handle's back button and make that button
 * visible. goBack must reattach the parent and detach the child. A second goBack returns false,
 * since the top tab has nothing above it.
 */
package com.vivo.launcher.classic.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Looper;
import android.view.View;

import com.vivo.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The classic menu: a top-level tab, a sub tab opened from it, and back to the top.
 */
@RunWith(RobolectricTestRunner.class)
public class TabMenuHostTest {
    @Test
    public void subTabShowsItsTitleOnTheBackButtonAndGoesBackToItsParent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.classic_menu);
        TabMenuHost host = (TabMenuHost) activity.findViewById(R.id.menu_host);
        TabMenuHandle handle = (TabMenuHandle) activity.findViewById(R.id.menu_handle);
        host.addTab(1, R.string.menu_tab_main, host.createTabBuilder(activity, "main", BaseMenuFragment.class));
        // The child tab is index 3 and names index 1 as its parent; goBack later expects to return
        // to that parent.
        host.addChildTab(3, 1, R.string.menu_str_wallpaper,
                host.createTabBuilder(activity, "wallpaper", BaseMenuFragment.class));
        FragmentManager fragments = activity.getFragmentManager();

        host.showTabByIndex(1, false);
        // Fragment transactions run on the main looper, so it is idled before the detached state
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragments.findFragmentByTag("main").isDetached());

        host.showTabByIndex(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The back button shows the child tab's title string, which reads "Wallpapers" in the
        // default test locale.
        assertEquals("Wallpapers", handle.backButton.getText().toString());
        assertEquals(View.VISIBLE, handle.backButton.getVisibility());
        assertTrue(fragments.findFragmentByTag("main").isDetached());

        assertTrue(host.goBack());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragments.findFragmentByTag("main").isDetached());
        assertTrue(fragments.findFragmentByTag("wallpaper").isDetached());
        // At the top-level tab goBack finds no parent and reports false.
        assertFalse(host.goBack());
    }
}

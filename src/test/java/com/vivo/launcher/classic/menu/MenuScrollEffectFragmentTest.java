/*
 * Hosts the scroll-effect fragment in a bare activity and checks that a tap on one of its twelve
 * tiles stores that effect in the system scroll type setting and moves the visible mark from the
 * first tile to the tapped one.
 */
package com.vivo.launcher.classic.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The scroll effect tab: a tap chooses the effect the home screen scrolls with.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScrollEffectFragmentTest {
    @Test
    public void tappingAnEffectMakesItTheScrollTypeSetting() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        // The fragment is added by container id, so the frame must carry android.R.id.custom
        // before the transaction runs.
        content.setId(android.R.id.custom);
        activity.setContentView(content);
        MenuScrollEffectFragment fragment = new MenuScrollEffectFragment();
        // commitNow attaches the fragment at once; idling the main looper then runs any posted
        // work before the tiles are counted.
        activity.getFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, fragment.itemsView.getChildCount());
        assertTrue(isMarked(fragment, 0));

        fragment.itemsView.getChildAt(8).performClick();

        // The tapped tile is index 8 and the setting is expected to read 9, so the stored value
        // runs one above the child index.
        assertEquals(9, Settings.System.getInt(activity.getContentResolver(), "vivo_launcher_scroll_type"));
        assertTrue(isMarked(fragment, 8));
        assertFalse(isMarked(fragment, 0));
    }

    /**
     * A tile counts as marked only when its menu_item_tag child is VISIBLE; INVISIBLE and GONE
     * both count as unmarked.
     */
    private static boolean isMarked(MenuScrollEffectFragment fragment, int index) {
        return fragment.itemsView.getChildAt(index).findViewById(com.vivo.launcher.R.id.menu_item_tag)
                .getVisibility() == android.view.View.VISIBLE;
    }
}

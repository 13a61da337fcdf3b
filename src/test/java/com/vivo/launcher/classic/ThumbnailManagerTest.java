package com.vivo.launcher.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The screen manager: a long press on a page opens it; its add item adds a screen, an empty
 * screen's delete button removes it, a tap on a thumbnail shows that screen, and a thumbnail
 * dragged onto another moves its screen there.
 */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailManagerTest {
    /** The thumbnail items of the screen manager's pages, in order. */
    private static ArrayList<ThumbnailItem> items(ClassicLauncher2 classic) {
        ArrayList<ThumbnailItem> found = new ArrayList<>();
        collect(classic.thumbnailManager, found);
        return found;
    }

    private static void collect(View view, ArrayList<ThumbnailItem> found) {
        if (view instanceof ThumbnailItem) {
            found.add((ThumbnailItem) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void addsDeletesAndJumpsToScreens() {
        ClassicLauncher2 classic = ClassicLauncher2Test.startClassic(1);
        assertTrue(classic.onLongClick(classic.workspace.getCellLayout(0)));
        ClassicLauncher2Test.waitFor(() -> items(classic).size() == 2);
        assertEquals(View.VISIBLE, classic.thumbnailManager.getVisibility());

        items(classic).get(1).performClick();
        // The new screen is empty, so its thumbnail shows a delete button once in place.
        ClassicLauncher2Test.waitFor(() -> items(classic).size() == 3 && items(classic).get(1)
                .findViewById(com.vivo.launcher.R.id.thumbnail_delete).getVisibility() == View.VISIBLE);
        assertEquals(2, classic.workspace.getScreenCount());

        items(classic).get(1).findViewById(com.vivo.launcher.R.id.thumbnail_delete).performClick();
        ClassicLauncher2Test.waitFor(() -> classic.workspace.getScreenCount() == 1);
        assertEquals(1, classic.workspace.getScreenCount());

        items(classic).get(1).performClick();
        ClassicLauncher2Test.waitFor(() -> classic.workspace.getScreenCount() == 2 && items(classic).size() == 3);
        items(classic).get(1).performClick();
        ClassicLauncher2Test.waitFor(() -> classic.thumbnailManager.getVisibility() != View.VISIBLE);
        assertEquals(1, classic.workspace.getCurrentScreen());
    }

    @Test
    public void aThumbnailDraggedOntoAnotherTakesItsPlaceAndTheScreensKeepTheOrder() {
        ClassicLauncher2 classic = ClassicLauncher2Test.startClassic(1);
        classic.workspace.addEmptyScreen();
        assertTrue(classic.onLongClick(classic.workspace.getCellLayout(0)));
        ClassicLauncher2Test.waitFor(() -> items(classic).size() == 3);

        View second = items(classic).get(1);
        WorkspaceTest.press(classic, items(classic).get(0));
        WorkspaceTest.drop(classic, second, second.getWidth() / 2, second.getHeight() / 2);
        classic.handleBackKey();
        assertEquals(1, classic.workspace.indexOfChild(classic.workspace.getScreenForView(
                ClassicLauncher2Test.findApp(classic, "com.example.app0"))));

        ClassicLauncher2 again = ClassicLauncher2Test.startClassic(1);
        assertEquals(1, again.workspace.indexOfChild(again.workspace.getScreenForView(
                ClassicLauncher2Test.findApp(again, "com.example.app0"))));
    }
}

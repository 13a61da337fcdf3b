package com.vivo.launcher.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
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
    private static ArrayList<ThumbnailItem> items(ClassicLauncherFragment classic) {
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

    /** A finger held on an empty place of the first page opens the screen manager. */
    private static void openScreenManager(ClassicLauncherFragment classic, int thumbnails) {
        CellLayout page = classic.workspace.getCellLayout(0);
        WorkspaceTest.hold(page);
        finger(page, MotionEvent.ACTION_UP, page.getWidth() / 2, page.getHeight() / 2);
        ClassicLauncherFragmentTest.waitFor(() -> items(classic).size() == thumbnails && classic.thumbnailManager.isShown());
    }

    /** A finger event at a point of a view. */
    private static void finger(View view, int action, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void addsDeletesAndJumpsToScreensAndAnAddedScreenStaysOverARestart() {
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(1);
        openScreenManager(classic, 2);
        assertEquals(View.VISIBLE, classic.thumbnailManager.getVisibility());

        ClassicLauncherFragmentTest.tap(items(classic).get(1));
        // The new screen is empty, so its thumbnail shows a delete button once in place.
        ClassicLauncherFragmentTest.waitFor(() -> items(classic).size() == 3 && items(classic).get(1)
                .findViewById(com.vivo.launcher.R.id.thumbnail_delete).getVisibility() == View.VISIBLE);
        assertEquals(2, classic.workspace.getScreenCount());

        ClassicLauncherFragmentTest.tap(items(classic).get(1).findViewById(com.vivo.launcher.R.id.thumbnail_delete));
        ClassicLauncherFragmentTest.waitFor(() -> classic.workspace.getScreenCount() == 1);
        assertEquals(1, classic.workspace.getScreenCount());

        ClassicLauncherFragmentTest.tap(items(classic).get(1));
        ClassicLauncherFragmentTest.waitFor(() -> classic.workspace.getScreenCount() == 2 && items(classic).size() == 3);
        ClassicLauncherFragmentTest.tap(items(classic).get(1));
        ClassicLauncherFragmentTest.waitFor(() -> classic.thumbnailManager.getVisibility() != View.VISIBLE);
        assertEquals(1, classic.workspace.getCurrentScreen());

        // The added screen is there on the next start, the deleted one is not.
        ClassicLauncherFragment again = ClassicLauncherFragmentTest.startClassic(1);
        assertEquals(2, again.workspace.getScreenCount());
    }

    @Test
    public void aThumbnailDraggedOntoAnotherTakesItsPlaceAndTheScreensKeepTheOrder() {
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(1);
        classic.workspace.addEmptyScreen();
        openScreenManager(classic, 3);

        // A finger holds the first thumbnail, moves onto the second and lets go there.
        View first = items(classic).get(0);
        View second = items(classic).get(1);
        WorkspaceTest.hold(first);
        assertTrue(classic.getDragController().isDragActive());
        for (int x = first.getWidth() / 2; x < second.getRight() - first.getLeft(); x += 20) {
            finger(first, MotionEvent.ACTION_MOVE, x, first.getHeight() / 2);
        }
        assertTrue(classic.getDragController().isDragActive());
        finger(second, MotionEvent.ACTION_UP, second.getWidth() / 2, second.getHeight() / 2);
        ClassicLauncherFragmentTest.waitFor(() -> !classic.getDragController().isDragActive());
        ClassicLauncherFragmentTest.tap(items(classic).get(0));
        ClassicLauncherFragmentTest.waitFor(() -> classic.thumbnailManager.getVisibility() != View.VISIBLE);
        assertEquals(1, classic.workspace.indexOfChild(classic.workspace.getScreenForView(
                ClassicLauncherFragmentTest.findApp(classic, "com.example.app0"))));

        ClassicLauncherFragment again = ClassicLauncherFragmentTest.startClassic(1);
        assertEquals(1, again.workspace.indexOfChild(again.workspace.getScreenForView(
                ClassicLauncherFragmentTest.findApp(again, "com.example.app0"))));
    }
}

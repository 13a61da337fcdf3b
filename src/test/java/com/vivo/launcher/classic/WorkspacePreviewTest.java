package com.vivo.launcher.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The strip of screen thumbnails that shows while an icon is dragged: a drop on a thumbnail puts
 * the icon on that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkspacePreviewTest {
    @Test
    public void anIconDroppedOnTheThumbnailOfAnotherScreenLandsThereOnceAndStaysAfterARestart() {
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(3);
        CellLayout added = classic.workspace.addEmptyScreen();
        classic.workspace.addEmptyScreen();
        View icon = ClassicLauncherFragmentTest.findApp(classic, "com.example.app0");
        WorkspaceTest.press(classic, icon);
        // As on a screen, the dragged image has been drawn: the drop flies it into the thumbnail.
        android.view.ViewGroup layer = classic.getDragLayer();
        layer.getChildAt(layer.getChildCount() - 1).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        WorkspacePreview strip = classic.workspacePreview;
        assertEquals(View.VISIBLE, strip.getVisibility());
        CellLayoutPreview thumbnail = (CellLayoutPreview) strip.getChildAt(1);
        assertSame(added, thumbnail.getCellLayout());
        WorkspaceTest.drop(classic, thumbnail, thumbnail.getWidth() / 2, thumbnail.getHeight() / 2);

        // The image flies into the thumbnail, then the strip hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        View moved = ClassicLauncherFragmentTest.findApp(classic, "com.example.app0");
        assertSame(added, classic.workspace.getScreenForView(moved));
        assertEquals(1, added.getInnerLayout().getChildCount());
        assertEquals(View.VISIBLE, moved.getVisibility());
        assertEquals(View.GONE, strip.getVisibility());

        ClassicLauncherFragment again = ClassicLauncherFragmentTest.startClassic(0);
        ClassicLauncherFragmentTest.waitFor(() -> ClassicLauncherFragmentTest.findApp(again, "com.example.app0") != null);
        CellLayout page = again.workspace.getScreenForView(ClassicLauncherFragmentTest.findApp(again, "com.example.app0"));
        assertEquals(added.screenId, page.screenId);
    }
}

package com.vivo.launcher.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.vivo.launcher.DragController;
import com.vivo.launcher.spirit.ShortcutInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Long-press and drag on the classic pages: an icon moves to another cell, to the next page, into
 * the dock, or onto the delete bar; a dock icon moves inside the dock, and a tap on it starts its app
 * or opens its folder; a swipe turns the page with the chosen scroll effect.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceTest {
    /** Drags a view of the pages to a point of the given view (its own coordinates) and lets go. */
    static void drag(ClassicLauncherFragment classic, View icon, View over, int x, int y) {
        press(classic, icon);
        drop(classic, over, x, y);
    }

    /** A finger held on a view of the pages or the dock starts its drag. */
    public static void press(ClassicLauncherFragment classic, View icon) {
        hold(icon);
        assertTrue(classic.getDragController().isDragActive());
        // The drag follows the finger once the preview strip has shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** A finger rests on the middle of a view past the long-press timeout. */
    static void hold(View icon) {
        // A long press comes in touch mode.
        try {
            Object root = View.class.getMethod("getViewRootImpl").invoke(icon);
            java.lang.reflect.Method touchMode = root.getClass().getDeclaredMethod("ensureTouchModeLocally", boolean.class);
            touchMode.setAccessible(true);
            touchMode.invoke(root, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        icon.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
    }

    /** The dragging finger moves to a point of the view and rests there for the given time. */
    static void move(ClassicLauncherFragment classic, View over, int x, int y, long rest) {
        int[] at = new int[2];
        classic.getDragLayer().getDescendantLocation(over, at);
        long now = SystemClock.uptimeMillis();
        classic.getDragController().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, at[0] + x, at[1] + y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(rest));
        frame(classic);
    }

    /** The screen draws a frame (a scrolling view moves on in its draw). */
    public static void frame(ClassicLauncherFragment classic) {
        View root = classic.getView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The finger moves to a point of the view, rests a moment and lets go. */
    static void drop(ClassicLauncherFragment classic, View over, int x, int y) {
        move(classic, over, x, y, 100);
        int[] at = new int[2];
        classic.getDragLayer().getDescendantLocation(over, at);
        long now = SystemClock.uptimeMillis();
        DragController controller = classic.getDragController();
        controller.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        ClassicLauncherFragmentTest.waitFor(() -> !controller.isDragActive());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anIconDraggedToAFreeCellMovesThereAndIsSaved() {
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(3);
        View icon = ClassicLauncherFragmentTest.findApp(classic, "com.example.app0");
        CellLayout page = classic.workspace.getCellLayout(0);
        Rect cell = new Rect();
        page.cellToRect(3, 3, 1, 1, cell);
        drag(classic, icon, page, cell.centerX(), cell.centerY());

        View moved = ClassicLauncherFragmentTest.findApp(classic, "com.example.app0");
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) moved.getLayoutParams();
        assertEquals(3, lp.cellX);
        assertEquals(3, lp.cellY);
        ShortcutInfo info = (ShortcutInfo) moved.getTag();
        // The model saves the move on its own thread.
        ClassicLauncherFragmentTest.waitFor(() -> info.cellX == 3 && info.cellY == 3);
        assertEquals(3, info.cellX);
        assertEquals(3, info.cellY);
    }

    @Test
    public void anIconHeldAtTheEdgeTurnsThePageAndStaysOnTheNextOverARestart() {
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(3);
        CellLayout next = classic.workspace.addEmptyScreen();
        press(classic, ClassicLauncherFragmentTest.findApp(classic, "com.example.app0"));
        Workspace workspace = classic.workspace;
        move(classic, workspace, workspace.getWidth() - 2, workspace.getHeight() / 2, 1500);
        assertEquals(1, workspace.getCurrentScreen());
        Rect cell = new Rect();
        next.cellToRect(1, 2, 1, 1, cell);
        drop(classic, next, cell.centerX(), cell.centerY());

        ClassicLauncherFragment again = ClassicLauncherFragmentTest.startClassic(0);
        ClassicLauncherFragmentTest.waitFor(() -> ClassicLauncherFragmentTest.findApp(again, "com.example.app0") != null);
        View moved = ClassicLauncherFragmentTest.findApp(again, "com.example.app0");
        assertEquals(1, again.workspace.indexOfChild(again.workspace.getScreenForView(moved)));
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) moved.getLayoutParams();
        assertEquals(1, lp.cellX);
        assertEquals(2, lp.cellY);
    }

    @Test
    public void aSwipeTurnsThePageWithTheChosenScrollEffect() {
        // The fade effect (11) is chosen in the menu's scroll effect tab.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "vivo_launcher_scroll_type", 11);
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(1);
        Workspace workspace = classic.workspace;
        workspace.addEmptyScreen();
        int[] at = new int[2];
        workspace.getLocationInWindow(at);
        int x = at[0] + workspace.getWidth() - 20;
        int y = at[1] + workspace.getHeight() / 2;
        long now = SystemClock.uptimeMillis();
        View root = workspace.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x - 40, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_MOVE, x - workspace.getWidth() / 2, y, 0));
        frame(classic);
        // Half-way, the fade effect dims both pages; at rest the shown page is whole again.
        assertTrue(workspace.getChildAt(0).getAlpha() < 1f);
        assertTrue(workspace.getChildAt(1).getAlpha() < 1f);

        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x - workspace.getWidth() + 40, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        frame(classic);
        assertEquals(1, workspace.getCurrentScreen());
        assertEquals(workspace.getWidth(), workspace.getScrollX());
        assertEquals(1f, workspace.getChildAt(1).getAlpha(), 0f);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void withCycleScreensOnASwipePastTheLastPageShowsTheFirst() {
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(8);
        Workspace workspace = classic.workspace;
        workspace.addEmptyScreen();
        ClassicLauncherFragmentTest.openMenu(classic, "Settings");
        ClassicLauncherFragmentTest.tap(classic.getActivity().findViewById(com.vivo.launcher.R.id.preference_settings_classic_cycle));
        View root = workspace.getRootView();
        // BACK closes the settings panel, then the menu.
        for (int i = 0; i < 2; i++) {
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        int[] at = new int[2];
        workspace.getLocationInWindow(at);
        int y = at[1] + workspace.getHeight() / 2;
        for (int page : new int[] {1, 0}) {
            long now = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + workspace.getWidth() - 20, y, 0));
            for (int step = 1; step <= 4; step++) {
                root.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 50, MotionEvent.ACTION_MOVE,
                        at[0] + workspace.getWidth() - 20 - step * (workspace.getWidth() - 60) / 4, y, 0));
            }
            // Half-way, the page coming in is drawn: from the empty last page, the first with its icons.
            assertTrue(page == 1 || showsIcons(workspace));
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 250, MotionEvent.ACTION_UP, at[0] + 40, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            frame(classic);
            assertEquals(page, workspace.getCurrentScreen());
            assertEquals(page * workspace.getWidth(), workspace.getScrollX());
        }
    }

    /** Whether a coloured pixel (an icon's) is drawn in the view's part of the screen. */
    private static boolean showsIcons(View view) {
        View root = view.getRootView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int x = at[0]; x < at[0] + view.getWidth(); x += 2) {
            for (int y = at[1]; y < at[1] + view.getHeight(); y += 2) {
                int pixel = shot.getPixel(x, y);
                if (Math.abs(android.graphics.Color.red(pixel) - android.graphics.Color.green(pixel)) > 60) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void anIconAFullScreensThumbnailRefusedKeepsItsCellFromAnIconOfAnotherScreen() {
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(40);
        Workspace workspace = classic.workspace;
        CellLayout first = workspace.getCellLayout(0);
        assertEquals(false, workspace.getCellLayout(1).findVacantCell(new int[2], 1, 1));
        press(classic, first.getInnerLayout().getChildAt(0));
        View full = classic.workspacePreview.getChildAt(1);
        drop(classic, full, full.getWidth() / 2, full.getHeight() / 2);

        // A finger swipes to the third screen and drags an icon of it onto the first screen's thumbnail.
        int[] at = new int[2];
        workspace.getLocationInWindow(at);
        for (int turn = 0; turn < 2; turn++) {
            long now = SystemClock.uptimeMillis();
            for (int step = 0; step <= 5; step++) {
                int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                workspace.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + step * 50, action,
                        at[0] + workspace.getWidth() - 20 - step * (workspace.getWidth() - 60) / 5, at[1] + workspace.getHeight() / 2, 0));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            frame(classic);
        }
        assertEquals(2, workspace.getCurrentScreen());
        View moved = workspace.getCellLayout(2).getInnerLayout().getChildAt(0);
        press(classic, moved);
        View thumbnail = classic.workspacePreview.getChildAt(0);
        drop(classic, thumbnail, thumbnail.getWidth() / 2, thumbnail.getHeight() / 2);

        // Two icons never share a cell of the first screen.
        java.util.Set<String> cells = new java.util.HashSet<>();
        for (int i = 0; i < first.getInnerLayout().getChildCount(); i++) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) first.getInnerLayout().getChildAt(i).getLayoutParams();
            assertTrue(cells.add(lp.cellX + "," + lp.cellY));
        }
    }

    @Test
    public void anIconDraggedOntoTheDockLeavesThePage() {
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(3);
        View icon = ClassicLauncherFragmentTest.findApp(classic, "com.example.app1");
        ShortcutAppZone2 dock = classic.getShortcutAppZone();
        drag(classic, icon, dock, dock.getWidth() / 2, dock.getHeight() / 2);

        assertEquals(null, ClassicLauncherFragmentTest.findApp(classic, "com.example.app1"));
        assertEquals(1, dock.getChildCount());
        assertEquals(-101L, ((ShortcutInfo) dock.getChildAt(0).getTag()).container);
    }

    @Test
    public void anAppDraggedInsideTheDockTakesTheFirstPlaceAndKeepsItOverARestart() {
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(3);
        ShortcutAppZone2 dock = classic.getShortcutAppZone();
        for (int i = 0; i < 3; i++) {
            press(classic, ClassicLauncherFragmentTest.findApp(classic, "com.example.app" + i));
            move(classic, dock, dock.getWidth() - 40, dock.getHeight() / 2, 0);
            // The dock makes room after a moment, counted on the clock.
            int count = i + 1;
            ClassicLauncherFragmentTest.waitFor(() -> dock.getChildCount() == count);
            drop(classic, dock, dock.getWidth() - 40, dock.getHeight() / 2);
        }
        assertEquals("[app0, app1, app2]", dockOrder(dock));

        View first = dock.getChildAtCell(0);
        press(classic, dock.getChildAtCell(2));
        // Held at the first icon's edge, not on the icon (that would make a folder).
        move(classic, first, 5, first.getHeight() / 2, 0);
        ClassicLauncherFragmentTest.waitFor(() -> dockOrder(dock).equals("[app2, app0, app1]"));
        drop(classic, first, 5, first.getHeight() / 2);
        assertEquals("[app2, app0, app1]", dockOrder(dock));

        ShortcutAppZone2 again = ClassicLauncherFragmentTest.startClassic(0).getShortcutAppZone();
        ClassicLauncherFragmentTest.waitFor(() -> again.getChildCount() == 3);
        assertEquals("[app2, app0, app1]", dockOrder(again));
    }

    @Test
    public void anAppInTheDockStartsAndAFolderInTheDockOpensOnATap() {
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(3);
        View target = ClassicLauncherFragmentTest.findApp(classic, "com.example.app1");
        drag(classic, ClassicLauncherFragmentTest.findApp(classic, "com.example.app0"), target, target.getWidth() / 2, target.getHeight() / 2);
        ShortcutAppZone2 dock = classic.getShortcutAppZone();
        // app2 and the folder app0 and app1 made, on the first page
        View[] items = {ClassicLauncherFragmentTest.findApp(classic, "com.example.app2"), FolderTest.folderIcon(classic)};
        for (int i = 0; i < 2; i++) {
            press(classic, items[i]);
            move(classic, dock, dock.getWidth() - 40, dock.getHeight() / 2, 0);
            int count = i + 1;
            ClassicLauncherFragmentTest.waitFor(() -> dock.getChildCount() == count);
            drop(classic, dock, dock.getWidth() - 40, dock.getHeight() / 2);
        }
        assertEquals(2, dock.getChildCount());

        // A finger taps the app of the dock, then its folder.
        ClassicLauncherFragmentTest.tap(dock.getChildAtCell(0));
        android.content.Intent started = shadowOf(classic.getActivity()).getNextStartedActivity();
        assertEquals("com.example.app2", started == null ? null : started.getComponent().getPackageName());
        ClassicLauncherFragmentTest.tap(dock.getChildAtCell(1));
        assertTrue(classic.isUserFolderOpen());
    }

    /** The apps of the dock from left to right. */
    private static String dockOrder(ShortcutAppZone2 dock) {
        java.util.List<String> apps = new java.util.ArrayList<>();
        for (int i = 0; i < dock.getChildCount(); i++) {
            ShortcutInfo app = (ShortcutInfo) dock.getChildAtCell(i).getTag();
            apps.add(app.intent.getComponent().getPackageName().substring("com.example.".length()));
        }
        return apps.toString();
    }

    @Test
    public void anIconDraggedOntoTheDeleteBarAsksToUninstallItsApp() {
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(3);
        drag(classic, ClassicLauncherFragmentTest.findApp(classic, "com.example.app2"), classic.getDeleteDropTarget(), 20, 20);

        android.content.Intent uninstall = shadowOf(classic.getActivity()).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.app2", uninstall.getDataString());
    }
}

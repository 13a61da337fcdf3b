/*
 * Exercises the widget tab of the classic menu through the shared launcher helpers and through
 * synthetic touch events dispatched to views. openWidgetTab opens the menu and waits for the
 * entries. placed and hasWidget scan workspace pages for hosted widgets. swipe and bringIntoView
 * act as a finger turning pages. pickSystemWidget plays the system picker: it binds a fake clock
 * provider to the launcher's id and hands the result back. The tests depend on the main looper
 * being idled, or on waitFor, between each gesture and its checks.
 */
package com.vivo.launcher.classic.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.launcher.R;
import com.vivo.launcher.classic.AppWidgetResizeFrame;
import com.vivo.launcher.classic.CellLayout;
import com.vivo.launcher.classic.ClassicLauncherFragment;
import com.vivo.launcher.classic.ClassicLauncherFragmentTest;
import com.vivo.launcher.classic.Workspace;
import com.vivo.launcher.classic.WorkspaceTest;
import com.vivo.launcher.model.FavoritesColumns;
import com.vivo.launcher.spirit.AppWidgetItemInfo;
import com.vivo.launcher.spirit.CustomWidgetInfo;
import com.vivo.launcher.spirit.InnerWidgetHostView;
import com.vivo.launcher.spirit.LauncherAppWidgetHostView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The widget tab of the classic menu: each inner widget is placed by a tap and by a drag, and the
 * pages still turn; a tap on the photo frame puts it on a page, hosted with its layout, and opens
 * its settings screen with its inner widget id; a widget chosen in the system picker lands on the
 * page in a see-through resize frame whose handles change its span, and the pages turn and the
 * launcher restarts with it.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MenuWidgetFragmentTest {
    @Test
    public void tappingThePhotoFramePlacesItOnThePageAndOpensItsSettings() {
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(1);
        ViewGroup[] items = openWidgetTab(classic);
        View frame = null;
        // Every entry is scanned and the last one whose AppItemInfo key names the photo frame is
        // kept; untagged entries are skipped. If none matches, frame stays null and the click
        // throws.
        for (int i = 0; i < items[0].getChildCount(); i++) {
            Object tag = items[0].getChildAt(i).getTag();
            if (tag != null && "inner_appwidget_photo_frame1".equals(((com.vivo.launcher.classic.AppItemInfo) tag).key)) {
                frame = items[0].getChildAt(i);
            }
        }
        frame.performClick();

        // A one-element array lets the lambda hand the found view back, since a lambda can only
        // capture effectively final locals.
        InnerWidgetHostView[] host = new InnerWidgetHostView[1];
        ClassicLauncherFragmentTest.waitFor(() -> {
            // Every page is searched because the page the tap lands the widget on is not fixed
            // here. The last InnerWidgetHostView found is kept.
            for (int p = 0; p < classic.getWorkspace().getScreenCount(); p++) {
                ViewGroup page = classic.getWorkspace().getCellLayout(p).getInnerLayout();
                for (int i = 0; i < page.getChildCount(); i++) {
                    if (page.getChildAt(i) instanceof InnerWidgetHostView) {
                        host[0] = (InnerWidgetHostView) page.getChildAt(i);
                    }
                }
            }
            return host[0] != null;
        });
        assertNotNull(host[0].findViewById(R.id.photo));
        CustomWidgetInfo info = (CustomWidgetInfo) host[0].getTag();
        // getNextStartedActivity pops the oldest recorded start, so the settings screen must be
        // the first activity started after the tap.
        Intent settings = shadowOf(classic.getActivity()).getNextStartedActivity();
        assertEquals("com.vivo.launcher.appwidget.photoframe.PhotoWidgetConfigure", settings.getComponent().getClassName());
        // -1 is only the fallback for a missing extra. The check passes only if the intent carries
        // the same inner id as the hosted widget's info.
        assertEquals(info.innerWidgetId, settings.getIntExtra("innerAppWidgetId", -1));
    }

    /** The MENU key opens the menu, and a finger taps its widget tab; waits for its entries. */
    private static ViewGroup[] openWidgetTab(ClassicLauncherFragment classic) {
        ClassicLauncherFragmentTest.openMenu(classic, "Widgets");
        ViewGroup[] items = new ViewGroup[1];
        // The assignment inside the condition refreshes items[0] on every poll. More than one
        // child is required before the entries count as loaded.
        ClassicLauncherFragmentTest.waitFor(() -> (items[0] = (ViewGroup) classic.getView().findViewById(R.id.menu_items_view)) != null
                && items[0].getChildCount() > 1);
        return items;
    }

    /** The inner widgets of the given key on the pages. */
    private static int placed(ClassicLauncherFragment classic, String key) {
        // Counts instead of testing presence, so a tap and a later drag can be told apart: the
        // count is 1 after the tap and 2 after the drag.
        int count = 0;
        for (int p = 0; p < classic.getWorkspace().getScreenCount(); p++) {
            ViewGroup page = classic.getWorkspace().getCellLayout(p).getInnerLayout();
            for (int i = 0; i < page.getChildCount(); i++) {
                Object tag = page.getChildAt(i).getTag();
                // Children without a CustomWidgetInfo tag, such as apps or system widgets, add
                // nothing to the count.
                count += tag instanceof CustomWidgetInfo && key.equals(((CustomWidgetInfo) tag).key) ? 1 : 0;
            }
        }
        return count;
    }

    /** A finger swipes the entries of the tab one page on while the entry is off the tab's page. */
    private static void bringIntoView(ClassicLauncherFragment classic, ViewGroup items, View entry) {
        int[] at = new int[2];
        items.getLocationInWindow(at);
        // An entry is off the tab's page when its left edge, less the scroll, is at least the
        // strip width. For example, width 720, left 800 and scroll 0 give 800 >= 720, so a swipe
        // follows. At most five swipes are tried.
        for (int i = 0; i < 5 && entry.getLeft() - items.getScrollX() >= items.getWidth(); i++) {
            // The finger starts 10 pixels inside the right edge and travels width minus 20 to the
            // left. It ends 10 pixels inside the left edge, so the whole gesture stays on the
            // strip.
            swipe(classic, at[0] + items.getWidth() - 10, at[1] + items.getHeight() / 2, items.getWidth() - 20);
        }
    }

    /** A finger moves from the point the given distance to the left and lets go. */
    private static void swipe(ClassicLauncherFragment classic, int x, int y, int distance) {
        View root = classic.getView().getRootView();
        // All events share this down time, and each event time is an offset from it.
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            // Four moves reach quarter steps of the distance, 50 ms apart. A distance of 360 gives
            // x-90, x-180, x-270 and x-360.
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 50, MotionEvent.ACTION_MOVE, x - distance * step / 4, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 250, MotionEvent.ACTION_UP, x - distance, y, 0));
        // Advances the main looper by 600 ms of virtual time so scrolling and posted runnables
        // started by the release can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The pages settle in the next frame.
        WorkspaceTest.frame(classic);
    }

    @Test
    public void eachInnerWidgetIsPlacedByTapAndByDragAndThePagesSwipeAfterwards() {
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(0);
        Workspace workspace = classic.getWorkspace();
        // The loop swipes keys.length + 1 = 7 times, from page 0 to page 7, so at least eight
        // pages are needed.
        while (workspace.getScreenCount() < 8) {
            workspace.addEmptyScreen();
        }
        ViewGroup items = openWidgetTab(classic)[0];
        View root = items.getRootView();
        int[] at = new int[2];
        classic.getView().findViewById(R.id.menu_host).getLocationInWindow(at);
        // The drop point is 20 pixels above the top of the menu host, in window coordinates.
        int aboveMenu = at[1] - 20;
        workspace.getLocationInWindow(at);
        String[] keys = {"clock", "weather", "music", "switcher", "clear", "photo_frame1"};
        // The extra pass after the last key only swipes, which checks that the pages still turn
        // once all six widgets are placed.
        for (int w = 0; w <= keys.length; w++) {
            // A finger turns to the next, empty page, also after a widget was added.
            swipe(classic, at[0] + workspace.getWidth() - 20, at[1] + workspace.getHeight() / 3, workspace.getWidth() / 2);
            // Every swipe must move exactly one page: pass w ends on screen w + 1.
            assertEquals(w + 1, workspace.getCurrentScreen());
            if (w == keys.length) {
                break;
            }
            String key = "inner_appwidget_" + keys[w];
            // The entries are expected in the same order as keys, so entry w belongs to keys[w].
            View entry = items.getChildAt(w);
            assertEquals(key, ((com.vivo.launcher.classic.AppItemInfo) entry.getTag()).key);
            bringIntoView(classic, items, entry);
            ClassicLauncherFragmentTest.tap(entry);
            ClassicLauncherFragmentTest.waitFor(() -> placed(classic, key) == 1);
            // The key is the assertion message, so a failure names the widget.
            assertEquals(key, 1, placed(classic, key));

            // Held, the entry is dragged up onto the page, just above the menu, and let go.
            WorkspaceTest.press(classic, entry);
            // No DOWN is sent here; the moves and the release continue the gesture that press
            // began.
            long now = SystemClock.uptimeMillis();
            int x = at[0] + workspace.getWidth() / 2;
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, aboveMenu - 40, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, aboveMenu, 0));
            // The main looper runs 100 ms between reaching the drop point and the release.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, aboveMenu, 0));
            // The drag adds a second copy of the same key, so the count rises from 1 to 2.
            ClassicLauncherFragmentTest.waitFor(() -> placed(classic, key) == 2);
            assertEquals(key, 2, placed(classic, key));
            ClassicLauncherFragmentTest.screenshot(root, "widgets-placed-" + keys[w]);
        }
    }

    /**
     * A finger taps the tab's system widget entry, and the system picker binds a clock widget
     * (2 x 1 cells, resizable) to the id; returns the resize frame around it on the page.
     */
    private static AppWidgetResizeFrame pickSystemWidget(ClassicLauncherFragment classic) {
        ViewGroup items = openWidgetTab(classic)[0];
        // The system widget entry is taken to be the last child of the strip.
        View more = items.getChildAt(items.getChildCount() - 1);
        bringIntoView(classic, items, more);
        ClassicLauncherFragmentTest.tap(more);
        // The intent recorded with the request is passed back unchanged in receiveResult, so the
        // result is matched to that request.
        Intent pick = shadowOf(classic.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());

        // The id the launcher allocated for the picker; -1 only if the extra is missing.
        int id = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName("com.example.clock", "com.example.clock.Widget");
        clock.minWidth = 100;
        clock.minHeight = 50;
        clock.resizeMode = AppWidgetProviderInfo.RESIZE_BOTH;
        // The provider is bound to the id in the shadow manager before the result arrives, so any
        // lookup of that id finds the clock.
        shadowOf(AppWidgetManager.getInstance(classic.getActivity())).addBoundWidget(id, clock);
        shadowOf(classic.getActivity()).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // Idling runs the work that the result posted to the main looper before the drag layer is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();

        AppWidgetResizeFrame frame = null;
        // The last AppWidgetResizeFrame child of the drag layer is returned, or null if there is
        // none.
        ViewGroup layer = classic.getDragLayer();
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (layer.getChildAt(i) instanceof AppWidgetResizeFrame) {
                frame = (AppWidgetResizeFrame) layer.getChildAt(i);
            }
        }
        return frame;
    }

    @Test
    public void aSystemWidgetOnAPageShowsThroughItsFrameAndThePagesTurnAndRestartWithIt() {
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(1);
        Workspace workspace = classic.getWorkspace();
        // The extra page gives the later swipe somewhere to go.
        workspace.addEmptyScreen();
        AppWidgetResizeFrame frame = pickSystemWidget(classic);
        // The id is kept so the same widget can be recognised after the restart.
        int id = frame.getWidgetView().getAppWidgetId();

        // The middle of the frame shows what lies under it, as without the frame.
        View root = classic.getView().getRootView();
        int[] at = new int[2];
        frame.getLocationInWindow(at);
        int x = at[0] + frame.getWidth() / 2;
        int y = at[1] + frame.getHeight() / 2;
        ClassicLauncherFragmentTest.screenshot(root, "system-widget-frame");
        // The screenshot file is read back and sampled at the frame's centre. Window coordinates
        // double as bitmap pixels because the capture covers the root view.
        int framed = BitmapFactory.decodeFile("target/system-widget-frame.png").getPixel(x, y);
        frame.setVisibility(View.GONE);
        ClassicLauncherFragmentTest.screenshot(root, "system-widget-frame");
        // The same pixel with the frame hidden must match, so the frame's middle adds nothing to
        // what lies beneath it.
        assertEquals(BitmapFactory.decodeFile("target/system-widget-frame.png").getPixel(x, y), framed);
        frame.setVisibility(View.VISIBLE);
        // The last capture overwrites the file again, leaving it with the frame shown.
        ClassicLauncherFragmentTest.screenshot(root, "system-widget-frame");

        // A finger turns the page, below the widget.
        classic.getView().findViewById(R.id.menu_host).getLocationInWindow(at);
        // The swipe runs 30 pixels above the menu host.
        y = at[1] - 30;
        workspace.getLocationInWindow(at);
        swipe(classic, at[0] + workspace.getWidth() - 20, y, workspace.getWidth() / 2);
        // Swiping from page 0 must land on page 1.
        assertEquals(1, workspace.getCurrentScreen());

        // A fresh launcher fragment is started, and the widget must be back on its first page
        // under the same app widget id.
        ClassicLauncherFragment again = ClassicLauncherFragmentTest.startClassic(0);
        ClassicLauncherFragmentTest.waitFor(() -> hasWidget(again, id));
        assertTrue(hasWidget(again, id));
    }

    private static boolean hasWidget(ClassicLauncherFragment classic, int id) {
        // Only page 0 is searched, and any LauncherAppWidgetHostView with a matching id counts.
        ViewGroup page = classic.getWorkspace().getCellLayout(0).getInnerLayout();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof LauncherAppWidgetHostView
                    && ((LauncherAppWidgetHostView) page.getChildAt(i)).getAppWidgetId() == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aSystemWidgetFromThePickerIsResizedByItsBottomHandleAndTheSpanIsSaved() {
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(1);
        AppWidgetResizeFrame frame = pickSystemWidget(classic);
        LauncherAppWidgetHostView widget = frame.getWidgetView();
        AppWidgetItemInfo info = (AppWidgetItemInfo) widget.getTag();
        assertEquals(1, info.spanY);
        // The bottom handle is pulled one row down.
        CellLayout page = classic.getWorkspace().getScreenForView(widget);
        // One row is a cell height plus the gap between rows. A cell of 100 and a gap of 10 give
        // 110 pixels, and pulling by that grows spanY by one.
        int pitch = page.getCellHeight() + page.getHeightGap();
        int x = frame.getWidth() / 2;
        // The events go straight to the frame, so x and y are frame-local; y lies 5 pixels above
        // the bottom edge, on the bottom handle.
        int y = frame.getHeight() - 5;
        long now = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y + pitch, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y + pitch, 0));

        // The layout params are read right after the release, while the stored span is only
        // awaited afterwards.
        assertEquals(2, ((CellLayout.LayoutParams) widget.getLayoutParams()).spanY);
        ClassicLauncherFragmentTest.waitFor(() -> savedSpanY(classic, info) == 2);
        assertEquals(2, savedSpanY(classic, info));
    }

    private static int savedSpanY(ClassicLauncherFragment classic, AppWidgetItemInfo info) {
        try (Cursor row = classic.getActivity().getContentResolver().query(FavoritesColumns.getItemUri(info.itemId), null, null, null, null)) {
            // Returns -1 when the item's row is missing. Try-with-resources closes the cursor on
            // every path.
            return row.moveToFirst() ? row.getInt(row.getColumnIndexOrThrow("spanY")) : -1;
        }
    }
}

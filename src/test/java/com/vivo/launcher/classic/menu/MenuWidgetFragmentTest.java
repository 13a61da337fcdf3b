package com.vivo.launcher.classic.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.launcher.R;
import com.vivo.launcher.classic.AppWidgetResizeFrame;
import com.vivo.launcher.classic.CellLayout;
import com.vivo.launcher.classic.ClassicLauncher2;
import com.vivo.launcher.classic.ClassicLauncher2Test;
import com.vivo.launcher.model.FavoritesColumns;
import com.vivo.launcher.spirit.AppWidgetItemInfo;
import com.vivo.launcher.spirit.CustomWidgetInfo;
import com.vivo.launcher.spirit.InnerWidgetHostView;
import com.vivo.launcher.spirit.LauncherAppWidgetHostView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The widget tab of the classic menu: a tap on the photo frame puts it on a page, hosted
 * with its layout, and opens its settings screen with its inner widget id; a widget chosen in the
 * system picker lands on the page with a resize frame whose handles change its span.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuWidgetFragmentTest {
    @Test
    public void tappingThePhotoFramePlacesItOnThePageAndOpensItsSettings() {
        ClassicLauncher2 classic = ClassicLauncher2Test.startClassic(1);
        ViewGroup[] items = openWidgetTab(classic);
        View frame = null;
        for (int i = 0; i < items[0].getChildCount(); i++) {
            Object tag = items[0].getChildAt(i).getTag();
            if (tag != null && "inner_appwidget_photo_frame1".equals(((com.vivo.launcher.classic.AppItemInfo) tag).key)) {
                frame = items[0].getChildAt(i);
            }
        }
        frame.performClick();

        InnerWidgetHostView[] host = new InnerWidgetHostView[1];
        ClassicLauncher2Test.waitFor(() -> {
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
        Intent settings = shadowOf(classic.getActivity()).getNextStartedActivity();
        assertEquals("com.vivo.launcher.appwidget.photoframe.PhotoWidgetConfigure", settings.getComponent().getClassName());
        assertEquals(info.innerWidgetId, settings.getIntExtra("innerAppWidgetId", -1));
    }

    /** Opens the menu's widget tab and waits for its entries. */
    private static ViewGroup[] openWidgetTab(ClassicLauncher2 classic) {
        classic.prepareOptionsMenu();
        ((TabMenuHost) classic.getView().findViewById(R.id.menu_host)).showTabByIndex(2, false);
        ViewGroup[] items = new ViewGroup[1];
        ClassicLauncher2Test.waitFor(() -> (items[0] = (ViewGroup) classic.getView().findViewById(R.id.menu_items_view)) != null
                && items[0].getChildCount() > 1);
        return items;
    }

    @Test
    public void aSystemWidgetFromThePickerIsResizedByItsBottomHandleAndTheSpanIsSaved() {
        ClassicLauncher2 classic = ClassicLauncher2Test.startClassic(1);
        ViewGroup[] items = openWidgetTab(classic);
        items[0].getChildAt(items[0].getChildCount() - 1).performClick();
        Intent pick = shadowOf(classic.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());

        // The system picker binds the chosen clock widget (2 x 1 cells, resizable) to the id.
        int id = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName("com.example.clock", "com.example.clock.Widget");
        clock.minWidth = 100;
        clock.minHeight = 50;
        clock.resizeMode = AppWidgetProviderInfo.RESIZE_BOTH;
        shadowOf(AppWidgetManager.getInstance(classic.getActivity())).addBoundWidget(id, clock);
        shadowOf(classic.getActivity()).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        AppWidgetResizeFrame frame = null;
        ViewGroup layer = classic.getDragLayer();
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (layer.getChildAt(i) instanceof AppWidgetResizeFrame) {
                frame = (AppWidgetResizeFrame) layer.getChildAt(i);
            }
        }
        LauncherAppWidgetHostView widget = frame.getWidgetView();
        AppWidgetItemInfo info = (AppWidgetItemInfo) widget.getTag();
        assertEquals(1, info.spanY);
        // The bottom handle is pulled one row down.
        CellLayout page = classic.getWorkspace().getScreenForView(widget);
        int pitch = page.getCellHeight() + page.getHeightGap();
        int x = frame.getWidth() / 2;
        int y = frame.getHeight() - 5;
        long now = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y + pitch, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y + pitch, 0));

        assertEquals(2, ((CellLayout.LayoutParams) widget.getLayoutParams()).spanY);
        ClassicLauncher2Test.waitFor(() -> savedSpanY(classic, info) == 2);
        assertEquals(2, savedSpanY(classic, info));
    }

    private static int savedSpanY(ClassicLauncher2 classic, AppWidgetItemInfo info) {
        try (Cursor row = classic.getActivity().getContentResolver().query(FavoritesColumns.getItemUri(info.itemId), null, null, null, null)) {
            return row.moveToFirst() ? row.getInt(row.getColumnIndexOrThrow("spanY")) : -1;
        }
    }
}

/*
 * Drives the all-apps layer through the real home activity under Robolectric. install first
 * touches the favorites provider, then registers fake launchable apps with the package manager.
 * start builds the activity and pumps the main looper until the layer has pages, and touch sends
 * MotionEvents through the decor view as the window would. The tests open the layer from the
 * options menu and tap an app to launch it, drag an icon to another cell and check the order
 * survives a new activity, and check that a given label shows in full. order reads the first
 * page's cells as component names, or titles where a cell has no intent.
 */
package com.vivo.launcher.allapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import com.vivo.launcher.Launcher;
import com.vivo.launcher.model.LauncherModel;
import com.vivo.launcher.model.LauncherPreconfigParser;
import com.vivo.launcher.model.FavoritesColumns;
import com.vivo.launcher.spirit.ShortcutIcon;
import com.vivo.launcher.spirit.ShortcutInfo;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllAppsLayerTest {
    private static Launcher start() throws InterruptedException {
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        // Up to 1000 rounds of 5 ms, about 5 s; it returns the launcher even if the layer is still
        // empty and leaves the failure to the caller's assertions.
        for (int i = 0; i < 1000 && launcher.getAllAppsLayer().getChildCount() == 0; i++) {
            // A device's main thread always has work coming in; it runs the model's idle binds.
            new Handler(Looper.getMainLooper()).post(() -> { });
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return launcher;
    }

    /** Installs count apps com.test.appN; the first ones take the labels given. */
    private static void install(int count, String... labels) throws Exception {
        // The system creates the provider, which reads the preconfig, before the activity.
        RuntimeEnvironment.getApplication().getContentResolver().query(FavoritesColumns.CONTENT_URI, null, null, null, null).close();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        for (int i = 0; i < count; i++) {
            ComponentName app = new ComponentName("com.test.app" + i, "com.test.app" + i + ".Main");
            // Apps past the given labels get a null nonLocalizedLabel; install(1, "Pocket Phone")
            // labels only com.test.app0.
            pm.addActivityIfNotPresent(app).nonLocalizedLabel = i < labels.length ? labels[i] : null;
            pm.addIntentFilterForActivity(app, filter);
        }
    }

    @Test
    public void allAppsOpensFromTheMenuPagedAndATapLaunchesTheApp() throws Exception {
        install(20);
        int apps = 3; // the inner shortcuts: theme centre, feedback, app store
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (android.content.pm.ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            // Counts each resolved launcher activity that the model does not exclude, on top of
            // the three inner shortcuts.
            apps += LauncherModel.isExcludedComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name)) ? 0 : 1;
        }
        Launcher launcher = start();
        AllAppsLayer layer = launcher.getAllAppsLayer();

        Menu menu = new PopupMenu(launcher, launcher.getDragLayer()).getMenu();
        launcher.onCreateOptionsMenu(menu);
        // Selecting the item with id 4 is what opens the layer here, as the following assertions
        // check.
        launcher.onOptionsItemSelected(menu.findItem(4));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(layer.isAnimating());
        assertEquals(View.VISIBLE, ((View) layer.getParent()).getVisibility());
        // Pages are the ceiling of apps per page count; with 23 apps and 16 per page, (23 - 1) /
        // 16 + 1 = 2.
        assertEquals((apps - 1) / LauncherPreconfigParser.getAppLayerItemCount() + 1, layer.getChildCount());
        // Cells 0 to 2 hold the inner shortcuts counted above, so cell 3 is the first installed
        // app.
        View icon = ((AllAppsScreen) layer.getChildAt(0)).getChildAtCell(3); // after the inner shortcuts
        touch(launcher, MotionEvent.ACTION_DOWN, icon);
        touch(launcher, MotionEvent.ACTION_UP, icon);
        shadowOf(Looper.getMainLooper()).idle();
        // The started activity must be the component in the tapped icon's intent.
        assertEquals(((ShortcutInfo) icon.getTag()).intent.getComponent(),
                shadowOf(launcher).getNextStartedActivity().getComponent());
    }

    /** A finger at the middle of the view, through the window as the screen hands it on. */
    private static void touch(Launcher launcher, int action, View at) {
        int[] xy = new int[2];
        at.getLocationInWindow(xy);
        // Window coordinates of the view's centre, matching what dispatchTouchEvent on the decor
        // view expects.
        touch(launcher, action, xy[0] + at.getWidth() / 2, xy[1] + at.getHeight() / 2);
    }

    private static void touch(Launcher launcher, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are both now, with meta state 0; each call builds a single-pointer
        // event.
        launcher.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void aDraggedOrderIsKeptAfterARestart() throws Exception {
        install(3);
        Launcher launcher = start();
        launcher.toggleAllAppsLayer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AllAppsLayer layer = launcher.getAllAppsLayer();
        AllAppsScreen page = (AllAppsScreen) layer.getChildAt(0);
        List<String> before = order(layer);
        View dragged = page.getChildAtCell(0);
        int[] third = new int[2];
        page.getChildAtCell(2).getLocationInWindow(third);
        // Aims at the third cell's centre, taking a cell to be the size of the dragged icon.
        third[0] += dragged.getWidth() / 2;
        third[1] += dragged.getHeight() / 2;
        touch(launcher, MotionEvent.ACTION_DOWN, dragged);
        Thread.sleep(150); // the icon's long-press trigger reads the wall clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(launcher.getDragController().isDragging());
        // the first move hands the touch from the icon to the drag, the next ones move it
        for (int i = 0; i < 3; i++) {
            touch(launcher, MotionEvent.ACTION_MOVE, third[0], third[1]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // the icons make room under the finger while the drag runs
        assertEquals(dragged, page.getChildAtCell(2));
        screenshot(launcher, "target/all-apps-drag.png");
        touch(launcher, MotionEvent.ACTION_UP, third[0], third[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the long press flipped the icon; its badge comes back only with a count
        assertEquals(View.GONE, ((ShortcutIcon) dragged).notificationView.getVisibility());
        List<String> after = order(layer);
        // The first icon moved to the third cell and the second shifted forward into the first.
        assertEquals(before.get(0), after.get(2));
        assertEquals(before.get(1), after.get(0));

        // A fresh activity must read back the saved order unchanged.
        assertEquals(after, order(start().getAllAppsLayer()));
    }

    private static void screenshot(Launcher launcher, String file) throws Exception {
        View root = launcher.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the PNG goes under target/, the build
        // output folder.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aShortTitleShowsWhole() throws Exception {
        install(1, "Pocket Phone");
        Launcher launcher = start();
        launcher.toggleAllAppsLayer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AllAppsLayer layer = launcher.getAllAppsLayer();
        // String.valueOf on the ComponentName gives the same form that order records, so indexOf
        // finds the app's cell.
        int at = order(layer).indexOf(String.valueOf(new ComponentName("com.test.app0", "com.test.app0.Main")));
        ShortcutIcon icon = (ShortcutIcon) ((AllAppsScreen) layer.getChildAt(0)).getChildAtCell(at);
        assertEquals("Pocket Phone", icon.titleView.getText().toString());
    }

    private static List<String> order(AllAppsLayer layer) {
        AllAppsScreen page = (AllAppsScreen) layer.getChildAt(0);
        List<String> order = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            ShortcutInfo info = (ShortcutInfo) page.getChildAtCell(i).getTag();
            // Cells without an intent are recorded by title so that they still hold a place in the
            // order.
            order.add(String.valueOf(info.intent == null ? info.title : info.intent.getComponent()));
        }
        return order;
    }
}

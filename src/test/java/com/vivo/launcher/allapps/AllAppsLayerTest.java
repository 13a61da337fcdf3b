package com.vivo.launcher.allapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.vivo.launcher.DragObject;
import com.vivo.launcher.Launcher;
import com.vivo.launcher.model.LauncherModel;
import com.vivo.launcher.model.LauncherPreconfigParser;
import com.vivo.launcher.model.FavoritesColumns;
import com.vivo.launcher.spirit.ShortcutInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AllAppsLayerTest {
    private static Launcher start() throws InterruptedException {
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        for (int i = 0; i < 1000 && launcher.getAllAppsLayer().getChildCount() == 0; i++) {
            // A device's main thread always has work coming in; it runs the model's idle binds.
            new Handler(Looper.getMainLooper()).post(() -> { });
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return launcher;
    }

    private static void install(int count) throws Exception {
        // The system creates the provider, which reads the preconfig, before the activity.
        RuntimeEnvironment.getApplication().getContentResolver().query(FavoritesColumns.CONTENT_URI, null, null, null, null).close();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        for (int i = 0; i < count; i++) {
            ComponentName app = new ComponentName("com.test.app" + i, "com.test.app" + i + ".Main");
            pm.addActivityIfNotPresent(app);
            pm.addIntentFilterForActivity(app, filter);
        }
    }

    @Test
    public void allAppsOpensFromTheMenuPagedAndATapLaunchesTheApp() throws Exception {
        install(20);
        int apps = 3; // the inner shortcuts: theme centre, feedback, app store
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (android.content.pm.ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            apps += LauncherModel.isExcludedComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name)) ? 0 : 1;
        }
        Launcher launcher = start();
        AllAppsLayer layer = launcher.getAllAppsLayer();

        Menu menu = new PopupMenu(launcher, launcher.getDragLayer()).getMenu();
        launcher.onCreateOptionsMenu(menu);
        launcher.onOptionsItemSelected(menu.findItem(4));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(layer.isAnimating());
        assertEquals(View.VISIBLE, ((View) layer.getParent()).getVisibility());
        assertEquals((apps - 1) / LauncherPreconfigParser.getAppLayerItemCount() + 1, layer.getChildCount());
        View icon = ((AllAppsScreen) layer.getChildAt(0)).getChildAtCell(3); // after the inner shortcuts
        icon.performClick();
        assertEquals(((ShortcutInfo) icon.getTag()).intent.getComponent(),
                shadowOf(launcher).getNextStartedActivity().getComponent());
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
        DragObject drag = new DragObject();
        drag.dragInfo = dragged.getTag();
        drag.dragX = page.getWidth();
        drag.dragY = page.getHeight();
        layer.onDragOver(drag);
        layer.onItemDropped(layer, drag, true);
        List<String> after = order(layer);
        assertNotEquals(before, after);

        assertEquals(after, order(start().getAllAppsLayer()));
    }

    private static List<String> order(AllAppsLayer layer) {
        AllAppsScreen page = (AllAppsScreen) layer.getChildAt(0);
        List<String> order = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            ShortcutInfo info = (ShortcutInfo) page.getChildAtCell(i).getTag();
            order.add(String.valueOf(info.intent == null ? info.title : info.intent.getComponent()));
        }
        return order;
    }
}

package com.vivo.launcher.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.vivo.launcher.Launcher;
import com.vivo.launcher.spirit.ShortcutInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The classic home screen, started as the stored mode: the installed apps fill its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicLauncher2Test {
    /** Installs apps, stores the classic mode and starts the home screen. */
    public static ClassicLauncher2 startClassic(int apps) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (int i = 0; i < apps; i++) {
            ComponentName c = new ComponentName("com.example.app" + i, "com.example.app" + i + ".Main");
            pm.addActivityIfNotPresent(c);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(c, filter);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("com.vivo.vivolauncher.prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("pref.vivo.launcher.launch_scene", false).commit();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        ClassicLauncher2 classic = (ClassicLauncher2) launcher.getCurrentFragment();
        // The model loads on its own thread and binds in chunks.
        String last = "com.example.app" + (apps - 1);
        waitFor(() -> !classic.isWorkspaceLoading() && !launcher.getModel().isLoaderActive()
                && (apps == 0 || findApp(classic, last) != null));
        return classic;
    }

    public static void waitFor(java.util.function.BooleanSupplier done) {
        // The model's thread runs in real time, so the wait is bounded by the clock.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The view of the app of the given package on the pages. */
    public static View findApp(ClassicLauncher2 classic, String pkg) {
        for (int i = 0; i < classic.workspace.getScreenCount(); i++) {
            CellLayout2 inner = classic.workspace.getCellLayout(i).getInnerLayout();
            for (int j = 0; j < inner.getChildCount(); j++) {
                Object tag = inner.getChildAt(j).getTag();
                if (tag instanceof ShortcutInfo && ((ShortcutInfo) tag).intent != null
                        && pkg.equals(((ShortcutInfo) tag).intent.getComponent().getPackageName())) {
                    return inner.getChildAt(j);
                }
            }
        }
        return null;
    }

    @Test
    public void classicModeShowsTheAppsOnItsPagesAndKeepsTheirCellsOverARestart() {
        ClassicLauncher2 classic = startClassic(6);
        assertEquals(View.VISIBLE, classic.getDockBar().getVisibility());
        View app = findApp(classic, "com.example.app5");
        assertNotNull(app);
        assertTrue(classic.workspace.getCellLayout(0).getInnerLayout().getChildCount() >= 6);
        CellLayout.LayoutParams cell = (CellLayout.LayoutParams) app.getLayoutParams();

        ClassicLauncher2 again = startClassic(0);
        waitFor(() -> findApp(again, "com.example.app5") != null);
        CellLayout.LayoutParams after = (CellLayout.LayoutParams) findApp(again, "com.example.app5").getLayoutParams();
        assertEquals(cell.cellX, after.cellX);
        assertEquals(cell.cellY, after.cellY);
    }
}

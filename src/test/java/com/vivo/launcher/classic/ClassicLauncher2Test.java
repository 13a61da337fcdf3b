package com.vivo.launcher.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
@org.robolectric.annotation.Config(shadows = com.vivo.launcher.theme.classictheme.VivoThemeTest.WallpaperShadow.class)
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

    /** The MENU key is pressed and let go on the home screen. */
    public static void pressMenu(ClassicLauncher2 classic) {
        View decor = classic.getActivity().getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The MENU key opens the tab menu, and a finger taps its entry or tab of the given title. */
    public static void openMenu(ClassicLauncher2 classic, String title) {
        pressMenu(classic);
        tap(findText(classic.getView().findViewById(com.vivo.launcher.R.id.menu_host), title));
    }

    /** A finger taps the middle of the view. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The shown view under the root whose text is the given one, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view is drawn into target/<name>.png. */
    public static void screenshot(View view, String name) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/" + name + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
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

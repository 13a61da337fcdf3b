package com.vivo.launcher.classic;

import static com.vivo.game.download.OpenDownloadServiceTest.runStartedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import com.evmerel.appstore.download.LauncherDataService;
import com.evmerel.appstore.download.StoreDownloadTest;
import com.vivo.launcher.Launcher;
import com.vivo.launcher.LauncherTest;
import com.vivo.launcher.R;
import com.vivo.launcher.scene.SceneLauncherFragment;
import com.vivo.launcher.spirit.ShortcutInfo;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The classic home screen, started as the stored mode: the installed apps fill its pages.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ClassicLauncherFragmentTest {
    /** The home screen startClassic started last, for tests that take it through its life cycle. */
    public static ActivityController<Launcher> started;

    /** Installs apps, stores the classic mode and starts the home screen. */
    public static ClassicLauncherFragment startClassic(int apps) {
        install(apps);
        RuntimeEnvironment.getApplication().getSharedPreferences("com.vivo.vivolauncher.prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("pref.vivo.launcher.launch_scene", false).commit();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        started = Robolectric.buildActivity(Launcher.class, home).setup();
        Launcher launcher = started.get();
        ClassicLauncherFragment classic = (ClassicLauncherFragment) launcher.getCurrentFragment();
        // The model loads on its own thread and binds in chunks.
        String last = "com.example.app" + (apps - 1);
        waitFor(() -> !classic.isWorkspaceLoading() && !launcher.getModel().isLoaderActive()
                && (apps == 0 || findApp(classic, last) != null));
        return classic;
    }

    /** Installs the apps com.example.app0 .. app(n-1), each with a launcher activity. */
    static void install(int apps) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (int i = 0; i < apps; i++) {
            ComponentName c = new ComponentName("com.example.app" + i, "com.example.app" + i + ".Main");
            pm.addActivityIfNotPresent(c);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(c, filter);
        }
    }

    public static void waitFor(java.util.function.BooleanSupplier done) {
        // The model's thread runs in real time, so the wait is bounded by the clock. The main thread
        // gets a message each round, as a device's frames give it: the model's worker queue waits for
        // its idle handlers, which the looper runs only after a message.
        long end = System.currentTimeMillis() + 20000;
        android.os.Handler main = new android.os.Handler(Looper.getMainLooper());
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            main.post(() -> { });
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The MENU key is pressed and let go on the home screen. */
    public static void pressMenu(ClassicLauncherFragment classic) {
        View decor = classic.getActivity().getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The MENU key opens the tab menu, and a finger taps its entry or tab of the given title. */
    public static void openMenu(ClassicLauncherFragment classic, String title) {
        pressMenu(classic);
        tap(findText(classic.getView().findViewById(com.vivo.launcher.R.id.menu_host), title));
    }

    /** A finger taps the middle of the view. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        // the finger lands after the frame: a layout that is asked for (a list's new data) is done first
        for (int i = 0; i < 20 && root.isLayoutRequested(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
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
    public static View findApp(ClassicLauncherFragment classic, String pkg) {
        List<View> views = appViews(classic, pkg);
        return views.isEmpty() ? null : views.get(0);
    }

    /** The views of the app of the given package on the pages. */
    static List<View> appViews(ClassicLauncherFragment classic, String pkg) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < classic.workspace.getScreenCount(); i++) {
            CellLayoutChildren inner = classic.workspace.getCellLayout(i).getInnerLayout();
            for (int j = 0; j < inner.getChildCount(); j++) {
                Object tag = inner.getChildAt(j).getTag();
                if (tag instanceof ShortcutInfo && ((ShortcutInfo) tag).intent != null
                        && pkg.equals(((ShortcutInfo) tag).intent.getComponent().getPackageName())) {
                    views.add(inner.getChildAt(j));
                }
            }
        }
        return views;
    }

    @Test
    public void classicModeShowsTheAppsOnItsPagesAndKeepsTheirCellsOverARestart() {
        ClassicLauncherFragment classic = startClassic(6);
        assertEquals(View.VISIBLE, classic.getDockBar().getVisibility());
        View app = findApp(classic, "com.example.app5");
        assertNotNull(app);
        assertTrue(classic.workspace.getCellLayout(0).getInnerLayout().getChildCount() >= 6);
        CellLayout.LayoutParams cell = (CellLayout.LayoutParams) app.getLayoutParams();

        ClassicLauncherFragment again = startClassic(0);
        waitFor(() -> findApp(again, "com.example.app5") != null);
        CellLayout.LayoutParams after = (CellLayout.LayoutParams) findApp(again, "com.example.app5").getLayoutParams();
        assertEquals(cell.cellX, after.cellX);
        assertEquals(cell.cellY, after.cellY);
    }

    /** Whether the layer shows the app's icon, saved with its row. */
    private static boolean savedIcon(View view, String pkg) {
        Object tag = view.getTag();
        if (tag instanceof ShortcutInfo && ((ShortcutInfo) tag).intent != null && ((ShortcutInfo) tag).itemId != -1L
                && pkg.equals(((ShortcutInfo) tag).intent.getComponent().getPackageName())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (savedIcon(((ViewGroup) view).getChildAt(i), pkg)) {
                return true;
            }
        }
        return false;
    }

    /** The windows on the screen, the activity's first. */
    private static List<View> windows() throws ReflectiveOperationException {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Method views = global.getClass().getDeclaredMethod("getWindowViews");
        views.setAccessible(true);
        return (List<View>) views.invoke(global);
    }

    /** A new user's HOME with the apps installed: the welcome pager, then MENU and "Classic mode". */
    static ClassicLauncherFragment switchFromScene(int apps) throws Exception {
        install(apps);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        SceneLauncherFragment scene = (SceneLauncherFragment) launcher.getCurrentFragment();
        // The scene's all-apps layer has every app once the model has loaded.
        waitFor(() -> scene.isSceneReady() && !launcher.getModel().isLoaderActive()
                && savedIcon(launcher.getAllAppsLayer(), "com.example.app" + (apps - 1)));
        View root = launcher.getWindow().getDecorView();
        // The welcome pager: a swipe to its second page, then its start button.
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 280, 200, 0));
        for (int x = 260; x >= 40; x -= 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            root.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 40, 200, 0));
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(frame);
        }
        tap(launcher.findViewById(R.id.welcome_use));
        assertNull(launcher.findViewById(R.id.welcome_use));
        // The scene takes the MENU key 800 ms after its last click on its clock; MENU opens the
        // options panel, and "Classic mode" is tapped there.
        Thread.sleep(900);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        View panel = windows().get(windows().size() - 1);
        ArrayList<View> item = new ArrayList<>();
        panel.findViewsWithText(item, "Classic mode", View.FIND_VIEWS_WITH_TEXT);
        tap(item.get(0));

        ClassicLauncherFragment classic = (ClassicLauncherFragment) launcher.getCurrentFragment();
        waitFor(() -> !classic.isWorkspaceLoading() && !launcher.getModel().isLoaderActive()
                && findApp(classic, "com.example.app" + (apps - 1)) != null);
        return classic;
    }

    @Test
    public void theMenuSwitchFromTheSceneShowsTheInstalledAppsAlsoAfterARestart() throws Exception {
        ClassicLauncherFragment classic = switchFromScene(8);
        View root = classic.getActivity().getWindow().getDecorView();
        for (int i = 0; i < 8; i++) {
            assertNotNull(findApp(classic, "com.example.app" + i));
        }
        screenshot(root, "classic-after-switch");

        ClassicLauncherFragment again = startClassic(0);
        waitFor(() -> findApp(again, "com.example.app7") != null);
        for (int i = 0; i < 8; i++) {
            assertNotNull(findApp(again, "com.example.app" + i));
        }
    }

    @Test
    public void afterTheMenuSwitchEachAppShowsOnceAndADragLeavesNothingBehind() throws Exception {
        ClassicLauncherFragment classic = switchFromScene(8);
        CellLayout page = classic.workspace.getCellLayout(0);
        android.graphics.Rect cell = new android.graphics.Rect();
        page.cellToRect(3, 3, 1, 1, cell);
        WorkspaceTest.drag(classic, findApp(classic, "com.example.app0"), page, cell.centerX(), cell.centerY());
        for (int i = 0; i < 8; i++) {
            assertEquals(1, appViews(classic, "com.example.app" + i).size());
        }
    }

    @Test
    public void theInnerShortcutsOnAClassicPageOpenTheirScreens() throws Exception {
        ClassicLauncherFragment classic = switchFromScene(1);
        org.robolectric.shadows.ShadowActivity shown = shadowOf(classic.getActivity());
        String[][] screens = {{"Themes", "com.vivo.launcher.theme.VivoThemeTabActivity"},
                {"Feedback", "com.vivo.launcher.settings.UserFeedbackActivity"},
                {"App Store", "com.evmerel.appstore.ui.AppStore"}};
        for (String[] screen : screens) {
            tap(findText(classic.workspace, screen[0]));
            assertEquals(screen[1], shown.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aTapOnAStoreDownloadOnThePagesPausesIt() throws Exception {
        ClassicLauncherFragment classic = startClassic(1);
        Launcher launcher = (Launcher) classic.getActivity();
        StoreDownloadTest.addDownloadWithoutService(launcher.getApplication(), 1001, "com.example.app1001", "App 1001");
        waitFor(() -> findApp(classic, "com.example.app1001") != null);
        LauncherTest.tapOn(launcher, findApp(classic, "com.example.app1001"));
        runStartedServices(launcher.getApplication(), LauncherDataService.class);
        assertEquals(9, StoreDownloadTest.state(launcher.getApplication(), "com.example.app1001")[0]);
    }

    @Test
    public void backClosesTheSettingsPanelOpenedFromTheMenu() {
        ClassicLauncherFragment classic = startClassic(8);
        Launcher launcher = (Launcher) classic.getActivity();
        openMenu(classic, "Settings");
        waitFor(launcher::isPopupShowing);
        screenshot(launcher.getWindow().getDecorView(), "classic-settings-panel");
        View decor = launcher.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(() -> !launcher.isPopupShowing());
        assertNull(launcher.findViewById(R.id.preference_settings_classic_cycle));
    }
}

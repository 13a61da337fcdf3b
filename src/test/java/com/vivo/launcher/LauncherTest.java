package com.vivo.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.evmerel.appstore.ui.AppStore;
import com.vivo.launcher.classic.ClassicLauncher2;
import com.vivo.launcher.model.LauncherModel;
import com.vivo.launcher.scene.SceneLauncherFragment;
import com.vivo.launcher.settings.UserFeedbackActivity;
import com.vivo.launcher.spirit.DownloadInfo;
import com.vivo.launcher.spirit.ShortcutIcon;
import com.vivo.launcher.spirit.ShortcutInfo;
import com.vivo.launcher.widget.BbkMoveBoolButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private final java.util.List<Launcher> launchers = new java.util.ArrayList<>();

    /**
     * The model's loader thread and the scene's theme loading outlive a test: their work ends while
     * this test's provider and theme files are there.
     */
    @After
    public void letTheLoadersFinish() throws InterruptedException {
        letTheLoadersFinish(launchers);
    }

    static void letTheLoadersFinish(java.util.List<Launcher> launchers) throws InterruptedException {
        for (Launcher launcher : launchers) {
            for (int i = 0; i < 500 && launcher.getCurrentFragment() instanceof SceneLauncherFragment
                    && !((SceneLauncherFragment) launcher.getCurrentFragment()).isSceneReady(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        CountDownLatch idle = new CountDownLatch(1);
        LauncherModel.runOnLoaderThreadDelayed(idle::countDown, 0);
        idle.await(10, TimeUnit.SECONDS);
    }

    private Launcher start() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        launchers.add(launcher);
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    @Test
    public void homeStartsTheSceneFragmentInTheDragLayerWithFiveMenuItems() {
        Launcher launcher = start();
        assertTrue(launcher.getApplication() instanceof LauncherApplication);
        assertTrue(launcher.getCurrentFragment() instanceof SceneLauncherFragment);
        assertNotNull(launcher.getDragLayer());
        assertEquals(View.GONE, launcher.getDeleteDropTarget().getVisibility());
        Menu menu = new PopupMenu(launcher, launcher.getDragLayer()).getMenu();
        launcher.onCreateOptionsMenu(menu);
        assertEquals(5, menu.size());
        // The fifth item reaches the scene fragment, which opens the settings panel.
        launcher.onOptionsItemSelected(menu.findItem(5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(launcher.isPopupShowing());
    }

    @Test
    public void droppingADownloadOnTheDeleteBarAsksToStopIt() {
        Launcher launcher = start();
        DownloadInfo download = new DownloadInfo();
        download.status = 1;
        download.title2 = "Game";
        launcher.onItemRemoveRequest(null, download);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(launcher.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "vivo.launcher.action.STOP_DOWNLOAD".equals(i.getAction())));
    }

    @Test
    public void theDefaultLauncherPromptShowsOnceFromTheSecondLaunch() {
        Launcher first = start();
        first.checkDefaultLauncherPrompt();
        assertEquals(null, ShadowDialog.getLatestDialog());
        Launcher second = start();
        second.checkDefaultLauncherPrompt();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.dismiss();
        second.checkDefaultLauncherPrompt();
        assertEquals(prompt, ShadowDialog.getLatestDialog());
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    private static void install(ComponentName app) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, main);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void theMenuSwitchesToClassicAndAThemeOfTheOtherKindSwitchesBack() {
        Launcher launcher = start();
        Menu menu = new PopupMenu(launcher, launcher.getDragLayer()).getMenu();
        launcher.onCreateOptionsMenu(menu);
        launcher.onOptionsItemSelected(menu.findItem(1));
        idle();
        assertTrue(launcher.getCurrentFragment() instanceof ClassicLauncher2);
        assertFalse(Launcher.shouldLaunchScene(launcher));
        launcher.sendBroadcast(new Intent("com.vivo.launcher.theme.changed").putExtra("launcher", 1));
        idle();
        assertTrue(launcher.getCurrentFragment() instanceof SceneLauncherFragment);
        assertTrue(Launcher.shouldLaunchScene(launcher));
    }

    @Test
    public void keysStartTheirAppAndTheInnerScreens() throws InterruptedException {
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        install(browser);
        Launcher launcher = start();
        // the key is known once the model has loaded the app
        boolean started = false;
        for (int i = 0; i < 100 && !started; i++) {
            Thread.sleep(20);
            idle();
            started = launcher.startAppByKey("browser");
        }
        assertTrue(started);
        assertEquals(browser, shadowOf(launcher).getNextStartedActivity().getComponent());
        launcher.handleInnerShortcutKey("themeinner");
        assertEquals(LauncherComponents.THEME_TAB_COMPONENT, shadowOf(launcher).getNextStartedActivity().getComponent());
        launcher.handleInnerShortcutKey("feedbackinner");
        assertEquals(UserFeedbackActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        launcher.handleInnerShortcutKey("appstore");
        assertEquals(AppStore.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsTogglesKeepTheirStateInANewPanel() {
        Launcher launcher = start();
        launcher.openSettings();
        idle();
        BbkMoveBoolButton cycle = launcher.findViewById(R.id.preference_settings_classic_cycle);
        BbkMoveBoolButton lock = launcher.findViewById(R.id.preference_settings_lock_screen_launch);
        assertFalse(cycle.isChecked());
        assertTrue(lock.isChecked());
        tap(cycle);
        tap(lock);
        launcher.closePopup();
        idle();
        assertFalse(launcher.isPopupShowing());

        Launcher again = start();
        again.openSettings();
        idle();
        assertTrue(((BbkMoveBoolButton) again.findViewById(R.id.preference_settings_classic_cycle)).isChecked());
        assertFalse(((BbkMoveBoolButton) again.findViewById(R.id.preference_settings_lock_screen_launch)).isChecked());
        assertFalse(again.findViewById(R.id.preference_settings_lock_screen_festival).isEnabled());
    }

    private static ShortcutIcon iconOf(ViewGroup group, ComponentName component) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ShortcutIcon && component.equals(((ShortcutInfo) child.getTag()).intent.getComponent())) {
                return (ShortcutIcon) child;
            } else if (child instanceof ViewGroup && iconOf((ViewGroup) child, component) != null) {
                return iconOf((ViewGroup) child, component);
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    /** Opens all apps and long-presses the notes icon there, which starts its drag; returns the icon. */
    private static ShortcutIcon pressNotes(Launcher launcher) throws InterruptedException {
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        ShortcutIcon icon = null;
        for (int i = 0; i < 100 && icon == null; i++) {
            Thread.sleep(20);
            idle();
            icon = iconOf(launcher.getAllAppsLayer(), notes);
        }
        launcher.toggleAllAppsLayer();
        idle();
        int[] at = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(icon, at);
        touch(launcher.getDragLayer(), MotionEvent.ACTION_DOWN, at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 2);
        Thread.sleep(150); // the icon's long-press trigger reads the wall clock
        idle();
        return icon;
    }

    @Test
    public void anAppIconDraggedOntoTheDeleteBarAsksToUninstallIt() throws InterruptedException {
        install(new ComponentName("com.example.notes", "com.example.notes.Main"));
        Launcher launcher = start();
        pressNotes(launcher);
        DragLayer layer = launcher.getDragLayer();
        DeleteDropTarget bar = launcher.getDeleteDropTarget();
        assertEquals(View.VISIBLE, bar.getVisibility());
        for (int i = 0; i < 3; i++) {
            touch(layer, MotionEvent.ACTION_MOVE, bar.getWidth() / 2, bar.getHeight() / 2);
        }
        touch(layer, MotionEvent.ACTION_UP, bar.getWidth() / 2, bar.getHeight() / 2);
        Intent uninstall = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.notes", uninstall.getDataString());
    }

    /** The drag controller with its two drop targets of a drag from all apps: the layer and the delete bar. */
    @Test
    public void theDropGoesToTheTargetUnderTheFingerAndTheOtherOnlySawItPass() throws InterruptedException {
        install(new ComponentName("com.example.notes", "com.example.notes.Main"));
        Launcher launcher = start();
        ShortcutIcon icon = pressNotes(launcher);
        DragLayer layer = launcher.getDragLayer();
        DeleteDropTarget bar = launcher.getDeleteDropTarget();
        assertTrue(launcher.getDragController().isDragging());
        assertEquals(View.INVISIBLE, icon.getVisibility());
        // over the bar: it is entered and lights up
        touch(layer, MotionEvent.ACTION_MOVE, bar.getWidth() / 2, bar.getHeight() / 2);
        touch(layer, MotionEvent.ACTION_MOVE, bar.getWidth() / 2, bar.getHeight() / 2);
        assertTrue(bar.isSelected());
        // back over the all-apps layer: the bar is left, and the drop there puts the icon back
        int[] at = new int[2];
        layer.getLocationInDragLayer(icon, at);
        touch(layer, MotionEvent.ACTION_MOVE, at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 2);
        assertFalse(bar.isSelected());
        touch(layer, MotionEvent.ACTION_UP, at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 2);
        assertFalse(launcher.getDragController().isDragging());
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
        assertEquals(View.GONE, bar.getVisibility());
    }
}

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
import android.widget.PopupMenu;

import java.time.Duration;

import com.evmerel.appstore.ui.AppStore;
import com.vivo.launcher.classic.ClassicLauncher2;
import com.vivo.launcher.scene.SceneLauncherFragment;
import com.vivo.launcher.settings.UserFeedbackActivity;
import com.vivo.launcher.spirit.DownloadInfo;
import com.vivo.launcher.widget.BbkMoveBoolButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private Launcher start() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    @Config(shadows = com.vivo.launcher.theme.classictheme.VivoThemeTest.WallpaperShadow.class)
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
        ComponentName dialer = new ComponentName("com.android.contacts", "com.android.contacts.TwelveKeyDialer");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(dialer, main);
        Launcher launcher = start();
        // the key is known once the model has loaded the app
        boolean started = false;
        for (int i = 0; i < 100 && !started; i++) {
            Thread.sleep(20);
            idle();
            started = launcher.startAppByKey("phone");
        }
        assertTrue(started);
        assertEquals(dialer, shadowOf(launcher).getNextStartedActivity().getComponent());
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
}

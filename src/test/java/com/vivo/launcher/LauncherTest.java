package com.vivo.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import java.time.Duration;

import com.vivo.launcher.scene.SceneLauncherFragment;
import com.vivo.launcher.spirit.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
}

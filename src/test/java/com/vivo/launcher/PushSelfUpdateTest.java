/*
 * Tests the self-update flow. The installed package's sourceDir points at a version-1 apk from
 * StubServer's data, and the check is expected to find version 2. On mobile data, the first test
 * waits for notification 10000, fires it, confirms in UpdateLimitActivity's dialog and expects an
 * ACTION_VIEW install intent for a file with the same bytes as the version-2 apk. On Wi-Fi, the
 * second test starts the Launcher as HOME, waits for the same notification, taps the update
 * preference in settings and checks the dialog's text and its text colour.
 */
package com.vivo.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.vivo.download.DownloadService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class PushSelfUpdateTest {
    /**
     * Polls for up to 200 rounds of 50 ms, about 10 s. Each round runs pending main-looper tasks,
     * then pops the next recorded started activity. Popped intents that fail the predicate are
     * dropped and cannot be read again. Returns null on timeout.
     */
    private static Intent await(Application app, java.util.function.Predicate<Intent> started) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && started.test(intent)) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The stand-in runs, the phone is on the given network, and the installed package is version 1 of the stand-in's. */
    private static Application versionOneOn(int network) throws Exception {
        stubs.StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Reports an active, connected network of the given ConnectivityManager type, such as
        // TYPE_MOBILE or TYPE_WIFI.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, network, 0,
                        true, NetworkInfo.State.CONNECTED));
        // Any code that reads the launcher's own installed archive through sourceDir gets the
        // version-1 apk file.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sourceDir =
                stubs.StubServer.data("update", "com.vivo.launcher_1_1.0.apk").getAbsolutePath();
        return app;
    }

    @Test
    public void anUpdateOnMobileDataIsConfirmedDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        Application app = versionOneOn(ConnectivityManager.TYPE_MOBILE);
        // Mounted external storage with 50000 free blocks is registered, and DownloadService is
        // created and given a start command before the check begins.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);

        PushSelfUpdate.getInstance(app).pushSelfUpdate("launch");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        Notification update = null;
        // Waits up to 200 × 25 ms, about 5 s of wall clock, for the notification with id 10000,
        // idling the main looper after each sleep.
        for (int i = 0; i < 200 && update == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            update = shadowOf(notifications).getNotification(10000);
        }
        assertNotNull(update);

        // Sending the notification's PendingIntent only records the started activity, so await
        // takes that intent and the test builds UpdateLimitActivity from it.
        update.contentIntent.send();
        Intent limit = await(app, i -> UpdateLimitActivity.class.getName().equals(i.getComponent().getClassName()));
        Robolectric.buildActivity(UpdateLimitActivity.class, limit).setup();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation dialog must name the new version, matched on the text "version 2.0(".
        assertTrue(shadowOf(confirm).getMessage().toString().contains("version 2.0("));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // After the confirmation, the install intent must carry the apk MIME type, and the file
        // its data path names must have the same contents as the version-2 apk.
        Intent install = await(app, i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(new String(Files.readAllBytes(stubs.StubServer.data("update", "com.vivo.launcher_2_2.0.apk").toPath())),
                new String(Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void aCheckFromTheSettingsOnWifiShowsTheUpdateInReadableText() throws Exception {
        Application app = versionOneOn(ConnectivityManager.TYPE_WIFI);
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        // the launch's own check tells of the update by a notification first
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // Up to 5 s for the check run by the launch to post notification 10000 before the settings
        // are opened.
        for (int i = 0; i < 200 && shadowOf(notifications).getNotification(10000) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        launcher.openSettings();
        // Two seconds of looper time let the settings screen open and lay out, so the preference
        // has a real position on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View update = launcher.findViewById(R.id.preference_settings_else_update);
        int[] at = new int[2];
        update.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        View window = launcher.getWindow().getDecorView();
        // Taps 5 px inside the preference's top-left corner with a 50 ms press. The events go
        // through the decor view, so normal touch dispatch picks the target.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        AlertDialog dialog = null;
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        TextView message = dialog.findViewById(R.id.message);
        // The message must contain "2.0 (56". A luminance above 0.5 means the text colour is
        // light.
        assertTrue(message.getText().toString().contains("2.0 (56"));
        // light text on the dark dialog
        assertTrue(Color.luminance(message.getCurrentTextColor()) > 0.5f);
    }
}

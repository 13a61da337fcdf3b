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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.vivo.download.DownloadService;

import java.io.File;
import java.nio.file.Files;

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

    @Test
    public void anUpdateOnMobileDataIsConfirmedDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        stubs.StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                        true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // the installed package is version 1 of the stand-in's packages
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sourceDir =
                stubs.StubServer.data("update", "com.vivo.launcher_1_1.0.apk").getAbsolutePath();
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);

        PushSelfUpdate.getInstance(app).pushSelfUpdate("launch");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        Notification update = null;
        for (int i = 0; i < 200 && update == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            update = shadowOf(notifications).getNotification(10000);
        }
        assertNotNull(update);

        update.contentIntent.send();
        Intent limit = await(app, i -> UpdateLimitActivity.class.getName().equals(i.getComponent().getClassName()));
        Robolectric.buildActivity(UpdateLimitActivity.class, limit).setup();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("2.0"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent install = await(app, i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(new String(Files.readAllBytes(stubs.StubServer.data("update", "com.vivo.launcher_2_2.0.apk").toPath())),
                new String(Files.readAllBytes(apk.toPath())));
    }
}

/*
 * Robolectric test that fakes two installed packages, sends the boot-completed broadcast and runs
 * the AutoUpdateService start it leads to, then checks what the update check left behind. It waits
 * for a notification as the sign that the background work is done, then reads the stored
 * new-package count, the badge broadcast's count, the notification's ticker text and a scheduled
 * alarm. runStartedServices and waitFor are imported statically from other test classes.
 */
package com.evmerel.appstore.download;

import static com.vivo.game.download.OpenDownloadServiceTest.runStartedServices;
import static com.evmerel.appstore.ui.AppStoreTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import com.evmerel.appstore.ui.menu.AppstoreSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** At boot the store checks the installed apps for updates: rows, badge, notification, next check; the home screen lives on. */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateTest {
    @Test
    public void bootChecksForUpdatesAndShowsTheirNumberWithoutEndingTheProcess() throws Exception {
        stubs.StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Clears earlier service starts so that the starts seen below come from the boot
        // broadcast.
        shadowOf(app).clearStartedServices();
        // Turns the update notification preference on before boot, since the test waits for a
        // notification below.
        AppstoreSettings.getAppPreferences(app).edit().putBoolean("com.evmerel.appstore.UPDATE_NOTIFICATION_SETTING", true).commit();
        // Each pair is a package name and its version code; versionName is "1." plus the code, so
        // 5 gives "1.5", and sourceDir is built from the name.
        for (String[] p : new String[][] {{"com.example.note", "5"}, {"com.example.torch", "12"}}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = p[0];
            installed.versionCode = Integer.parseInt(p[1]);
            installed.versionName = "1." + p[1];
            installed.applicationInfo = new android.content.pm.ApplicationInfo();
            installed.applicationInfo.packageName = p[0];
            installed.applicationInfo.sourceDir = "/data/app/" + p[0] + ".apk";
            shadowOf(app.getPackageManager()).installPackage(installed);
        }

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // the store's boot work (an exit here would end this test's process with the home screen's)
        assertNotNull(runStartedServices(app, AutoUpdateService.class));
        SharedPreferences counts = app.getSharedPreferences("com.evmerel.appstore.new_package_num", Context.MODE_PRIVATE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).size() > 0); // posted last, from the update task's thread

        assertEquals(1, counts.getInt("com.evmerel.appstore.NEW_PACKAGE_NUM", 0)); // the note app; the torch is current
        // Keeps the last badge broadcast if several were sent, so the assert checks the final
        // count.
        Intent badge = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("vivo.launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM".equals(sent.getAction())) {
                badge = sent;
            }
        }
        // The badge count matches the single app found to need an update.
        assertEquals(1, badge.getIntExtra("vivo.launcher.noti_num", 0));
        // The ticker is the single-update title formatted with the count 1.
        assertEquals(app.getString(com.vivo.launcher.R.string.new_version_notification_title_single, 1),
                shadowOf(notifications).getNotification(0).tickerText.toString());
        // A next update check must be scheduled as an alarm.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}

/*
 * Installs an older version of a game into the shadow package manager and runs the update service
 * against StubServer. It then checks three things: that a notification is posted, that the game
 * provider records the update, and that handing the notification's intent to the update receiver
 * opens the management screen on its update tab. The service works off the main thread, so the
 * test polls for the notification.
 */
package com.vivo.game.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import com.vivo.game.provider.GameProviderUris;
import com.vivo.game.ui.manage.ManagementActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoUpdateGameServiceTest {
    @Test
    public void anOlderInstalledGameIsFoundAndTheNotificationOpensTheUpdateList() throws Exception {
        stubs.StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // A real file on disk backs the package's sourceDir; its bytes are arbitrary text.
        File apk = new File(app.getFilesDir(), "starracer.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("old version".getBytes());
        }
        PackageInfo old = new PackageInfo();
        old.packageName = "com.example.game.starracer";
        // The installed version code is 5; the provider row checked later must hold 10.
        old.versionCode = 5;
        old.versionName = "0.5";
        old.applicationInfo = new ApplicationInfo();
        old.applicationInfo.packageName = old.packageName;
        old.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(old);

        // startCommand(0, 1) passes no flags and start id 1. The loop below then polls for the
        // notification with id 0 for up to about 5 s, idling the main looper each round.
        Robolectric.buildService(AutoUpdateGameService.class).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        for (int i = 0; i < 200 && notification == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            notification = shadowOf(notifications).getNotification(0);
        }
        assertEquals("1 update available", shadowOf(notification).getContentText().toString());
        // The row is looked up by package name. Its columns come back in projection order: index 0
        // is status, index 1 is versionCode.
        Cursor update = app.getContentResolver().query(GameProviderUris.GAMES_URI, new String[] {"status", "versionCode"},
                "name=?", new String[] {"com.example.game.starracer"}, null);
        update.moveToFirst();
        assertEquals(3, update.getInt(0));
        assertEquals(10, update.getInt(1));
        update.close();

        // The intent saved in the notification's pending intent is delivered straight to the
        // receiver, instead of firing the pending intent.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        new UpdateDownloadReceiver().onReceive(app, tapped);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ManagementActivity.class.getName(), opened.getStringExtra("com.vivo.game.TARGET_TAB"));
        assertEquals(1, opened.getIntExtra("com.vivo.game.MANAGEMENT_TARGET_TAB", 0));
    }
}

/*
 * Robolectric tests of the store's download path: the detail page's button, the download service,
 * the completion broadcast, the installer launch and the package's arrival, plus pausing, queueing
 * and stopping downloads through launcher broadcasts. Services that the app starts are run by hand
 * with runStartedServices, and the main looper is idled so posted work runs before each assert.
 * The public static helpers state and addDownloadWithoutService seed a download and read back both
 * the store row's package_status and the download provider's control column.
 */
package com.evmerel.appstore.download;

import static com.evmerel.appstore.ui.AppStoreTest.waitFor;
import static com.vivo.game.download.OpenDownloadServiceTest.runStartedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.evmerel.appstore.ui.details.PackageDetailAcitivity;
import com.evmerel.appstore.ui.menu.AppstoreSettings;
import com.vivo.download.DownloadService;
import com.vivo.launcher.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Downloading an app from its detail page through com.vivo.download, then the installer. */
@RunWith(RobolectricTestRunner.class)
public class StoreDownloadTest {
    @Test
    public void anAppDownloadsFromItsDetailPageAndTheInstallerOpensIt() throws Exception {
        stubs.StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Clears earlier service starts so that runStartedServices below only finds those this
        // test causes.
        shadowOf(app).clearStartedServices();
        // External storage is reported mounted, with 1 << 20 (1048576) blocks in each count, so
        // the download has room.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        com.evmerel.appstore.parser.AppInfo note = new com.evmerel.appstore.parser.AppInfo();
        note.setId(1003);
        // The app info is set on the application before the detail activity is built.
        com.vivo.launcher.LauncherApplication.getInstance().setStoreNetwork(note);
        PackageDetailAcitivity detail = Robolectric.buildActivity(PackageDetailAcitivity.class).setup().get();
        // Waits until the install area is shown, that is, until the detail page has loaded.
        waitFor(() -> detail.findViewById(R.id.package_install_area).isShown());
        TextView button = detail.findViewById(R.id.download_progress_text);
        // Before any click the button reads the download label.
        assertEquals(app.getString(R.string.download_app), button.getText().toString());
        detail.findViewById(R.id.download_control).performClick();
        // on mobile data the store asks first: "don't ask again", and continue
        android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) ask.findViewById(R.id.no_more_warning)).setChecked(true);
        // The neutral button continues; with the checkbox ticked, the preference checked below is
        // stored as true.
        ask.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idles the main looper so the work posted by the click runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppstoreSettings.getAppPreferences(app).getBoolean("com.evmerel.appstore.USE_MOBILE_DOWNLOAD", false));

        // the store's status broadcast starts the progress monitor; the download service that the
        // application started is created after it, so the download cannot end before it is watched
        runStartedServices(app, DownloadProgressObserver.class);
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        // runStartedServices returns the intent of that service start, here the completion action.
        Intent complete = runStartedServices(app, OpenDownloadService.class);
        assertEquals("com.evmerel.appstore.Action.DOWNLOAD_COMPLETE", complete.getAction());
        Intent installer = null;
        // Polls up to 100 idles of the main looper, since the installer activity is started from
        // posted work; the first started activity found is taken as the installer.
        for (int i = 0; i < 100 && installer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            installer = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer is asked to view an APK file by path and package-archive type.
        assertTrue(installer.getData().getPath().endsWith(".apk"));
        // After the download ends, the same button shows the install label.
        assertEquals(app.getString(R.string.install_label), button.getText().toString());
        int progress = 0;
        // the progress the home screen's download icon reads; the observer's query runs on its own thread
        for (int i = 0; i < 200 && progress != 100; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            try (android.database.Cursor row = app.getContentResolver().query(com.evmerel.appstore.provider.AppstoreUris.DOWNLOAD_URI,
                    new String[] {"progress_amount"}, "package_name=?", new String[] {"com.example.clock"}, null)) {
                // The query must return a row for the clock package, or getInt fails.
                row.moveToFirst();
                progress = row.getInt(0);
            }
        }
        assertEquals(100, progress);

        // the system installer installs it and tells the package's arrival
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = "com.example.clock";
        installed.versionCode = 14;
        shadowOf(app.getPackageManager()).installPackage(installed);
        // (Robolectric's manifest receivers do not match filters with a data scheme: the broadcast is handed on)
        new ForceStopPackageReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.clock")));
        // Runs the OpenDownloadService start that the hand-delivered package-added broadcast leads
        // to.
        runStartedServices(app, OpenDownloadService.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the package is installed, the button shows the opened label.
        assertEquals(app.getString(R.string.opened), button.getText().toString());
    }

    /** The store row's package_status and the download row's control, -1 where a row is gone. */
    public static int[] state(Application app, String packageName) {
        // Both cursors are opened in one try-with-resources, so both are closed when the method
        // returns.
        try (android.database.Cursor store = app.getContentResolver().query(com.evmerel.appstore.provider.AppstoreUris.DOWNLOAD_URI,
                new String[] {"package_status"}, "package_name=?", new String[] {packageName}, null);
                android.database.Cursor download = app.getContentResolver().query(com.vivo.download.provider.DownloadContract.CONTENT_URI,
                new String[] {"control"}, "entity=?", new String[] {packageName}, null)) {
            // moveToFirst is false when no row matches, which gives -1 for that column.
            return new int[] {store.moveToFirst() ? store.getInt(0) : -1, download.moveToFirst() ? download.getInt(0) : -1};
        }
    }

    /**
     * A download of the stand-in's note package asked for under the given id and package, with
     * no download service running: it stays where it is put.
     */
    public static void addDownloadWithoutService(Application app, long id, String packageName, String title) {
        // Clears service starts so no download service runs, which leaves the new download in the
        // state that addDownload gives it.
        shadowOf(app).clearStartedServices();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        com.evmerel.appstore.parser.AppInfo info = new com.evmerel.appstore.parser.AppInfo();
        info.setId(id);
        info.setPackageName(packageName);
        info.setTitle(title);
        // Only the id query parameter differs between calls; the path always names the note
        // package's APK.
        info.setDownloadUrl("http://appstore.example/apk/com.example.note.apk?id=" + id);
        info.setSize(1000);
        // addDownload returns 0 when it accepts the download.
        assertEquals(0, DownloadManagerUtil.addDownload(app, info));
    }

    /**
     * Sends a home-screen action with packageId and packageName extras (packageName may be null),
     * runs the LauncherDataService start it leads to, then idles the main looper so the result is
     * stored before state is read.
     */
    private static void fromTheHomeScreen(Application app, String action, long packageId, String packageName) throws Exception {
        app.sendBroadcast(new Intent(action).putExtra("packageId", packageId).putExtra("packageName", packageName));
        runStartedServices(app, LauncherDataService.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theHomeScreensDownloadIconPausesQueuesResumesAndStopsDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The two downloads are added in order, so the second queues behind the first.
        for (long id : new long[] {1001, 1002}) {
            addDownloadWithoutService(app, id, "com.example.app" + id, "App " + id);
        }
        assertEquals(1, state(app, "com.example.app1001")[0]);
        assertEquals(7, state(app, "com.example.app1002")[0]); // queued behind the first

        // The same action is sent twice for 1001: the first send pauses it, and the second queues
        // it because 1002 is now running.
        fromTheHomeScreen(app, "vivo.launcher.action.ONPURSE_DOWNLOAD", 1001, null);
        assertEquals(9, state(app, "com.example.app1001")[0]); // paused
        assertEquals(1, state(app, "com.example.app1001")[1]);
        assertEquals(1, state(app, "com.example.app1002")[0]); // the queued one runs
        assertEquals(0, state(app, "com.example.app1002")[1]);

        fromTheHomeScreen(app, "vivo.launcher.action.ONPURSE_DOWNLOAD", 1001, null);
        assertEquals(7, state(app, "com.example.app1001")[0]); // another one runs: it queues

        // Stopping needs the package name as well; afterwards no row is left in either table, so
        // state returns -1 for both columns.
        fromTheHomeScreen(app, "vivo.launcher.action.STOP_DOWNLOAD", 1002, "com.example.app1002");
        assertEquals(-1, state(app, "com.example.app1002")[0]);
        assertEquals(-1, state(app, "com.example.app1002")[1]);
    }

    @Test
    public void aFailedDownloadIsMarkedFailedAndNotified() throws Exception {
        stubs.StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Runs any pending DownloadService start before clearing, so the download added below is
        // handled by a running service.
        runStartedServices(app, DownloadService.class);
        shadowOf(app).clearStartedServices();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        com.evmerel.appstore.parser.AppInfo gone = new com.evmerel.appstore.parser.AppInfo();
        gone.setId(1099);
        gone.setPackageName("com.example.gone");
        gone.setTitle("Gone");
        gone.setDownloadUrl("http://appstore.example/apk/com.example.gone.apk?id=1099"); // the server has no such package
        gone.setSize(1000);
        // The download is accepted; the failure only shows once the server is asked for the file.
        assertEquals(0, DownloadManagerUtil.addDownload(app, gone));

        Intent complete = runStartedServices(app, OpenDownloadService.class);
        // A failed download still ends with the completion action.
        assertEquals("com.evmerel.appstore.Action.DOWNLOAD_COMPLETE", complete.getAction());
        // The store row's package_status becomes 6, the value this test takes as failed.
        assertEquals(6, state(app, "com.example.gone")[0]);
        // The first posted notification's title is the failed-download title formatted with the
        // app's title.
        android.app.Notification failed = shadowOf((android.app.NotificationManager) app.getSystemService(
                android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.download_failed_notification_title, "Gone"),
                shadowOf(failed).getContentTitle().toString());
    }
}

/*
 * Drives the manage screen end to end under Robolectric. Helpers register packages with the shadow
 * package manager and write store rows through the content resolver. Each test then builds
 * ManageActivity, or the whole store, on a chosen tab and clicks through its lists. Background
 * work in AutoUpdateService, PackageChangeService and OpenDownloadService is run by hand before
 * results are read back through the shared state helper. ManageActivity.setTargetTab is a static
 * setting, so each test sets it before building or tapping to the activity.
 */
package com.evmerel.appstore.ui.manage;

import static com.evmerel.appstore.download.StoreDownloadTest.addDownloadWithoutService;
import static com.evmerel.appstore.download.StoreDownloadTest.state;
import static com.evmerel.appstore.ui.AppStoreTest.tap;
import static com.evmerel.appstore.ui.AppStoreTest.waitFor;
import static com.vivo.game.download.OpenDownloadServiceTest.runStartedServices;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import com.evmerel.appstore.download.AutoUpdateService;
import com.evmerel.appstore.provider.AppstoreUris;
import com.evmerel.appstore.ui.details.PackageDetailAcitivity;
import com.vivo.download.provider.DownloadContract;
import com.vivo.launcher.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The manage tab: updates found by the update check (and ignoring one), the installed apps (uninstalling and
 * opening one), the downloads (pausing, resuming and deleting one); updating all from the store; SD-card events.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageActivityTest {
    /**
     * Registers a package with the shadow package manager so the app sees it as installed;
     * versionName is derived from the code, so versionCode 14 becomes "0.14", and sourceDir is the
     * package name plus .apk under /data/app.
     */
    private static void install(Application app, String name, int versionCode) {
        PackageInfo installed = new PackageInfo();
        installed.packageName = name;
        installed.versionCode = versionCode;
        installed.versionName = "0." + versionCode;
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = name;
        installed.applicationInfo.sourceDir = "/data/app/" + name + ".apk";
        shadowOf(app.getPackageManager()).installPackage(installed);
    }

    /**
     * Installs the clock at version 14 and writes a store row whose package_version is also 14, so
     * the installed version and the store's record agree.
     */
    private static void installClockThroughTheStore(Application app) {
        install(app, "com.example.clock", 14);
        ContentValues clock = new ContentValues();
        clock.put("package_id", 1003);
        clock.put("package_name", "com.example.clock");
        clock.put("package_title", "Easy Clock");
        clock.put("package_status", 4);
        clock.put("package_version", 14);
        clock.put("total_size", 4242432);
        clock.put("create_time", 1);
        app.getContentResolver().insert(AppstoreUris.DOWNLOAD_URI, clock);
    }

    @Test
    public void updatesListAndIgnoreThenInstalledAppsUninstall() throws Exception {
        // The stub server is started before any code that reaches the network runs.
        stubs.StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.note", 5);
        install(app, "com.example.torch", 2);
        installClockThroughTheStore(app);
        // Runs the update check directly, with flags 0 and start id 1, instead of waiting for
        // something else to start the service.
        Robolectric.buildService(AutoUpdateService.class).create().startCommand(0, 1);
        // The check stores how many updates it found in shared preferences; waiting until that
        // count is 2 makes sure the update rows exist before the list is read.
        waitFor(() -> app.getSharedPreferences("com.evmerel.appstore.new_package_num", 0)
                .getInt("com.evmerel.appstore.NEW_PACKAGE_NUM", 0) == 2);

        // Set before building so the activity opens on tab 0, the updates.
        ManageActivity.setTargetTab(0);
        ManageActivity manage = Robolectric.buildActivity(ManageActivity.class).setup().get();
        ListView updates = manage.findViewById(R.id.update_list);
        waitFor(() -> updates.getAdapter() != null && updates.getAdapter().getCount() == 2);
        assertEquals(2, updates.getAdapter().getCount());
        // Builds row 0 through the adapter with no convertView and clicks its ignore button; that
        // row leaves the updates list, so the count drops from 2 to 1.
        updates.getAdapter().getView(0, null, updates).findViewById(R.id.ignore_btn).performClick();
        waitFor(() -> updates.getAdapter().getCount() == 1);
        assertEquals(1, updates.getAdapter().getCount());
        // The ignored update moves to the ignore list, which must then hold exactly one entry.
        manage.findViewById(R.id.ignore_tab).performClick();
        ListView ignored = manage.findViewById(R.id.ignore_list);
        waitFor(() -> ignored.getAdapter() != null && ignored.getAdapter().getCount() == 1);
        assertEquals(1, ignored.getAdapter().getCount());

        // Switches the static view pager to page 1, the installed apps, without animation so the
        // page changes at once.
        ManageActivity.tabs.viewPager.setCurrentItem(1, false);
        ListView installed = manage.findViewById(R.id.installed_list);
        waitFor(() -> installed.getAdapter().getCount() > 1);
        // Scans the installed rows for a visible quit button tagged with the clock's package name;
        // rows such as a group title may have no such button, and the loop stops at the first
        // match.
        View row = null;
        for (int i = 0; i < installed.getAdapter().getCount() && row == null; i++) {
            View candidate = installed.getAdapter().getView(i, null, installed).findViewById(R.id.quit_btn);
            if (candidate != null && candidate.getVisibility() == View.VISIBLE && "com.example.clock".equals(candidate.getTag())) {
                row = candidate;
            }
        }
        row.performClick();
        // Uninstalling goes through the system: the click starts an ACTION_DELETE activity whose
        // data is the package URI.
        Intent uninstall = shadowOf(manage).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.clock", uninstall.getDataString());
    }

    @Test
    public void anUpdateOfThreeGigabytesShowsItsSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.atlas", 1);
        ContentValues atlas = new ContentValues(); // as the update check leaves an update it found
        atlas.put("package_id", 1077);
        atlas.put("package_name", "com.example.atlas");
        atlas.put("package_title", "Atlas");
        atlas.put("package_status", 3);
        atlas.put("package_version", 2);
        atlas.put("package_version_name", "0.2");
        // 3L << 30 is 3221225472 bytes, three times 1073741824, which the row shows as "3.00GB".
        atlas.put("total_size", 3L << 30);
        atlas.put("ignore", 0);
        atlas.put("create_time", 1);
        app.getContentResolver().insert(AppstoreUris.DOWNLOAD_URI, atlas);

        ManageActivity.setTargetTab(0);
        ManageActivity manage = Robolectric.buildActivity(ManageActivity.class).setup().get();
        ListView updates = manage.findViewById(R.id.update_list);
        // Waits on child views rather than the adapter count because the size text is read from
        // the laid-out row.
        waitFor(() -> updates.getChildCount() == 1);
        assertEquals("3.00GB", ((android.widget.TextView) updates.getChildAt(0).findViewById(R.id.update_size)).getText().toString());
    }

    @Test
    @Config(shadows = {stubs.ShadowTabActivity.class, stubs.ShadowTabActivity.ShadowSdkSandboxActivityAuthority.class,
            stubs.ShadowTabHost.class, stubs.ShadowTabHost.ShadowTabSpec.class})
    public void fromTheStoreUpdateAllDownloadsEveryListedUpdate() throws Exception {
        stubs.StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // External storage is reported mounted and given 1 << 20 (1048576) blocks in total, free
        // and available, so any storage check during the downloads finds a mounted card with free
        // blocks.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        install(app, "com.example.note", 5);
        install(app, "com.example.torch", 2);
        // Clears earlier service starts, so only services started from here on are pending.
        shadowOf(app).clearStartedServices();
        com.evmerel.appstore.ui.AppStoreTabActivity tabs = com.evmerel.appstore.ui.AppStoreTest.openStore();
        runStartedServices(app, AutoUpdateService.class); // the store asks for updates when it opens
        waitFor(() -> app.getSharedPreferences("com.evmerel.appstore.new_package_num", 0)
                .getInt("com.evmerel.appstore.NEW_PACKAGE_NUM", 0) == 2);

        ManageActivity.setTargetTab(0);
        // Tab index 4 of the store holds the manage screen; setTargetTab(0) before the tap makes
        // it open on the updates.
        android.app.Activity manage = com.evmerel.appstore.ui.AppStoreTest.tapTab(tabs, 4);
        ListView updates = manage.findViewById(R.id.update_list);
        waitFor(() -> updates.getChildCount() == 2);
        View row = updates.getChildAt(0);
        assertEquals(app.getString(R.string.package_update), ((android.widget.TextView) row.findViewById(R.id.update_btn)).getText());
        assertEquals(app.getString(R.string.ignore_update), ((android.widget.TextView) row.findViewById(R.id.ignore_btn)).getText());
        // Update all is one action for the whole list, yet each listed update raises its own
        // dialog, so two updates give two dialogs.
        tap(manage.findViewById(R.id.update_action));
        // on mobile data each one asks first, and each goes on by its own "Resume"
        java.util.List<android.app.Dialog> asks = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        assertEquals(2, asks.size());
        for (android.app.Dialog ask : asks) {
            tap(((android.app.AlertDialog) ask).getButton(android.content.DialogInterface.BUTTON_NEUTRAL));
        }

        assertEquals(1, state(app, "com.example.note")[0]); // downloading
        assertEquals(7, state(app, "com.example.torch")[0]); // queued behind it
        // Rows leave the updates list once their downloads have started.
        waitFor(() -> updates.getChildCount() == 0);
        assertEquals(0, updates.getChildCount());
    }

    @Test
    public void anSdCardEventReachesThePackageReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installClockThroughTheStore(app);
        shadowOf(app).clearStartedServices();
        String[] clock = {"com.example.clock"};
        // The receiver does not do the work itself; it starts PackageChangeService, which has to
        // be run by hand before the state can be read.
        app.sendBroadcast(new Intent(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE).putExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST, clock));
        runStartedServices(app, com.evmerel.appstore.download.PackageChangeService.class);
        assertEquals(0, state(app, "com.example.clock")[0]); // its card is out: not installed
        // (Robolectric hands every receiver one intent object: the game's receiver started its service with
        // the one that the store's receiver then pointed at PackageChangeService; that start is not the event)
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE).putExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST, clock));
        runStartedServices(app, com.evmerel.appstore.download.PackageChangeService.class);
        assertEquals(4, state(app, "com.example.clock")[0]); // back and current
    }

    @Test
    public void anInstalledAppOpensFromItsDetailPage() throws Exception {
        stubs.StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        installClockThroughTheStore(app);
        // Registers a launcher activity for the clock, so resolving its main launcher intent
        // yields com.example.clock.Main, the component the detail page's control must start.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.clock");
        android.content.pm.ResolveInfo clockMain = new android.content.pm.ResolveInfo();
        clockMain.activityInfo = new android.content.pm.ActivityInfo();
        clockMain.activityInfo.packageName = "com.example.clock";
        clockMain.activityInfo.name = "com.example.clock.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, clockMain);

        // Tab 1 is the installed apps list.
        ManageActivity.setTargetTab(1);
        ManageActivity manage = Robolectric.buildActivity(ManageActivity.class).setup().get();
        ListView installed = manage.findViewById(R.id.installed_list);
        waitFor(() -> installed.getAdapter().getCount() > 1);
        installed.performItemClick(null, 1, 1); // row 0 is the group's title
        Intent detailIntent = shadowOf(manage).getNextStartedActivity();
        // The detail page is built from the exact intent the list click started, so it gets
        // whatever extras identify the clock.
        PackageDetailAcitivity detail = Robolectric.buildActivity(PackageDetailAcitivity.class, detailIntent).setup().get();
        waitFor(() -> detail.findViewById(R.id.package_install_area).isShown());
        // An installed app whose version matches shows the opened label in place of download
        // progress, and its control button then launches the app.
        assertEquals(app.getString(R.string.opened),
                ((android.widget.TextView) detail.findViewById(R.id.download_progress_text)).getText().toString());
        detail.findViewById(R.id.download_control).performClick();
        assertEquals("com.example.clock.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDownloadPausesResumesAndIsDeletedFromTheDownloadsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Adds the note's download without starting the download service; the row is then matched
        // by its entity column, which holds the package name.
        addDownloadWithoutService(app, 1001, "com.example.note", "Quick Note");
        ContentValues running = new ContentValues(); // as the download service marks the download it takes up
        running.put("status", DownloadContract.STATUS_RUNNING);
        app.getContentResolver().update(DownloadContract.CONTENT_URI, running, "entity=?", new String[] {"com.example.note"});

        // Tab 2 is the downloads list; its adapter is filled during setup, so the count is checked
        // without waiting.
        ManageActivity.setTargetTab(2);
        ManageActivity manage = Robolectric.buildActivity(ManageActivity.class).setup().get();
        ListView downloads = manage.findViewById(R.id.downloading_list);
        assertEquals(1, downloads.getAdapter().getCount());
        View row = downloads.getAdapter().getView(0, null, downloads);
        android.widget.TextView control = row.findViewById(R.id.downloading_btn);
        assertEquals(app.getString(R.string.pause), control.getText().toString());
        // The same TextView toggles between pause and continue, its label following the download's
        // state.
        control.performClick();
        assertArrayEquals(new int[] {9, 1}, state(app, "com.example.note")); // paused

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the buttons take clicks again
        // Passes the old row as convertView so the adapter rebinds the same views, which is why
        // the earlier control reference shows the new label.
        row = downloads.getAdapter().getView(0, row, downloads);
        assertEquals(app.getString(R.string.continue_label), control.getText().toString());
        control.performClick();
        assertArrayEquals(new int[] {1, 0}, state(app, "com.example.note")); // running again

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Cancelling removes the download: the state becomes {-1, -1} and, once the list
        // refreshes, no rows remain.
        downloads.getAdapter().getView(0, row, downloads).findViewById(R.id.cancel_btn).performClick();
        assertArrayEquals(new int[] {-1, -1}, state(app, "com.example.note"));
        waitFor(() -> downloads.getAdapter().getCount() == 0);
        assertEquals(0, downloads.getAdapter().getCount());
    }

    @Test
    @Config(shadows = {stubs.ShadowTabActivity.class, stubs.ShadowTabActivity.ShadowSdkSandboxActivityAuthority.class,
            stubs.ShadowTabHost.class, stubs.ShadowTabHost.ShadowTabSpec.class})
    public void afterTheSystemsForceStopAFailedDownloadsRowGoes() throws Exception {
        stubs.StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        addDownloadWithoutService(app, 1001, "com.example.note", "Quick Note");
        ContentValues failed = new ContentValues(); // as a failed download is left
        failed.put("status", DownloadContract.STATUS_HTTP_DATA_ERROR);
        failed.put("control", -1);
        app.getContentResolver().update(DownloadContract.CONTENT_URI, failed, "entity=?", new String[] {"com.example.note"});
        // The store's download table is updated apart from the download provider; rows are matched
        // by package_name there and by entity in the provider.
        ContentValues marked = new ContentValues();
        marked.put("package_status", 6);
        app.getContentResolver().update(AppstoreUris.DOWNLOAD_URI, marked, "package_name=?", new String[] {"com.example.note"});

        com.evmerel.appstore.ui.AppStoreTabActivity tabs = com.evmerel.appstore.ui.AppStoreTest.openStore();
        runStartedServices(app, com.evmerel.appstore.download.OpenDownloadService.class); // the store's own check on opening
        ManageActivity.setTargetTab(2);
        // setTargetTab(2) before tapping tab 4 makes the manage screen open on the downloads.
        ListView downloads = com.evmerel.appstore.ui.AppStoreTest.tapTab(tabs, 4).findViewById(R.id.downloading_list);
        waitFor(() -> downloads.getChildCount() == 1);
        assertEquals(app.getString(R.string.retry),
                ((android.widget.TextView) downloads.getChildAt(0).findViewById(R.id.downloading_btn)).getText().toString());

        // the system stops the launcher's download provider: its downloads go, and it tells the stop
        app.getContentResolver().delete(DownloadContract.CONTENT_URI, null, null);
        // The stop is announced with an action name that ends in the stopped package's name.
        app.sendBroadcast(new Intent("android.intent.action.FORCE_STOP_PACKAGE.com.vivo.launcher"));
        // The store reacts in OpenDownloadService, so that service is run again before the list is
        // checked; afterwards the row is gone and the note's state reads -1.
        runStartedServices(app, com.evmerel.appstore.download.OpenDownloadService.class);
        waitFor(() -> downloads.getChildCount() == 0);
        assertEquals(0, downloads.getChildCount());
        assertEquals(-1, state(app, "com.example.note")[0]);
    }
}

/*
 * Follows a game download end to end: a tap on a detail page's download control queues a download,
 * the download service fetches the package, its completion starts OpenDownloadService, and that
 * service starts the package installer. Robolectric only records service starts, so
 * runStartedServices builds and starts each recorded service in turn until the wanted class comes
 * up, while idleUntil lets the main looper run between polls. Two tests check the Wi-Fi-only
 * setting, under which a download on mobile data is held until Wi-Fi comes, a tap resumes it or
 * the setting is turned off.
 */
package com.vivo.game.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.vivo.download.DownloadService;
import com.vivo.game.adapter.DownloadAdapter;
import com.vivo.download.provider.DownloadContract;
import com.vivo.game.ui.GameCentre;
import com.vivo.game.ui.VivoGameTabActivity;
import com.vivo.game.ui.detail.GameDetailActivity;
import com.vivo.game.ui.manage.GameStatusChangeReceiver;
import com.vivo.game.ui.manage.ManagementActivity;
import com.vivo.game.ui.menu.GameSettings;
import com.vivo.launcher.R;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {stubs.ShadowTabActivity.class, stubs.ShadowTabActivity.ShadowSdkSandboxActivityAuthority.class,
        stubs.ShadowTabHost.class, stubs.ShadowTabHost.ShadowTabSpec.class})
public class OpenDownloadServiceTest {
    // Polls up to 200 times 25 ms; idle runs only what is already due on the main looper, without
    // moving its clock forward as GameCentre.idleUntil does. On timeout it returns quietly,
    // leaving the failure to the caller's assertion.
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the services that were started, as Android would, until one of the given class is. */
    public static Intent runStartedServices(Application app, Class<? extends Service> until) throws Exception {
        // Each round either takes one recorded start or waits 25 ms, so there are at most 200
        // rounds in all, and null comes back when the class never started. Starts of other classes
        // are run on the way, in the order they were recorded.
        for (int i = 0; i < 200; i++) {
            Intent started = shadowOf(app).getNextStartedService();
            if (started == null) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
                continue;
            }
            // The intent must name its component, since the class is loaded from that name.
            Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            // A new instance for every start, created and then started with flags 0 and start id
            // 1.
            Robolectric.buildService(type, started).create().startCommand(0, 1);
            if (type == until) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void aGameDownloadsInstallsOpensAndIsListedInMyGames() throws Exception {
        // The stub server is started here because this test opens no tabs through GameCentre.open.
        stubs.StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        GameCentre.wifi(true); // ("download on Wi-Fi only" is on from the start)
        // Without clearing, runStartedServices would first run the application's own earlier
        // starts, each as a new instance.
        shadowOf(app).clearStartedServices(); // the services the application starts with
        app.getContentResolver().query(com.vivo.game.provider.GameProviderUris.GAMES_URI, null, null, null, null).close();
        Intent open = new Intent(app, GameDetailActivity.class).putExtra("id", 101L)
                .putExtra("pkgName", "com.example.game.starracer").putExtra("origin", "21");
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, open).setup().get();
        // The download control is tapped only after the install area is shown.
        idleUntil(() -> detail.findViewById(R.id.package_install_area).isShown());
        detail.findViewById(R.id.download_control).performClick();

        // the download service fetches the package; the finished download reaches the game's service
        runStartedServices(app, DownloadService.class);
        // The first call ran the download service; this one waits for the start that the finished
        // download leads to.
        Intent complete = runStartedServices(app, OpenDownloadService.class);
        assertEquals("com.vivo.launcher.game.Action.DOWNLOAD_COMPLETE", complete.getAction());
        Intent installer = null;
        // The installer activity is polled for up to 5 seconds.
        for (int i = 0; i < 200 && installer == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            installer = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());

        // the system installer installs it and tells the package's arrival
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game.starracer";
        installed.versionCode = 10;
        // The shadow package manager now lists the package with version code 10, as an installed
        // one.
        shadowOf(app.getPackageManager()).installPackage(installed);
        // (Robolectric's manifest receivers do not match filters with a data scheme: the broadcast is handed on)
        new GameStatusChangeReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game.starracer")));
        // Runs the start of OpenDownloadService that the receiver made, then idles so the detail
        // page shows the opened label.
        runStartedServices(app, OpenDownloadService.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.opened),
                ((TextView) detail.findViewById(R.id.download_progress_text)).getText().toString());

        ManagementActivity manage = Robolectric.buildActivity(ManagementActivity.class).setup().get();
        GridView grid = (GridView) manage.findViewById(R.id.grid_view);
        // Waits until the grid has its adapter with exactly one game, the one installed above.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        DownloadAdapter games = (DownloadAdapter) grid.getAdapter();
        assertEquals(1, games.getCount());
        android.view.View cell = games.getView(0, null, grid);
        // A long click puts the adapter into edit mode; a click on a freshly built cell then
        // starts uninstalling, an ACTION_DELETE.
        cell.performLongClick();
        assertTrue(games.isEditMode());
        games.getView(0, null, grid).performClick();
        Intent uninstall = shadowOf(manage).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
    }

    @Test
    public void onWifiOnlyADownloadWaitsOnMobileDataAndRunsOnWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VivoGameTabActivity tabs = GameCentre.open(); // on mobile data, Robolectric's network
        shadowOf(app).clearStartedServices(); // (those of the way in; Robolectric would run each as a new instance)
        GameDetailActivity detail = GameCentre.openTopGame(tabs);
        GameCentre.tap(detail.findViewById(R.id.download_control));
        // Runs the download service started by the tap; on mobile data it holds the row instead of
        // fetching.
        runStartedServices(app, DownloadService.class);
        TextView button = (TextView) detail.findViewById(R.id.download_progress_text);
        GameCentre.idleUntil(() -> app.getString(R.string.continue_label).equals(button.getText().toString()));
        assertEquals(app.getString(R.string.continue_label), button.getText().toString());
        Cursor row = app.getContentResolver().query(DownloadContract.CONTENT_URI, new String[] {"control", "current_bytes"},
                null, null, null);
        assertTrue(row.moveToFirst());
        // Control 1 with 0 bytes: the row is held and nothing was fetched.
        assertEquals(1, row.getInt(0));
        assertEquals(0, row.getLong(1));
        row.close();

        GameCentre.wifi(true);
        // the download service, already running, takes the start
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent complete = runStartedServices(app, OpenDownloadService.class);
        assertEquals("com.vivo.launcher.game.Action.DOWNLOAD_COMPLETE", complete.getAction());
        // A one-element array, so the lambda can store the intent it finds.
        Intent[] installer = new Intent[1];
        GameCentre.idleUntil(() -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
    }

    @Test
    public void theDetailPageWhereADownloadBeganPausesAndResumesItAlsoOneThatWaitedForWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VivoGameTabActivity tabs = GameCentre.open(); // on mobile data: the download waits for Wi-Fi
        GameDetailActivity detail = GameCentre.openTopGame(tabs);
        TextView button = (TextView) detail.findViewById(R.id.download_progress_text);
        GameCentre.tap(detail.findViewById(R.id.download_control));
        GameCentre.idleUntil(() -> app.getString(R.string.continue_label).equals(button.getText().toString()));
        // held, still held after a tap on "Resume" on mobile data; running when Wi-Fi comes, paused by a tap,
        // running again after the next; held on mobile data again, running after a tap with Wi-Fi only off
        int[] status = {10, 10, 1, 7, 1, 10, 1};
        // Each step acts first, then checks the game's stored status against status[step]; step 0
        // only checks the state that the first tap reached.
        for (int step = 0; step < status.length; step++) {
            // Steps 2 and 5 change the network, to Wi-Fi at step 2 and back to mobile data at step
            // 5; every other step after 0 taps the control.
            if (step == 2 || step == 5) {
                GameCentre.wifi(step == 2);
            } else if (step > 0) {
                if (step == 6) {
                    // At step 6 the Settings menu's Wi-Fi-only item is tapped before the control,
                    // so the tap that follows is made with the setting off.
                    GameCentre.menu(tabs, "Settings");
                    ArrayList<View> wifiOnly = new ArrayList<View>();
                    GameCentre.follow(GameSettings.class).getListView().findViewsWithText(wifiOnly,
                            app.getString(R.string.game_setting_wifi), View.FIND_VIEWS_WITH_TEXT);
                    GameCentre.tap(wifiOnly.get(0));
                    shadowOf(app).clearStartedServices(); // (those of the way here; Robolectric would run each anew)
                }
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // (taps 0.8 s apart)
                GameCentre.tap(detail.findViewById(R.id.download_control));
            }
            Cursor game = app.getContentResolver().query(com.vivo.game.provider.GameProviderUris.PACKAGE_URI,
                    new String[] {"status"}, "name=?", new String[] {"com.example.game.kartstars"}, null);
            Cursor row = app.getContentResolver().query(DownloadContract.CONTENT_URI, new String[] {"control"}, null, null, null);
            assertTrue(game.moveToFirst() && row.moveToFirst());
            assertEquals(status[step], game.getInt(0));
            // The download row's control is CONTROL_RUN exactly when the game status is 1, and 1
            // in every other step; at step 3, for example, status 7 goes with control 1.
            assertEquals(status[step] == 1 ? DownloadContract.CONTROL_RUN : 1, row.getInt(0));
            game.close();
            row.close();
        }
        // the resumed download runs to the installer
        runStartedServices(app, DownloadService.class);
        assertEquals("com.vivo.launcher.game.Action.DOWNLOAD_COMPLETE", runStartedServices(app, OpenDownloadService.class).getAction());
        Intent[] installer = new Intent[1];
        GameCentre.idleUntil(() -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
    }
}

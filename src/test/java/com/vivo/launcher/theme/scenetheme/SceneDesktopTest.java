/*
 * Tests the scene desktop tab and the path from the launcher to an applied desktop, with a local
 * HTTP server started once per class. Before each test a card is mounted at the theme root and the
 * static LocalDesktopViewPager.sceneInfos list is cleared. Then openLocalList only returns once
 * the local grid shows the expected count, one for the default desktop plus any downloaded.
 * Results are checked through broadcasts read back by action with ThemeCard.broadcast, the
 * download provider's rows and files on disk. The last test changes the launcher's lifecycle by
 * hand so the home screen reloads the applied desktop.
 */
package com.vivo.launcher.theme.scenetheme;

import static com.vivo.launcher.theme.ThemeCard.broadcast;
import static com.vivo.launcher.theme.ThemeCard.find;
import static com.vivo.launcher.theme.ThemeCard.started;
import static com.vivo.launcher.theme.ThemeCard.tap;
import static com.vivo.launcher.theme.ThemeCard.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.GridView;

import com.vivo.download.DownloadService;
import com.vivo.download.provider.DownloadContract;
import com.vivo.launcher.Launcher;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.scene.SceneLauncherFragment;
import com.vivo.launcher.scene.theme.data.ThemeData;
import com.vivo.launcher.theme.VivoThemeTabActivity;
import com.vivo.launcher.theme.ThemeCard;
import com.vivo.launcher.widget.VivoMarkupView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServer;

/**
 * The scene desktop tab: the default and a downloaded desktop listed, one applied, then uninstalled; an online
 * desktop's detail downloads it.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneDesktopTest {
    private Application app;
    private Activity desktops;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for all tests; each test makes its own requests to it.
        StubServer.start();
    }

    @Before
    public void mountCard() {
        app = RuntimeEnvironment.getApplication();
        ThemeCard.mount(SceneDesktop.themeRootDir);
        // The static list would otherwise keep entries from an earlier activity and throw off the
        // expected counts.
        LocalDesktopViewPager.sceneInfos.clear();
    }

    /**
     * Builds a fresh activity each call, so calling it again re-reads the desktops on disk.
     */
    private GridView openLocalList(int count) throws Exception {
        desktops = Robolectric.buildActivity(SceneDesktop.class).setup().get();
        GridView grid = find(find(desktops.getWindow().getDecorView(), LocalDesktopViewPager.class), GridView.class);
        // Waits for the adapter to exist and hold exactly count entries, for example 2 after
        // night.idz is copied in.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
        return grid;
    }

    @Test
    public void localDesktopIsListedAppliedAndUninstalled() throws Exception {
        // a desktop downloaded from the stand-in before
        new File(SceneDesktop.sceneDir).mkdirs();
        // Copied in before the activity is built so the list reads it along with the default one.
        Files.copy(StubServer.data("theme", "scene/night.idz").toPath(), new File(SceneDesktop.sceneDir, "night.idz").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        GridView grid = openLocalList(2);
        // Found by id, not position, so the test does not rely on list order.
        int night = LocalDesktopViewPager.findSceneIndex("1002");
        assertTrue(night >= 0 && LocalDesktopViewPager.findSceneIndex("1001") >= 0);

        // The row is built off screen by the adapter and clicked at its own index.
        grid.performItemClick(grid.getAdapter().getView(night, null, grid), night, night);
        Intent open = shadowOf(desktops).getNextStartedActivity();
        // The preview opens in its local state, which shows the local foot buttons.
        assertEquals("local", open.getStringExtra("state"));
        Activity preview = Robolectric.buildActivity(DesktopPreview.class, open).setup().get();
        VivoMarkupView foot = (VivoMarkupView) preview.findViewById(com.vivo.launcher.R.id.local_foot);
        foot.getRightButton().performClick();
        waitFor(() -> broadcast(app, "com.vivo.launcher.theme.changed") != null);
        // The theme-changed broadcast carries launcher 1 for an applied desktop.
        assertEquals(1, broadcast(app, "com.vivo.launcher.theme.changed").getIntExtra("launcher", -1));
        String applied = new String(Files.readAllBytes(
                new File("/data/data/com.vivo.launcher/scenetheme/activetheme/launcher.xml").toPath()), StandardCharsets.UTF_8);
        // Applying writes the active launcher.xml with the applied desktop's id.
        assertTrue(applied.contains("id=\"1002\""));

        // back in the theme centre later, the running desktop is uninstalled
        grid = openLocalList(2);
        grid.performItemClick(grid.getAdapter().getView(night, null, grid), night, night);
        Activity again = Robolectric.buildActivity(DesktopPreview.class, shadowOf(desktops).getNextStartedActivity()).setup().get();
        ((VivoMarkupView) again.findViewById(com.vivo.launcher.R.id.local_foot)).getLeftButton().performClick();
        // Uninstalling deletes the desktop file and announces its id.
        assertFalse(new File(SceneDesktop.sceneDir, "night.idz").exists());
        assertEquals("1002", broadcast(app, "com.evmerel.scene.uninstall_theme").getStringExtra("sceneLauncherId"));
        // the launcher is told that its desktop is gone
        assertTrue(broadcast(app, "com.vivo.launcher.runningtheme.deleted").getBooleanExtra("isdeleted", false));
    }

    @Test
    public void onlineDesktopDetailDownloadsItIntoTheLocalList() throws Exception {
        // The download service must run for the online detail's download button to work.
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        // Only the default desktop is local at first.
        GridView grid = openLocalList(1);
        OnlineDesktopViewPager online = find(desktops.getWindow().getDecorView(), OnlineDesktopViewPager.class);
        waitFor(() -> online.gridView.getAdapter() != null && online.gridView.getAdapter().getCount() == 1);
        assertEquals("Night", ((DesktopItem) OnlineDesktopViewPager.sharedItems.get(0)).getName());
        online.gridView.performItemClick(online.gridView.getAdapter().getView(0, null, online.gridView), 0, 0);
        DesktopPreview detail = Robolectric.buildActivity(DesktopPreview.class,
                shadowOf(desktops).getNextStartedActivity()).setup().get();
        // The detail has loaded both preview URLs before the download is tapped.
        waitFor(() -> detail.previewUrls != null && detail.previewUrls.size() == 2);

        ((VivoMarkupView) detail.findViewById(com.vivo.launcher.R.id.online_foot)).getRightButton().performClick();
        // the service's broadcast reaches the manifest's DesktopDownloadReceiver
        waitFor(() -> broadcast(app, "action.vivo.launcher.desktop.installed.state.changed") != null);
        // The installed broadcast names the downloaded desktop by uid 1002.
        assertEquals("1002", broadcast(app, "action.vivo.launcher.desktop.installed.state.changed").getStringExtra("uid"));
        // The install request points at Night.idz inside the desktop folder on the card.
        assertTrue(broadcast(app, "com.evmerel.scene.install_theme").getStringExtra("path").endsWith("/i主题/场景桌面/Night.idz"));
        // After installing, the local list grows from 1 to 2.
        waitFor(() -> grid.getAdapter().getCount() == 2);
    }

    @Test
    public void failedDownloadOffersDownloadAgain() throws Exception {
        openLocalList(1);
        OnlineDesktopViewPager online = find(desktops.getWindow().getDecorView(), OnlineDesktopViewPager.class);
        waitFor(() -> online.gridView.getAdapter() != null && online.gridView.getAdapter().getCount() == 1);
        online.gridView.performItemClick(online.gridView.getAdapter().getView(0, null, online.gridView), 0, 0);
        DesktopPreview detail = Robolectric.buildActivity(DesktopPreview.class,
                shadowOf(desktops).getNextStartedActivity()).setup().get();
        waitFor(() -> detail.previewUrls != null && detail.previewUrls.size() == 2);
        VivoMarkupView foot = (VivoMarkupView) detail.findViewById(com.vivo.launcher.R.id.online_foot);
        tap(foot.getRightButton());

        // the server's answer breaks off: the download service ends the row with an error and says so
        Intent done;
        // Builds the completion broadcast the service would send, from the first download row's id
        // and its notification extras.
        try (Cursor rows = app.getContentResolver().query(DownloadContract.CONTENT_URI, null, null, null, null)) {
            assertTrue(rows.moveToFirst());
            done = new Intent(DownloadContract.ACTION_DOWNLOAD_COMPLETED, ContentUris.withAppendedId(
                    DownloadContract.CONTENT_URI, rows.getLong(rows.getColumnIndexOrThrow("_id"))));
            done.putExtra("notificationextras", rows.getString(rows.getColumnIndexOrThrow("notificationextras")));
        }
        ContentValues failed = new ContentValues();
        failed.put("status", DownloadContract.STATUS_HTTP_DATA_ERROR);
        // The row is marked with an HTTP data error before the receiver reads it.
        app.getContentResolver().update(done.getData(), failed, null, null);
        // Sent to the receiver class directly so it handles the completion.
        app.sendBroadcast(done.setClass(app, DesktopDownloadReceiver.class));
        // Either state-changed broadcast shows the receiver has handled the failed row.
        waitFor(() -> broadcast(app, "action.vivo.launcher.desktop.downloaded.state.changed") != null
                || broadcast(app, "action.vivo.launcher.desktop.installed.state.changed") != null);
        // After the failure the button reads download again and no install request is sent.
        assertEquals(app.getString(com.vivo.launcher.R.string.download), foot.getRightButton().getText().toString());
        assertNull(broadcast(app, "com.evmerel.scene.install_theme"));
    }

    /** The name of the desktop the home screen built. */
    private static String themeName(SceneLauncherFragment scene) {
        // The field is read by reflection because the test has no other access to the built theme.
        return ((ThemeData) ReflectionHelpers.getField(scene, "themeLayout")).themeName;
    }

    @Test
    @Config(shadows = {stubs.ShadowTabActivity.class, stubs.ShadowTabActivity.ShadowSdkSandboxActivityAuthority.class,
            stubs.ShadowTabHost.class, stubs.ShadowTabHost.ShadowTabSpec.class})
    public void onlineDesktopDownloadedFromTheLauncherThenAppliedShowsOnTheHomeScreen() throws Exception {
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        // Marks the first scene launch as done before the launcher is built.
        app.getSharedPreferences(LauncherApplication.getPrefsName(), 0).edit().putBoolean("pref.scene.first_launch", false).commit();
        ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class).setup();
        SceneLauncherFragment scene = (SceneLauncherFragment) home.get().getFragmentManager().findFragmentByTag("Fragment.Scene.Launcher");
        waitFor(scene::isSceneReady);
        // The home screen starts on the default desktop.
        assertEquals("Default", themeName(scene));

        // menu, "Pick scene": the theme centre on its scene tab, whose online page lists the stand-in's desktop
        shadowOf(home.get()).clickMenuItem(2);
        // Paused and stopped as the theme centre covers it; restarted below to reload the desktop.
        home.pause().stop();
        VivoThemeTabActivity centre = Robolectric.buildActivity(VivoThemeTabActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        OnlineDesktopViewPager online = find(centre.getWindow().getDecorView(), OnlineDesktopViewPager.class);
        // Waits for the single online entry to have its picture before tapping it.
        waitFor(() -> online.gridView.getChildCount() == 1 && ((DesktopItem) online.items.get(0)).getBitmap() != null); // with its picture
        tap(online.gridView.getChildAt(0));
        DesktopPreview detail = Robolectric.buildActivity(DesktopPreview.class, started(app, DesktopPreview.class)).setup().get();
        waitFor(() -> detail.previewUrls != null && detail.previewUrls.size() == 2);

        // Download, and once it is in, Apply
        VivoMarkupView foot = (VivoMarkupView) detail.findViewById(com.vivo.launcher.R.id.online_foot);
        tap(foot.getRightButton());
        // The label turns to apply once the download is installed, and the next tap applies it.
        waitFor(() -> app.getString(com.vivo.launcher.R.string.apply).contentEquals(foot.getRightButton().getText()));
        tap(foot.getRightButton());
        waitFor(() -> broadcast(app, "com.vivo.launcher.theme.changed") != null);
        try (Cursor rows = app.getContentResolver().query(DownloadContract.CONTENT_URI, null, null, null, null)) {
            // One download row shows the desktop was fetched once.
            assertEquals(1, rows.getCount());
        }

        // back home, the launcher shows the applied desktop
        home.restart().resume();
        waitFor(scene::isSceneReady);
        assertEquals("Night", themeName(scene));
        // Destroyed at the end so the launcher's lifecycle is fully ended.
        home.pause().stop().destroy();
    }
}

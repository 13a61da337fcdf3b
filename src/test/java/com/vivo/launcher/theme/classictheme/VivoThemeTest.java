/*
 * Drives the classic theme tab from end to end under Robolectric. Each test builds VivoTheme,
 * finds its local or online pager, taps a grid item and builds the Preview from the intent that
 * tap started, then presses the preview's footer buttons. It checks files on disk, the wallpaper,
 * broadcasts and the classic theme row in the content provider. ThemeManager.themeList and
 * OnlineThemeViewPager.sharedThemes are static, so they are emptied before every test. StubServer,
 * started once for the class, answers the online list, the previews and the downloads.
 */
package com.vivo.launcher.theme.classictheme;

import static com.vivo.launcher.theme.ThemeCard.broadcast;
import static com.vivo.launcher.theme.ThemeCard.find;
import static com.vivo.launcher.theme.ThemeCard.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.vivo.download.DownloadService;
import com.vivo.launcher.theme.ThemeCard;
import com.vivo.launcher.theme.classictheme.db.ThemeContract;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.ShadowWallpaperManager;
import stubs.StubServer;

/** The classic tab of the theme centre: local list, preview and apply, online list, detail, download and apply, delete. */
@RunWith(RobolectricTestRunner.class)
public class VivoThemeTest {
    /**
     * Set before each test; supplies the content resolver, the strings and the broadcast record
     * used in the checks.
     */
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void mountCard() {
        app = RuntimeEnvironment.getApplication();
        ThemeCard.mount(ThemeManager.THEME_ROOT_DIR);
        // These lists are static: without clearing them, an earlier test's themes would inflate
        // the adapter counts that the tests wait for.
        ThemeManager.themeList.clear();
        OnlineThemeViewPager.sharedThemes.clear();
    }

    /**
     * Looks up the classic theme row for uid and returns the integer in its third column (index
     * 2), or -1 when there is no row. Tests use -1 to mean the database does not know the theme.
     */
    private int themeState(String uid) {
        Cursor c = app.getContentResolver().query(ThemeContract.classicThemeUri, null, "uid = ?", new String[] {uid}, null);
        try {
            return c.moveToFirst() ? c.getInt(2) : -1;
        } finally {
            c.close();
        }
    }

    /**
     * Puts the server's ocean.itz into CLASSIC_THEME_DIR as Ocean.itz, as if it had already been
     * downloaded. The directory is created first, and REPLACE_EXISTING lets a later test copy over
     * an earlier test's file.
     */
    private File downloadedOcean() throws Exception {
        File ocean = new File(ThemeManager.CLASSIC_THEME_DIR, "Ocean.itz");
        new File(ThemeManager.CLASSIC_THEME_DIR).mkdirs();
        Files.copy(StubServer.data("theme", "classic/ocean.itz").toPath(), ocean.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return ocean;
    }

    @Test
    public void localListShowsTheDefaultThemeAndApplyingOneInstallsItsFilesAndWallpaper() throws Exception {
        downloadedOcean();
        Activity theme = Robolectric.buildActivity(VivoTheme.class).setup().get();
        LocalThemeViewPager local = find(theme.getWindow().getDecorView(), LocalThemeViewPager.class);
        GridView grid = find(local, GridView.class);
        // The grid fills asynchronously; two entries means both the built-in Default theme and
        // Ocean are in.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // The test does not rely on the order of the two entries, so Ocean's index is found by
        // name. If entry 0 is Ocean the index is 0 and Default is at 1; otherwise Ocean is at 1
        // and Default at 0.
        int ocean = "Ocean".equals(((ThemeInfo) local.themeList.get(0)).getName()) ? 0 : 1;
        assertEquals("Default", ((ThemeInfo) local.themeList.get(1 - ocean)).getName());

        // Robolectric records the Preview the click starts but does not launch it, so the intent
        // is taken from the shadow and the activity is built by hand.
        grid.performItemClick(grid.getAdapter().getView(ocean, null, grid), ocean, ocean);
        Intent open = shadowOf(theme).getNextStartedActivity();
        assertEquals(Preview.class.getName(), open.getComponent().getClassName());
        Activity preview = Robolectric.buildActivity(Preview.class, open).setup().get();
        VivoMarkupView foot = (VivoMarkupView) preview.findViewById(com.vivo.launcher.R.id.local_foot);
        // The local footer's right button applies the theme. The work finishes asynchronously, and
        // the theme.changed broadcast marks when it is done.
        foot.getRightButton().performClick();
        waitFor(() -> broadcast(app, "com.vivo.launcher.theme.changed") != null);

        // After the apply, theme.xml in the app's data theme folder carries Ocean's id 2, and the
        // theme's icons are unpacked beside it.
        String applied = new String(Files.readAllBytes(new File("/data/data/com.vivo.launcher/theme/theme.xml").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(applied.contains("<id>2</id>"));
        assertTrue(new File("/data/data/com.vivo.launcher/theme/appicons/ic_launcher_theme.png").exists());
        // the theme's own wallpaper picture (240 x 400)
        assertEquals(240, ShadowWallpaperManager.wallpaper.getWidth());
        assertEquals(400, ShadowWallpaperManager.wallpaper.getHeight());
        // The row for uid 2 now holds state 4, and the preview finishes itself.
        assertEquals(4, themeState("2"));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void onlineThemeShowsItsPreviewsThenDownloadsAndApplies() throws Exception {
        // DownloadService is created and started first, so a download begun from the preview has a
        // running service within this test.
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        Activity theme = Robolectric.buildActivity(VivoTheme.class).setup().get();
        OnlineThemeViewPager online = find(theme.getWindow().getDecorView(), OnlineThemeViewPager.class);
        // The online grid fills asynchronously with the one theme the server lists; the static
        // sharedThemes holds the same entry.
        waitFor(() -> online.gridView.getAdapter().getCount() == 1);
        assertEquals("Ocean", OnlineThemeViewPager.sharedThemes.get(0).getName());

        // Opening the detail from the online grid adds state "online", which leads Preview to show
        // its online footer and fetch the theme's two preview files.
        online.gridView.performItemClick(online.gridView.getChildAt(0), 0, 0);
        Intent open = shadowOf(theme).getNextStartedActivity();
        assertEquals("online", open.getStringExtra("state"));
        Preview preview = Robolectric.buildActivity(Preview.class, open).setup().get();
        waitFor(() -> preview.previewFiles != null && preview.previewFiles.size() == 2);

        VivoMarkupView foot = (VivoMarkupView) preview.findViewById(com.vivo.launcher.R.id.online_foot);
        foot.getRightButton().performClick();
        // The row already holds state 2 right after the tap. It reaches 3 only once the receiver
        // has handled the service's broadcast, and by then the package file has content.
        assertEquals(2, themeState("2"));
        // the service's broadcast reaches the manifest's ThemeDownloadReceiver
        waitFor(() -> themeState("2") == 3);
        assertTrue(new File(ThemeManager.CLASSIC_THEME_DIR, "Ocean.itz").length() > 0);

        // told by the receiver, the detail's button now applies the downloaded package
        waitFor(() -> app.getString(com.vivo.launcher.R.string.apply).contentEquals(foot.getRightButton().getText()));
        // theme.xml is removed first, so the id found in it afterwards can only come from this
        // second tap.
        File applied = new File("/data/data/com.vivo.launcher/theme/theme.xml");
        applied.delete();
        foot.getRightButton().performClick();
        waitFor(() -> broadcast(app, "com.vivo.launcher.theme.changed") != null);
        assertTrue(new String(Files.readAllBytes(applied.toPath()), StandardCharsets.UTF_8).contains("<id>2</id>"));
        assertEquals(4, themeState("2"));
    }

    @Test
    public void downloadWithoutACardLeavesTheButtonReadyToTryAgain() throws Exception {
        Activity theme = Robolectric.buildActivity(VivoTheme.class).setup().get();
        OnlineThemeViewPager online = find(theme.getWindow().getDecorView(), OnlineThemeViewPager.class);
        waitFor(() -> online.gridView.getAdapter().getCount() == 1);
        ThemeCard.tap(online.gridView.getChildAt(0));
        // ThemeCard.started returns the Preview intent the tap started. Waiting for launcherBitmap
        // makes sure the detail has loaded before storage is removed.
        Preview preview = Robolectric.buildActivity(Preview.class, ThemeCard.started(app, Preview.class)).setup().get();
        waitFor(() -> preview.launcherBitmap != null);

        // the card is taken out before the tap on Download
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // The online footer's right button is the Download button.
        Button download = ((VivoMarkupView) preview.findViewById(com.vivo.launcher.R.id.online_foot)).getRightButton();
        ThemeCard.tap(download);
        // With storage removed, the tap keeps the button enabled and labelled Download, and no row
        // is written (-1), so the user can try again once a card is back.
        assertTrue(download.isEnabled());
        assertEquals(app.getString(com.vivo.launcher.R.string.download), download.getText().toString());
        assertEquals(-1, themeState("2"));
    }

    @Test
    public void deletingADownloadedThemeRemovesItsPackage() throws Exception {
        File ocean = downloadedOcean();
        Activity theme = Robolectric.buildActivity(VivoTheme.class).setup().get();
        LocalThemeViewPager local = find(theme.getWindow().getDecorView(), LocalThemeViewPager.class);
        GridView grid = find(local, GridView.class);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        int index = "Ocean".equals(((ThemeInfo) local.themeList.get(0)).getName()) ? 0 : 1;

        grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
        Activity preview = Robolectric.buildActivity(Preview.class, shadowOf(theme).getNextStartedActivity()).setup().get();
        ((VivoMarkupView) preview.findViewById(com.vivo.launcher.R.id.local_foot)).getLeftButton().performClick();
        // The local footer's left button asks for confirmation in a dialog. Its OK button is found
        // by its label with button() and clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        button(confirm.getWindow().getDecorView(), app.getString(com.vivo.launcher.R.string.ok)).performClick();

        // The package file is gone as soon as the user confirms. The grid and the database catch
        // up later through the folder watcher, so only those are waited for.
        assertFalse(ocean.exists());
        assertTrue(preview.isFinishing());
        // the folder watcher rescans: the theme leaves the local list and the database
        waitFor(() -> grid.getAdapter().getCount() == 1 && themeState("2") == -1);
    }

    @Test
    @Config(shadows = {stubs.ShadowTabActivity.class, stubs.ShadowTabActivity.ShadowSdkSandboxActivityAuthority.class,
            stubs.ShadowTabHost.class, stubs.ShadowTabHost.ShadowTabSpec.class})
    public void anOnlineThemesSizeReadsInMegabytesFromTheClassicMenu() throws Exception {
        // the classic menu's theme tab lists the card's themes, then "More", which by finger opens the theme centre on
        // its theme tab, online page
        new File(ThemeManager.CLASSIC_THEME_DIR).mkdirs();
        // Copies the app's raw default theme into the classic folder, so the classic menu's theme
        // tab lists one theme followed by "More". That gives the two items the wait below expects.
        Files.copy(app.getResources().openRawResource(com.vivo.launcher.R.raw.themedefault),
                new File(ThemeManager.CLASSIC_THEME_DIR, "themedefault.itz").toPath());
        com.vivo.launcher.classic.ClassicLauncherFragment classic = com.vivo.launcher.classic.ClassicLauncherFragmentTest.startClassic(1);
        classic.prepareOptionsMenu();
        ((com.vivo.launcher.classic.menu.TabMenuHost) classic.getView().findViewById(com.vivo.launcher.R.id.menu_host))
                .showTabByIndex(6, false);
        ViewGroup[] items = new ViewGroup[1];
        // The theme menu fragment is added asynchronously. The condition finds it by tag and
        // stores its items view in items[0], so the tap that follows can reach the last item.
        waitFor(() -> classic.getActivity().getFragmentManager().findFragmentByTag("classic.menu.theme") != null
                && (items[0] = (ViewGroup) classic.getActivity().getFragmentManager().findFragmentByTag("classic.menu.theme")
                        .getView().findViewById(com.vivo.launcher.R.id.menu_items_view)).getChildCount() == 2);
        // The last item is "More". The intent it starts is used to build the theme centre by hand.
        ThemeCard.tap(items[0].getChildAt(items[0].getChildCount() - 1));
        Activity centre = Robolectric.buildActivity(com.vivo.launcher.theme.VivoThemeTabActivity.class,
                shadowOf(classic.getActivity()).getNextStartedActivity()).setup().get();
        OnlineThemeViewPager online = find(centre.getWindow().getDecorView(), OnlineThemeViewPager.class);
        // The wait is on a child view rather than on the adapter count, because the tap needs a
        // laid-out view.
        waitFor(() -> online.gridView.getChildCount() == 1);

        // System.err is captured while the detail loads, so a NumberFormatException that was
        // caught and only printed still fails the test. The previous stream is restored in
        // finally.
        java.io.PrintStream err = System.err;
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        System.setErr(new java.io.PrintStream(log, true));
        try {
            ThemeCard.tap(online.gridView.getChildAt(0));
            Preview preview = Robolectric.buildActivity(Preview.class, ThemeCard.started(app, Preview.class)).setup().get();
            // the detail's size is shown, then shown again once its previews are in
            waitFor(() -> preview.previewFiles != null && preview.previewFiles.size() == 2);
            waitFor(() -> preview.launcherBitmap != null);
            // One more second on the main looper lets the size be set again after the previews
            // arrive. A 3.3 KB package is 3.3 / 1024 ≈ 0.003 MB, which reads 0.0 at one decimal.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            // the stand-in's 3.3 KB package in the client's megabytes with one digit
            assertEquals("0.0M", find(preview.getWindow().getDecorView(), com.vivo.launcher.theme.ThemeDetailLayout.class)
                    .getSizeView().getText().toString());
        } finally {
            System.setErr(err);
        }
        // The shown size cannot reveal a parse failure that was caught, so the captured log is
        // checked as well.
        assertFalse(log.toString().contains("NumberFormatException"));
    }

    /**
     * Depth-first search from view for a Button whose label equals text. It returns the first
     * match in child order, or null. contentEquals compares the CharSequence label without
     * converting it to a String first.
     */
    static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        // Only ViewGroups are searched further; any other view that is not a matching Button ends
        // that branch.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

package com.vivo.launcher.theme.classictheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.vivo.download.DownloadService;
import com.vivo.download.provider.DownloadContract;
import com.vivo.launcher.theme.classictheme.db.ThemeContract;
import com.vivo.launcher.widget.VivoMarkupView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.StubServer;

/** The classic tab of the theme centre: local list, preview and apply, online list, detail and download. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VivoThemeTest.WallpaperShadow.class)
public class VivoThemeTest {
    /** Keeps the wallpaper set; Robolectric's own wallpaper shadow needs classes that SDK 35 lacks. */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        static Bitmap wallpaper;

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            wallpaper = bitmap;
        }

        @Implementation
        protected void setStream(InputStream stream) {
            wallpaper = BitmapFactory.decodeStream(stream);
        }
    }

    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void mountCard() {
        app = RuntimeEnvironment.getApplication();
        // one card for every test: the theme folders are fixed paths on it, as on a device
        File card = new File("target/theme-sdcard").getAbsoluteFile();
        deleteTree(card);
        card.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(card.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ThemeManager.themeList.clear();
        OnlineThemeViewPager.sharedThemes.clear();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
    }

    static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int themeState(String uid) {
        Cursor c = app.getContentResolver().query(ThemeContract.classicThemeUri, null, "uid = ?", new String[] {uid}, null);
        try {
            return c.moveToFirst() ? c.getInt(2) : -1;
        } finally {
            c.close();
        }
    }

    private static boolean broadcastSent(Application app, String action) {
        for (Intent intent : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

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
        waitFor(() -> grid.getAdapter().getCount() == 2);
        int ocean = "Ocean".equals(((ThemeInfo) local.themeList.get(0)).getName()) ? 0 : 1;
        assertEquals("Default", ((ThemeInfo) local.themeList.get(1 - ocean)).getName());

        grid.performItemClick(grid.getAdapter().getView(ocean, null, grid), ocean, ocean);
        Intent open = shadowOf(theme).getNextStartedActivity();
        assertEquals(Preview.class.getName(), open.getComponent().getClassName());
        Activity preview = Robolectric.buildActivity(Preview.class, open).setup().get();
        VivoMarkupView foot = (VivoMarkupView) preview.findViewById(com.vivo.launcher.R.id.local_foot);
        foot.getRightButton().performClick();
        waitFor(() -> broadcastSent(app, "com.vivo.launcher.theme.changed"));

        String applied = new String(Files.readAllBytes(new File("/data/data/com.vivo.launcher/theme/theme.xml").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(applied.contains("<id>2</id>"));
        assertTrue(new File("/data/data/com.vivo.launcher/theme/appicons/ic_launcher_theme.png").exists());
        // the theme's own wallpaper picture (240 x 400)
        assertEquals(240, WallpaperShadow.wallpaper.getWidth());
        assertEquals(400, WallpaperShadow.wallpaper.getHeight());
        assertEquals(4, themeState("2"));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void onlineThemeShowsItsPreviewsAndDownloadsIntoTheLocalList() throws Exception {
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        Activity theme = Robolectric.buildActivity(VivoTheme.class).setup().get();
        OnlineThemeViewPager online = find(theme.getWindow().getDecorView(), OnlineThemeViewPager.class);
        waitFor(() -> online.gridView.getAdapter().getCount() == 1);
        assertEquals("Ocean", OnlineThemeViewPager.sharedThemes.get(0).getName());

        online.gridView.performItemClick(online.gridView.getChildAt(0), 0, 0);
        Intent open = shadowOf(theme).getNextStartedActivity();
        assertEquals("online", open.getStringExtra("state"));
        Preview preview = Robolectric.buildActivity(Preview.class, open).setup().get();
        waitFor(() -> preview.previewFiles != null && preview.previewFiles.size() == 2);

        VivoMarkupView foot = (VivoMarkupView) preview.findViewById(com.vivo.launcher.R.id.online_foot);
        foot.getRightButton().performClick();
        assertEquals(2, themeState("2"));
        Intent[] completed = new Intent[1];
        waitFor(() -> {
            for (Intent intent : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
                if (DownloadContract.ACTION_DOWNLOAD_COMPLETED.equals(intent.getAction())) {
                    completed[0] = intent;
                }
            }
            return completed[0] != null;
        });
        // the service names this receiver in its broadcast, as Android delivers it
        assertEquals(ThemeDownloadReceiver.class.getName(), completed[0].getComponent().getClassName());
        new ThemeDownloadReceiver().onReceive(app, completed[0]);
        assertEquals(3, themeState("2"));
        Cursor row = app.getContentResolver().query(completed[0].getData(), null, null, null, null);
        row.moveToFirst();
        File downloaded = new File(row.getString(row.getColumnIndexOrThrow("_data")));
        row.close();
        assertTrue(downloaded.getPath().contains("/i主题/经典桌面/"));
        assertTrue(Files.size(downloaded.toPath()) > 0);
        assertTrue(broadcastSent(app, "action.vivo.launcher.theme.download.state.changed"));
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
        Dialog confirm = ShadowDialog.getLatestDialog();
        button(confirm.getWindow().getDecorView(), app.getString(com.vivo.launcher.R.string.ok)).performClick();

        assertFalse(ocean.exists());
        assertTrue(preview.isFinishing());
        // the folder watcher rescans: the theme leaves the local list and the database
        waitFor(() -> grid.getAdapter().getCount() == 1 && themeState("2") == -1);
    }

    static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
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

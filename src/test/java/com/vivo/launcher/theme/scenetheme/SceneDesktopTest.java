package com.vivo.launcher.theme.scenetheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.vivo.launcher.widget.VivoMarkupView;

import java.io.File;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.StubServer;

/**
 * The scene desktop tab: online list and detail, the default and a downloaded desktop listed, one applied,
 * then uninstalled.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneDesktopTest {
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void mountCard() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // one card for every test: the theme folders are fixed paths on it, as on a device
        File card = new File("target/theme-sdcard").getAbsoluteFile();
        deleteTree(card);
        card.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(card.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalDesktopViewPager.sceneInfos.clear();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        // a desktop downloaded from the stand-in before
        new File(SceneDesktop.sceneDir).mkdirs();
        Files.copy(StubServer.data("theme", "scene/night.idz").toPath(), new File(SceneDesktop.sceneDir, "night.idz").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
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

    private Intent broadcast(String action) {
        Intent last = null;
        for (Intent intent : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    @Test
    public void desktopIsListedOnlineAndLocallyThenAppliedAndUninstalled() throws Exception {
        Activity desktops = Robolectric.buildActivity(SceneDesktop.class).setup().get();
        LocalDesktopViewPager local = find(desktops.getWindow().getDecorView(), LocalDesktopViewPager.class);
        GridView grid = find(local, GridView.class);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // the online page lists the stand-in's desktop, which is now also local
        OnlineDesktopViewPager online = find(desktops.getWindow().getDecorView(), OnlineDesktopViewPager.class);
        waitFor(() -> online.gridView.getAdapter() != null && online.gridView.getAdapter().getCount() == 1);
        assertEquals("Night", ((DesktopItem) OnlineDesktopViewPager.sharedItems.get(0)).getName());
        online.gridView.performItemClick(online.gridView.getAdapter().getView(0, null, online.gridView), 0, 0);
        DesktopPreview detail = Robolectric.buildActivity(DesktopPreview.class,
                shadowOf(desktops).getNextStartedActivity()).setup().get();
        waitFor(() -> detail.previewUrls != null && detail.previewUrls.size() == 2);
        int night = LocalDesktopViewPager.findSceneIndex("1002");
        assertTrue(night >= 0 && LocalDesktopViewPager.findSceneIndex("1001") >= 0);

        grid.performItemClick(grid.getAdapter().getView(night, null, grid), night, night);
        Intent open = shadowOf(desktops).getNextStartedActivity();
        assertEquals("local", open.getStringExtra("state"));
        Activity preview = Robolectric.buildActivity(DesktopPreview.class, open).setup().get();
        VivoMarkupView foot = (VivoMarkupView) preview.findViewById(com.vivo.launcher.R.id.local_foot);
        foot.getRightButton().performClick();
        waitFor(() -> broadcast("com.vivo.launcher.theme.changed") != null);
        assertEquals(1, broadcast("com.vivo.launcher.theme.changed").getIntExtra("launcher", -1));
        String applied = new String(Files.readAllBytes(
                new File("/data/data/com.vivo.launcher/scenetheme/activetheme/launcher.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(applied.contains("id=\"1002\""));

        Activity again = Robolectric.buildActivity(DesktopPreview.class, open).setup().get();
        ((VivoMarkupView) again.findViewById(com.vivo.launcher.R.id.local_foot)).getLeftButton().performClick();
        assertFalse(new File(SceneDesktop.sceneDir, "night.idz").exists());
        assertEquals("1002", broadcast("com.evmerel.scene.uninstall_theme").getStringExtra("sceneLauncherId"));
    }
}

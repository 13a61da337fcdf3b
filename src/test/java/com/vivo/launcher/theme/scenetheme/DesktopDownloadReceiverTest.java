package com.vivo.launcher.theme.scenetheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.vivo.download.DownloadService;
import com.vivo.download.provider.DownloadContract;
import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/** An online scene desktop: list, detail, download through the app's download service, installed. */
@RunWith(RobolectricTestRunner.class)
public class DesktopDownloadReceiverTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    private static <T extends org.xml.sax.helpers.DefaultHandler> T fetch(String url, T handler) throws Exception {
        try (InputStream in = NetworkUtilities.getStream(RuntimeEnvironment.getApplication(), url, new HashMap())) {
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        }
        return handler;
    }

    private static Intent broadcast(Application app, String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void downloadedDesktopIsValidatedAndAnnouncedInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String query = "?model=vivoxplay&width=720&height=1280&imei=0&elapsedtime=1";
        OnlineDesktopXmlHandler list = fetch("http://theme.example/scene/desktop/list" + query + "&startIndex=0&type=0",
                new OnlineDesktopXmlHandler());
        DesktopItem listed = (DesktopItem) list.getItems().get(0);
        assertEquals("Night", listed.getName());

        DesktopItem detail = (DesktopItem) fetch("http://theme.example/scene/desktop/details" + query + "&id="
                + listed.getId(), new DesktopInfoHandler()).getItems().get(0);
        assertEquals(2, detail.getTags().size());

        // the row DesktopPreview.enqueueThemeDownload inserts
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        ContentValues values = new ContentValues();
        values.put("uri", detail.getDownloadUrl() + "0");
        values.put("notificationpackage", app.getPackageName());
        values.put("notificationclass", DesktopDownloadReceiver.class.getCanonicalName());
        values.put("notificationextras", listed.getId() + "@" + listed.getName());
        values.put("hint", listed.getName() + ".idz");
        values.put("destination_sub_dir", "/i主题/场景桌面/");
        values.put("control", 0);
        Uri row = app.getContentResolver().insert(DownloadContract.CONTENT_URI, values);

        Intent completed = null;
        for (int i = 0; i < 200 && completed == null; i++) {
            for (Intent intent : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
                if (DownloadContract.ACTION_DOWNLOAD_COMPLETED.equals(intent.getAction()) && row.equals(intent.getData())) {
                    completed = intent;
                }
            }
            Thread.sleep(50);
        }
        assertEquals(DesktopDownloadReceiver.class.getName(), completed.getComponent().getClassName());
        new DesktopDownloadReceiver().onReceive(app, completed);

        Intent installed = broadcast(app, "action.vivo.launcher.desktop.installed.state.changed");
        assertEquals(3, installed.getIntExtra("state", 0));
        assertEquals("1002", installed.getStringExtra("uid"));
        String path = broadcast(app, "com.evmerel.scene.install_theme").getStringExtra("path");
        assertTrue(path.endsWith("/i主题/场景桌面/Night.idz") && new File(path).length() > 0);
    }
}

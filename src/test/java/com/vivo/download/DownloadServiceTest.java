package com.vivo.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.vivo.download.provider.DownloadContract;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private static final String RECEIVER = "com.vivo.launcher.theme.classictheme.ThemeDownloadReceiver";

    private Application application;
    private ContentResolver resolver;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        resolver = application.getContentResolver();
        // as LauncherApplication.onCreate does
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
    }

    private ContentValues request(String path, int control) {
        ContentValues values = new ContentValues();
        values.put("uri", "http://theme.example/download/" + path);
        values.put("entity", application.getPackageName());
        values.put("notificationpackage", application.getPackageName());
        values.put("notificationclass", RECEIVER);
        values.put("notificationextras", "7@sample");
        values.put("hint", path);
        values.put("destination_sub_dir", "/i主题/经典桌面/");
        values.put("control", control);
        return values;
    }

    private ContentValues waitFinished(Uri row) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Cursor cursor = resolver.query(row, null, null, null, null);
            try {
                cursor.moveToFirst();
                ContentValues values = new ContentValues();
                for (String column : new String[] {"status", "_data", "current_bytes", "total_bytes"}) {
                    values.put(column, cursor.getString(cursor.getColumnIndexOrThrow(column)));
                }
                if (DownloadContract.isStatusCompleted(values.getAsInteger("status"))) {
                    return values;
                }
            } finally {
                cursor.close();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("download did not finish");
    }

    private Intent completedIntent() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent found = null;
        for (Intent intent : shadowOf(application).getBroadcastIntents()) {
            if (DownloadContract.ACTION_DOWNLOAD_COMPLETED.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    @Test
    public void requestedFileEndsOnDiskAndItsReceiverIsTold() throws Exception {
        Uri row = resolver.insert(DownloadContract.CONTENT_URI, request("sample.txt", 0));
        ContentValues done = waitFinished(row);

        byte[] served = Files.readAllBytes(StubServer.data("theme", "download/sample.txt").toPath());
        File file = new File(done.getAsString("_data"));
        assertEquals(DownloadContract.STATUS_SUCCESS, (int) done.getAsInteger("status"));
        assertTrue(file.getPath().endsWith("/i主题/经典桌面/sample.txt"));
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        assertEquals(served.length, (long) done.getAsLong("current_bytes"));
        assertEquals(served.length, (long) done.getAsLong("total_bytes"));

        Intent completed = completedIntent();
        assertEquals(RECEIVER, completed.getComponent().getClassName());
        assertEquals(row, completed.getData());
        assertEquals("7@sample", completed.getStringExtra("notificationextras"));

        resolver.delete(row, null, null);
        assertFalse(file.exists());
    }

    @Test
    public void missingFileEndsInAnErrorStatus() throws Exception {
        Uri row = resolver.insert(DownloadContract.CONTENT_URI, request("missing.txt", 0));
        int status = waitFinished(row).getAsInteger("status");

        assertTrue(DownloadContract.isStatusError(status));
        assertEquals(row, completedIntent().getData());
    }

    @Test
    public void pausedRowWaitsUntilItsControlIsResumed() throws Exception {
        Uri row = resolver.insert(DownloadContract.CONTENT_URI, request("sample.txt", DownloadContract.CONTROL_PAUSED));
        Thread.sleep(300);
        Cursor cursor = resolver.query(row, new String[] {"status"}, null, null, null);
        cursor.moveToFirst();
        assertEquals(DownloadContract.STATUS_PENDING, cursor.getInt(0));
        cursor.close();

        ContentValues resume = new ContentValues();
        resume.put("control", DownloadContract.CONTROL_RUN);
        resolver.update(row, resume, null, null);
        assertEquals(DownloadContract.STATUS_SUCCESS, (int) waitFinished(row).getAsInteger("status"));
    }
}

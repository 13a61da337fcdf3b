/*
 * Runs the download service against its content provider: each test inserts a request row, waits
 * for that row's completion broadcast, then reads the row back and checks it. The stub server is
 * started once for the class and answers the request URIs. setUp starts the service before any
 * test inserts, so the service is already watching the table. request builds the row,
 * waitCompleted polls the broadcasts the shadow application recorded, and read copies four columns
 * of the row as strings.
 */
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

import com.vivo.download.provider.DownloadContract;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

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
    /**
     * Put in notificationclass; the completion broadcast is expected to carry this class as its
     * component.
     */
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

    /**
     * The path ends the URI and is also the hint, from which the file name on disk comes; control
     * passes through unchanged, 0 in the tests that download at once and 1 in the one that holds
     * the row.
     */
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

    /** Waits for the row's DOWNLOAD_COMPLETED, which the service sends after the row's last write. */
    private Intent waitCompleted(Uri row) throws InterruptedException {
        // At most 200 rounds of 50 ms, so a row that never completes fails after about 10 seconds.
        for (int i = 0; i < 200; i++) {
            // Iterates over a copy, because the service's thread can record broadcasts while the
            // loop runs.
            for (Intent intent : new ArrayList<Intent>(shadowOf(application).getBroadcastIntents())) {
                // Both action and data must match, so another row's completion does not end the
                // wait.
                if (DownloadContract.ACTION_DOWNLOAD_COMPLETED.equals(intent.getAction()) && row.equals(intent.getData())) {
                    return intent;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("download did not finish");
    }

    private ContentValues read(Uri row) {
        Cursor cursor = resolver.query(row, null, null, null, null);
        try {
            cursor.moveToFirst();
            ContentValues values = new ContentValues();
            // Every column is stored as a string; getAsInteger and getAsLong parse it back in the
            // tests.
            for (String column : new String[] {"status", "_data", "current_bytes", "total_bytes"}) {
                values.put(column, cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
            return values;
        } finally {
            cursor.close();
        }
    }

    @Test
    public void requestedFileEndsOnDiskAndItsReceiverIsTold() throws Exception {
        Uri row = resolver.insert(DownloadContract.CONTENT_URI, request("sample.txt", 0));
        Intent completed = waitCompleted(row);
        ContentValues done = read(row);

        // The expected bytes are read from the stub server's own data for the same path.
        byte[] served = Files.readAllBytes(StubServer.data("theme", "download/sample.txt").toPath());
        File file = new File(done.getAsString("_data"));
        assertEquals(DownloadContract.STATUS_SUCCESS, (int) done.getAsInteger("status"));
        assertTrue(file.getPath().endsWith("/i主题/经典桌面/sample.txt"));
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        // Current and total bytes both equal the served length, so the row records a finished
        // download rather than a partial one.
        assertEquals(served.length, (long) done.getAsLong("current_bytes"));
        assertEquals(served.length, (long) done.getAsLong("total_bytes"));

        assertEquals(RECEIVER, completed.getComponent().getClassName());
        assertEquals("7@sample", completed.getStringExtra("notificationextras"));

        // Deleting the row also deletes its file from disk.
        resolver.delete(row, null, null);
        assertFalse(file.exists());
    }

    @Test
    public void missingFileEndsInAnErrorStatus() throws Exception {
        Uri row = resolver.insert(DownloadContract.CONTENT_URI, request("missing.txt", 0));
        // A failed download broadcasts completion too, so the same wait ends here.
        waitCompleted(row);

        assertTrue(DownloadContract.isStatusError(read(row).getAsInteger("status")));
    }

    @Test
    public void pausedRowWaitsUntilItsControlIsResumed() throws Exception {
        // control 1, as the app store queues a request behind a running one
        Uri row = resolver.insert(DownloadContract.CONTENT_URI, request("sample.txt", 1));
        // Gives the service 300 ms in which it could have started the row; with control 1 the
        // status must still be pending.
        Thread.sleep(300);
        assertEquals(DownloadContract.STATUS_PENDING, (int) read(row).getAsInteger("status"));

        ContentValues resume = new ContentValues();
        resume.put("control", DownloadContract.CONTROL_RUN);
        // Control is the only column changed; the service then runs the row through to success.
        resolver.update(row, resume, null, null);
        waitCompleted(row);
        assertEquals(DownloadContract.STATUS_SUCCESS, (int) read(row).getAsInteger("status"));
    }
}

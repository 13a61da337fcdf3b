/*
 * Tests VivoUnlock's local unlock-style list and the UnlockPreview it opens: listing, applying and
 * deleting. It also covers how UnlockScanTask treats a package without its style zip and what it
 * does when the screen closes mid-scan. Before each test the unlock folder and table are emptied
 * and aurora.iuz is copied in, so ThemeRepository should list the default style plus that sample.
 * Helpers poll the main looper for asynchronous results, read a style's state from the table, and
 * rewrite the sample with chosen entries in a chosen order.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.GridView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.ThemeCard;
import com.vivo.launcher.theme.classictheme.db.ThemeContract;
import com.vivo.launcher.widget.VivoAlertDialog;
import com.vivo.launcher.widget.VivoMarkupView;

@RunWith(RobolectricTestRunner.class)
public class LocalUnlockTest {
    /**
     * The package copied into the unlock folder before each test; some tests rewrite or delete it.
     */
    private File sample;

    @Before
    public void putSampleInTheUnlockFolder() throws Exception {
        stubs.StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        emptyUnlockFolderAndTable();
        // The sample goes into ThemeRepository.unlockStyleDir, the folder the scan reads.
        sample = new File(ThemeRepository.unlockStyleDir, "aurora.iuz");
        Files.copy(new File("stubs/data/theme/unlock/aurora.iuz").toPath(), sample.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    /** The unlock folder and table start empty (their paths are static, so earlier tests' files stay). */
    static void emptyUnlockFolderAndTable() {
        // Only plain files are deleted, so subfolders stay. A delete with a null selection clears
        // every row of the table.
        File dir = new File(ThemeRepository.unlockStyleDir);
        dir.mkdirs();
        for (File file : dir.listFiles(File::isFile)) {
            file.delete();
        }
        RuntimeEnvironment.getApplication().getContentResolver().delete(ThemeContract.unlockStyleUri, null, null);
    }

    /**
     * Polls up to 200 times. Each round moves the main looper on by 250 ms and sleeps 20 ms of
     * real time so background threads can run, which is at most 50 s of looper time and about 4 s
     * of sleep. The final assert fails the test on a timeout instead of returning quietly.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private UnlockPreview openLocalSample() throws Exception {
        ActivityController<VivoUnlock> unlock = Robolectric.buildActivity(VivoUnlock.class).setup();
        // The scan runs in the background; two entries means the default style and the sample are
        // both listed.
        waitFor(() -> ThemeRepository.getThemes().size() == 2);
        GridView grid = (GridView) unlock.get().findViewById(R.id.list);
        // A manual layout gives the grid child views. Position 1 is the sample, because the
        // default style comes first.
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent preview = shadowOf(unlock.get()).getNextStartedActivity();
        assertEquals("local", preview.getStringExtra("state"));
        return Robolectric.buildActivity(UnlockPreview.class, preview).setup().get();
    }

    /**
     * Returns the third column (index 2) of the style's row for uid, or -1 when there is no row.
     * try-with-resources closes the cursor.
     */
    private static int state(UnlockPreview preview, String uid) {
        try (Cursor c = preview.getContentResolver().query(ThemeContract.unlockStyleUri, null, "uid = ?",
                new String[] {uid}, null)) {
            return c.moveToFirst() ? c.getInt(2) : -1;
        }
    }

    @Test
    public void listsTheSampleAfterTheDefaultStyle() throws Exception {
        Robolectric.buildActivity(VivoUnlock.class).setup();
        waitFor(() -> ThemeRepository.getThemes().size() == 2);
        assertEquals("default_unlock", ThemeRepository.getThemes().get(0).getId());
        assertEquals("Aurora", ThemeRepository.getThemes().get(1).getTitle());
        assertEquals(sample.getPath(), ThemeRepository.getThemes().get(1).getPath());
    }

    @Test
    public void applyWritesTheLockFilesAndSettingsAndMarksTheStyleApplied() throws Exception {
        UnlockPreview preview = openLocalSample();
        File dir = new File("/data/data/com.vivo.launcher/files/lockscreen/");
        ((VivoMarkupView) preview.findViewById(R.id.local_foot)).getRightButton().performClick();
        waitFor(preview::isFinishing);
        assertTrue(new File(dir, "aurora.zip").isFile());
        assertTrue(new File(dir, "skin.xml").isFile());
        assertTrue(new File(dir, "lockscreen_bg.png").isFile());
        // The apply records zip id "101" and theme id 0 in system settings. The row for that same
        // uid 101 then reads 4, which this test's name calls applied.
        assertEquals("101", Settings.System.getString(preview.getContentResolver(), "diy_lock_screen_zip_id"));
        assertEquals(0, Settings.System.getInt(preview.getContentResolver(), "diy_lock_screen_theme_id", -1));
        assertEquals(4, state(preview, "101"));
    }

    @Test
    public void applyUnzipsTheStyleOfAPackageWhoseBackgroundComesLast() throws Exception {
        // the sample with its lock-screen background listed after the inner style zip
        rewriteSample("aurora.xml", "aurora01.png", "aurora02.png", "aurora.zip", "lockscreen_bg.png");
        UnlockPreview preview = openLocalSample();
        ThemeCard.tap(((VivoMarkupView) preview.findViewById(R.id.local_foot)).getRightButton());
        waitFor(preview::isFinishing);
        assertTrue(new File("/data/data/com.vivo.launcher/files/lockscreen/skin.xml").isFile());
    }

    @Test
    public void aPackageWithoutItsStyleZipStaysOutOfTheListWhenTheScreenOpensAgain() throws Exception {
        // The sample is rewritten without aurora.zip. Opening the screen twice checks that the
        // rescan on reopening does not list the package either.
        rewriteSample("aurora.xml", "aurora01.png", "aurora02.png", "lockscreen_bg.png");
        for (int open = 0; open < 2; open++) {
            // Broadcasts are cleared in each round, so the wait only sees the scan broadcast from
            // this opening.
            shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
            ActivityController<VivoUnlock> unlock = Robolectric.buildActivity(VivoUnlock.class).setup();
            waitFor(() -> ThemeCard.broadcast(RuntimeEnvironment.getApplication(), ThemeRepository.scanAction) != null);
            // Only the default style is listed; the package without its style zip is left out.
            assertEquals(1, ThemeRepository.getThemes().size());
            // The screen is torn down before the next round opens a new one.
            unlock.pause().stop().destroy();
        }
    }

    @Test
    public void leavingTheScreenStopsTheScanAtThePackageItIsReading() throws Exception {
        // The sample is removed, so only the held packages are in the folder.
        sample.delete();
        // packages whose opening holds the scan until something writes to them
        File[] held = new File[3];
        java.util.concurrent.atomic.AtomicInteger opened = new java.util.concurrent.atomic.AtomicInteger();
        try {
            for (int i = 0; i < held.length; i++) {
                held[i] = new File(ThemeRepository.unlockStyleDir, "held" + i + ".iuz");
                // mkfifo makes named pipes. Opening one for reading blocks until a writer opens
                // it, so the scan stalls on the first pipe it reaches. The host must provide
                // mkfifo, and its exit code must be 0.
                assertEquals(0, new ProcessBuilder("mkfifo", held[i].getPath()).start().waitFor());
            }
            ActivityController<VivoUnlock> unlock = Robolectric.buildActivity(VivoUnlock.class).setup();
            // The scan counts as stalled once some thread's stack shows
            // UnlockScanTask.parseZipTheme.
            waitFor(() -> scanning("parseZipTheme"));
            // The screen closes while the scan is blocked on a pipe.
            unlock.pause().stop().destroy();
            for (File fifo : held) {
                // One writer per pipe. Opening a FIFO for writing blocks until a reader opens it,
                // so each writer counts one pipe that the scan actually opened.
                Thread writer = new Thread(() -> {
                    try (FileOutputStream out = new FileOutputStream(fifo)) {
                        opened.incrementAndGet();
                    } catch (java.io.IOException e) {
                    }
                });
                // Daemon threads, so writers whose pipe the scan never opens do not keep the JVM
                // alive.
                writer.setDaemon(true);
                writer.start();
            }
            // The scan has ended once no thread's stack shows UnlockScanTask.doInBackground.
            waitFor(() -> !scanning("doInBackground"));
            // the package being read when the screen closed, and no other
            assertTrue(opened.get() <= 1);
        } finally {
            for (File fifo : held) {
                if (fifo != null) {
                    // Opening the pipe read-write does not block, and it satisfies any writer
                    // still waiting, so that thread ends before the pipe is deleted.
                    new java.io.RandomAccessFile(fifo, "rw").close(); // frees a writer still waiting
                    fifo.delete();
                }
            }
        }
    }

    /**
     * Searches the stack of every live thread for a frame of the given UnlockScanTask method.
     */
    private static boolean scanning(String method) {
        return Thread.getAllStackTraces().values().stream().flatMap(java.util.Arrays::stream).anyMatch(frame ->
                frame.getClassName().equals(UnlockScanTask.class.getName()) && frame.getMethodName().equals(method));
    }

    /** The sample package written again with these of its entries, in this order. */
    private void rewriteSample(String... names) throws Exception {
        // Reads from the stub package rather than the sample, and copies each named entry into the
        // sample in the order given. Names left out are dropped from the rewritten package.
        try (ZipFile in = new ZipFile("stubs/data/theme/unlock/aurora.iuz");
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(sample))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                in.getInputStream(in.getEntry(name)).transferTo(out);
            }
        }
    }

    @Test
    public void deleteRemovesThePackageAndItsDownloadedState() throws Exception {
        // Inserts a row for uid 101 with state 3, pointing at the sample, so the delete has a
        // downloaded state to clear.
        ContentValues downloaded = new ContentValues();
        downloaded.put("uid", "101");
        downloaded.put("state", 3);
        downloaded.put("filename", sample.getPath());
        downloaded.put("type", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ThemeContract.unlockStyleUri, downloaded);
        UnlockPreview preview = openLocalSample();
        ((VivoMarkupView) preview.findViewById(R.id.local_foot)).getLeftButton().performClick();
        // Idling lets the confirmation dialog appear before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        VivoAlertDialog dialog = (VivoAlertDialog) ShadowDialog.getLatestDialog();
        // button1 is the dialog's confirming button; after the click the package file must be gone
        // at once.
        dialog.findViewById(R.id.button1).performClick();
        assertFalse(sample.exists());
        // state 1, or no row once the folder's observer has seen the file go; never still downloaded
        assertNotEquals(3, state(preview, "101"));
        assertTrue(preview.isFinishing());
    }
}

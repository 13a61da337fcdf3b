/*
 * Tests the online tab of the unlock-style screen against a local HTTP server started before each
 * test. Setup clears the local unlock folder and table, builds the activity and waits until the
 * first page of 12 items sits in the static OnlineUnlockViewPager.sharedItems list, which every
 * test then reads. The tests cover paging on scroll, retrying a page that failed, downloading and
 * applying a style, and tapping download with storage removed. The unlock-state query and the
 * system setting show the results.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import static com.vivo.launcher.theme.mixmatch.unlock.LocalUnlockTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import com.vivo.download.DownloadService;
import com.vivo.launcher.R;
import com.vivo.launcher.theme.ThemeCard;
import com.vivo.launcher.theme.classictheme.db.ThemeContract;
import com.vivo.launcher.widget.VivoMarkupView;

@RunWith(RobolectricTestRunner.class)
public class OnlineUnlockTest {
    private VivoUnlock unlock;
    private GridView grid;

    @Before
    public void openTheOnlineTab() throws Exception {
        // The server must be running before the activity is built, because building it requests
        // the first page.
        stubs.StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clears styles downloaded by earlier tests so download and apply states start empty.
        LocalUnlockTest.emptyUnlockFolderAndTable();
        unlock = Robolectric.buildActivity(VivoUnlock.class).setup().get();
        // The first page holds 12 entries; every later count is measured from this.
        waitFor(() -> OnlineUnlockViewPager.sharedItems.size() == 12);
        // Page index 1 of the pager is the online tab; its grid is the target of clicks and scroll
        // events.
        grid = (GridView) ((OnlineUnlockViewPager) unlock.pageViews.get(1)).findViewById(R.id.list);
    }

    @Test
    public void listsAPageOfStylesAndTheNextWhenScrolledToItsEnd() throws Exception {
        assertEquals("Aurora", ((UnlockInfo) OnlineUnlockViewPager.sharedItems.get(0)).getTitle());
        ((OnlineUnlockViewPager) unlock.pageViews.get(1)).scrollListener.onScroll(grid, 3, 9, 12);
        // The scroll reports first visible 3 and 9 visible of 12 total, and 3 + 9 = 12 reaches the
        // end, so the next page loads; it adds 2 entries, giving 14.
        waitFor(() -> OnlineUnlockViewPager.sharedItems.size() == 14);
        assertEquals("Nova", ((UnlockInfo) OnlineUnlockViewPager.sharedItems.get(13)).getTitle());
    }

    @Test
    public void aNextPageThatFailedIsAskedAgainOnTheNextScroll() throws Exception {
        OnlineUnlockViewPager online = (OnlineUnlockViewPager) unlock.pageViews.get(1);
        // The old proxy port is saved so the finally block can restore it and later requests reach
        // the server again.
        String port = System.getProperty("http.proxyPort");
        try {
            System.setProperty("http.proxyPort", "9"); // the server cannot be reached for this request
            online.scrollListener.onScroll(grid, 3, 9, 12);
            // The loading layout is hidden once the failed request has ended.
            waitFor(() -> online.loadLayout.getVisibility() == View.GONE);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // A failed page adds nothing to the shared list.
        assertEquals(12, OnlineUnlockViewPager.sharedItems.size());
        // The same end-of-list scroll must request the page again, so the failure must not have
        // marked it as loaded.
        online.scrollListener.onScroll(grid, 3, 9, 12);
        waitFor(() -> OnlineUnlockViewPager.sharedItems.size() == 14);
    }

    @Test
    public void downloadsAStyleAndAppliesIt() throws Exception {
        // A running download service is needed for the preview's download button to do anything.
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        // Registers free space for external storage so a storage-space check on download can pass.
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Without measure and layout the grid has no child views and getChildAt(1) would be null.
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        // Position 1 is the second entry, the one read back as breeze below.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent detail = shadowOf(unlock).getNextStartedActivity();
        UnlockPreview preview = Robolectric.buildActivity(UnlockPreview.class, detail).setup().get();
        UnlockInfo breeze = (UnlockInfo) OnlineUnlockViewPager.sharedItems.get(1);
        // The preview fetches the item's detail, which fills in a download URL containing its id
        // 102.
        waitFor(() -> breeze.getDownloadUrl() != null && breeze.getDownloadUrl().contains("download/102"));

        Button button = ((VivoMarkupView) preview.findViewById(R.id.online_foot)).getRightButton();
        button.performClick();
        // The stored state for id 102 moves to 3 after the download and to 4 after the apply, as
        // asserted at the end.
        waitFor(() -> UnlockPreview.queryUnlockState("102") == 3);
        waitFor(() -> preview.getString(R.string.apply).equals(button.getText().toString()));
        button.performClick();
        waitFor(preview::isFinishing);
        // Applying writes the style id into this system setting and closes the preview.
        assertEquals("102", Settings.System.getString(preview.getContentResolver(), "diy_lock_screen_zip_id"));
        assertEquals(4, UnlockPreview.queryUnlockState("102"));
        assertTrue(new File("/data/data/com.vivo.launcher/files/lockscreen/breeze.zip").isFile());
    }

    @Test
    public void aDownloadTappedWithNoCardLeavesTheButtonToTapAgain() throws Exception {
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        UnlockPreview preview = Robolectric.buildActivity(UnlockPreview.class, shadowOf(unlock).getNextStartedActivity())
                .setup().get();
        UnlockInfo breeze = (UnlockInfo) OnlineUnlockViewPager.sharedItems.get(1);
        waitFor(() -> breeze.getDownloadUrl() != null);
        Button button = ((VivoMarkupView) preview.findViewById(R.id.online_foot)).getRightButton();
        // Storage is removed only after the detail has loaded, so only the download tap sees the
        // missing card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ThemeCard.tap(button);
        // A refused download must leave the button enabled and still labelled download.
        assertTrue(button.isEnabled());
        assertEquals(preview.getString(R.string.download), button.getText().toString());
    }
}

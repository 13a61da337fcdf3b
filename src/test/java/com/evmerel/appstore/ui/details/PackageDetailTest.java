/*
 * Tests an app's detail page and the screens reached from it, against the local server started by
 * stubs.StubServer. open(id) stores an AppInfo holding only the id on the application object,
 * builds PackageDetailAcitivity and waits until its content view is visible. Each later step taps
 * or clicks a control and then builds the next screen from the Intent the current one started:
 * comments, writing a comment, or reporting a problem. What a report sends is read from
 * stubs.AppStoreHandler.RECEIVED.
 */
package com.evmerel.appstore.ui.details;

import static com.evmerel.appstore.ui.AppStoreTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.evmerel.appstore.parser.AppInfo;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** An app's detail page: its data, screenshots, related apps and comments; writing a comment; reporting a problem. */
@RunWith(RobolectricTestRunner.class)
public class PackageDetailTest {
    @Before
    public void startServer() throws Exception {
        stubs.StubServer.start();
    }

    /**
     * The app must be set on the application object before the activity is built. The method
     * returns once package_detail is visible, or after waitFor gives up.
     */
    static PackageDetailAcitivity open(long id) throws InterruptedException {
        AppInfo app = new AppInfo();
        app.setId(id);
        LauncherApplication.getInstance().setStoreNetwork(app);
        PackageDetailAcitivity detail = Robolectric.buildActivity(PackageDetailAcitivity.class).setup().get();
        waitFor(() -> detail.findViewById(R.id.package_detail).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void detailShowsTheAppWithScreenshotsRelatedAppsAndComments() throws Exception {
        PackageDetailAcitivity detail = open(1001);
        assertEquals("Easy Note", ((TextView) detail.findViewById(R.id.package_detail_title)).getText().toString());
        // 991 × 1024 bytes, the size the list parser test reads for id 1001, is about 0.968 MB,
        // which two decimals show as 0.97MB.
        assertEquals("0.97MB", ((TextView) detail.findViewById(R.id.package_detail_size)).getText().toString());
        android.view.ViewGroup shots = detail.findViewById(R.id.screenshot_gallery_listview);
        // The first child of the screenshot gallery holds 3 screenshot views.
        assertEquals(3, ((android.view.ViewGroup) shots.getChildAt(0)).getChildCount());
        GridView related = detail.findViewById(R.id.grid_view);
        waitFor(() -> related.getCount() > 0);
        assertEquals(5, related.getCount());
        CommentListView comments = (CommentListView) ((android.view.ViewGroup) detail.findViewById(R.id.comment_layout)).getChildAt(0);
        // Related apps and comments load after the page itself, so each is awaited separately.
        waitFor(() -> comments.adapter.getCount() > 0);
        assertEquals(3, comments.adapter.getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.more_comment).getVisibility());
    }

    @Test
    public void commentsListAndAPostedCommentIsListedAfterIt() throws Exception {
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = "com.example.note";
        installed.versionName = "1.11";
        installed.versionCode = 11;
        // With this package in the shadow package manager, lookups for com.example.note find
        // version 1.11, code 11.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        PackageDetailAcitivity detail = open(1001);
        detail.findViewById(R.id.more_comment).performClick();
        android.content.Intent next = shadowOf(detail).getNextStartedActivity();
        ActivityController<CommentListActivity> listing = Robolectric.buildActivity(CommentListActivity.class, next).setup();
        CommentListView comments = listing.get().findViewById(R.id.comment_list);
        waitFor(() -> comments.adapter.getCount() > 0);
        assertEquals(4, comments.adapter.getCount());

        // Pausing the listing before the writer opens, and resuming it after the post, follows
        // leaving the listing and returning to it.
        listing.pause();
        comments.findViewById(R.id.create_comment).performClick();
        CreateCommentActivity write = Robolectric.buildActivity(CreateCommentActivity.class,
                shadowOf(listing.get()).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) write.findViewById(R.id.comment_create_content)).setText("Handy and quick");
        write.findViewById(R.id.commit).performClick();
        // Posting finishes the writer, and the thank-you toast follows.
        waitFor(write::isFinishing);
        assertEquals("Thank you, your comment is posted", ShadowToast.getTextOfLatestToast());

        listing.resume();
        // After resuming, the listing must hold 5 comments, with the new one at position 0.
        waitFor(() -> comments.adapter.getCount() == 5);
        assertEquals("Handy and quick", ((com.evmerel.appstore.parser.CommentInfo) comments.adapter.getItem(0)).getContent());
    }

    @Test
    public void theCommentHeaderHasRoomForEachStarsCountAfterItsBar() throws Exception {
        PackageDetailAcitivity detail = open(1001);
        com.evmerel.appstore.ui.AppStoreTest.tap(detail.findViewById(R.id.more_comment));
        CommentListActivity listing = Robolectric.buildActivity(CommentListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        View stars = listing.findViewById(R.id.view_stars_rate);
        // The header is measured only once it is shown and has its background.
        waitFor(() -> stars.isShown() && stars.getBackground() != null);
        android.content.res.Resources res = stars.getResources();
        android.graphics.Paint count = new android.graphics.Paint();
        // The paint uses the star count's font size, so measureText gives the width of a one-digit
        // count.
        count.setTextSize(res.getDimensionPixelSize(R.dimen.star_text_fontsize));
        // each count is drawn after the bar's length and a gap
        assertTrue(stars.getWidth() >= res.getDimensionPixelSize(R.dimen.star_rate_length)
                + res.getDimensionPixelSize(R.dimen.star_padding_right) + count.measureText("2"));
    }

    @Test
    public void aProblemReportReachesTheStoreWithItsReason() throws Exception {
        PackageDetailAcitivity detail = open(1002);
        detail.findViewById(R.id.package_detail_report_bug).performClick();
        ReportBugActivity report = Robolectric.buildActivity(ReportBugActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        android.widget.ListView reasons = report.findViewById(R.id.bug_list_view);
        // Choosing the reason at position 5 must send errCode 15.
        shadowOf(reasons).performItemClick(5);
        ((android.widget.EditText) report.findViewById(R.id.bug_report_content)).setText("Crashes on start");
        report.findViewById(R.id.commit).performClick();
        waitFor(report::isFinishing);

        // The last request the server recorded is the report; its form fields are read by name.
        java.util.Map<String, String> sent = stubs.AppStoreHandler.RECEIVED.get(stubs.AppStoreHandler.RECEIVED.size() - 1);
        assertEquals("1002", sent.get("id"));
        assertEquals("15", sent.get("errCode"));
        assertEquals("Crashes on start", sent.get("content"));
    }
}

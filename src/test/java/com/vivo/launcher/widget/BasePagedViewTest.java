/*
 * Robolectric tests for BasePagedView and a PagedView subclass, driven by synthetic touch events.
 * They check that pages snap after a fling, that the page indicator follows, that a looping pager
 * wraps past its last page, and that the current page survives saved state. setUp builds one
 * activity and hands a pager to show(), which adds three blank child pages and a fresh
 * BBKPageCountIndicator and lays them out. Tests then call swipe() to move a finger through x
 * positions and settle() to let the snap finish. The fields pager and indicator are replaced by
 * every show() call, so later assertions refer to the most recently shown pair.
 */
package com.vivo.launcher.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BasePagedViewTest {
    /**
     * The pager from the latest show() call; a test that shows a second pager replaces it here.
     */
    private BasePagedView pager;
    /**
     * Created anew by each show() and attached to that call's pager, so it tracks only the most
     * recent pager.
     */
    private BBKPageCountIndicator indicator;
    /**
     * Start time of the current gesture; every event of one gesture carries it as its down time so
     * they read as one touch sequence.
     */
    private long downTime;

    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the content set later is
        // attached and can be laid out.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        show(new BasePagedView(activity, null, 0));
    }

    private void show(BasePagedView pagedView) {
        FrameLayout root = new FrameLayout(activity);
        pager = pagedView;
        // Three pages (0 to 2) give a fling from the first page somewhere to go, and let the
        // looping tests start on the last page.
        for (int i = 0; i < 3; i++) {
            pager.addView(new View(activity));
        }
        indicator = new BBKPageCountIndicator(activity);
        // -1 is MATCH_PARENT, so the pager fills the window; the indicator uses -2, WRAP_CONTENT.
        root.addView(pager, new FrameLayout.LayoutParams(-1, -1));
        root.addView(indicator, new FrameLayout.LayoutParams(-2, -2));
        pager.setPageIndicator(indicator);
        activity.setContentView(root);
        // Runs the pending layout work so the views have real sizes before any test touches them.
        ShadowLooper.idleMainLooper();
    }

    /** Moves the finger through the x values, stepMs apart, then lifts it at the last one. */
    private void swipe(int stepMs, float... xs) {
        downTime = SystemClock.uptimeMillis();
        // Only x varies between events; y stays at 100 and metaState at 0, so the gesture is
        // purely horizontal.
        pager.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, xs[0], 100, 0));
        for (int i = 1; i < xs.length; i++) {
            // Advancing the clock makes the event times differ by stepMs, which sets the speed.
            // For example, swipe(10, 250, 220, 180, 140, 100) covers 150 px in 40 ms, about 3.75
            // px per ms.
            ShadowLooper.idleMainLooper(stepMs, java.util.concurrent.TimeUnit.MILLISECONDS);
            // The last x becomes the lift. With a single x only ACTION_DOWN is sent.
            int action = i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, xs[i], 100, 0));
        }
    }

    /**
     * 60 frames of 16 ms, about 960 ms of simulated time. computeScroll is called after each frame
     * so a running snap advances without a drawing pass.
     */
    private void settle() {
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
    }

    @Test
    public void flingSnapsToTheNextPageAndTheIndicatorFollows() {
        assertEquals(3, pager.getChildCount());
        assertEquals(0, indicator.getCurrentPage());
        // A fast leftward fling from x 250 to 100, which should move to the next page.
        swipe(10, 250, 220, 180, 140, 100);
        settle();
        assertEquals(1, pager.currentPage);
        // The scroll must land exactly on page 1's offset, not merely near it.
        assertEquals(pager.getScrollForPage(1), pager.getScrollX());
        assertEquals(1, indicator.getCurrentPage());

        // A rightward fling goes back one page.
        swipe(10, 100, 130, 170, 210, 250);
        settle();
        assertEquals(0, pager.currentPage);
        assertEquals(0, indicator.getCurrentPage());
    }

    @Test
    public void slowShortDragReturnsAndTheFirstPageStaysPinned() {
        // Covers 50 px in 1200 ms, and the last step does not move, so the finger lifts at almost
        // zero speed.
        swipe(400, 250, 230, 200, 200);
        settle();
        assertEquals(0, pager.currentPage);
        assertEquals(0, pager.getScrollX());

        // Dragging right from the first page: without overscroll handling the page does not move.
        downTime = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 50, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 400, MotionEvent.ACTION_MOVE, 250, 100, 0));
        assertEquals(0, pager.getScrollX());
    }

    @Test
    public void loopingPagerWrapsFromTheLastPageToTheFirst() {
        // Holds the page and child index from the latest onPageSettled call.
        int[] settled = new int[2];
        PagedView looping = new PagedView(activity, null, 0) {
            @Override
            protected void onPageSettled(int page, int childIndex) {
                settled[0] = page;
                settled[1] = childIndex;
            }
        };
        // Both settings are made before show(), so the three children are added to a pager that is
        // already looping.
        looping.setDataReady();
        looping.setPageLooping(true);
        show(looping);
        // Page 2 is the last of the three.
        looping.setCurrentPage(2);
        swipe(10, 250, 220, 180, 140, 100);
        settle();
        // The snap settles on page 3, one past the last, which maps to child 0.
        assertEquals(3, settled[0]);
        assertEquals(0, settled[1]);
        // After settling past the end, the pager resets to page 0 with zero scroll rather than
        // keeping page 3.
        assertEquals(0, looping.currentPage);
        assertEquals(0, looping.getScrollX());
        assertEquals(0, indicator.getCurrentPage());
    }

    @Test
    public void savedPageComesBackThroughAParcel() {
        // A non-default page, so a restore that fell back to 0 would fail.
        pager.setCurrentPage(2);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // Writing to a Parcel, rewinding it and reading back through CREATOR checks that
        // SavedState reads its fields in the order it wrote them.
        pager.onSaveInstanceState().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        android.os.Parcelable state = (android.os.Parcelable) BasePagedView.SavedState.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // The new pager is shown and laid out before the state is restored.
        BasePagedView restored = new BasePagedView(activity, null, 0);
        show(restored);
        restored.onRestoreInstanceState(state);
        ShadowLooper.idleMainLooper();
        assertEquals(2, restored.currentPage);
        assertEquals(restored.getScrollForPage(2), restored.getScrollX());
        // The indicator is the one from the second show(), which shows that the restore also
        // updates the indicator.
        assertEquals(2, indicator.getCurrentPage());
    }

    @Test
    public void loopingPagerSavedMidSnapPastTheLastPageComesBackOnTheFirst() {
        // Unlike the earlier looping test, setDataReady is not called here.
        PagedView looping = new PagedView(activity, null, 0);
        looping.setPageLooping(true);
        show(looping);
        looping.setCurrentPage(2);
        // There is no settle() after the fling, so the state is saved while the snap past the last
        // page is still running.
        swipe(10, 250, 220, 180, 140, 100);
        android.os.Parcelable state = looping.onSaveInstanceState();

        PagedView restored = new PagedView(activity, null, 0);
        restored.setPageLooping(true);
        show(restored);
        restored.onRestoreInstanceState(state);
        ShadowLooper.idleMainLooper();
        // The restored pager lands on page 0 with zero scroll, not on page 2 or the virtual page
        // 3.
        assertEquals(0, restored.currentPage);
        assertEquals(0, restored.getScrollX());
    }
}

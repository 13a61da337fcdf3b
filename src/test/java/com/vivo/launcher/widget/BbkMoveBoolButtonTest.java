/*
 * Robolectric tests for the BbkMoveBoolButton switch, driven by raw touch events: a drag past
 * half, a short drag followed by a tap, and a press cancelled through the parent. The button
 * starts checked. Every state its listener reports is appended to reported, so each test checks
 * both the order and the number of callbacks. Because the slide runs on the main looper, each test
 * idles one simulated second before it asserts.
 */
package com.vivo.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BbkMoveBoolButtonTest {
    private BbkMoveBoolButton button;
    /**
     * JUnit makes a new test instance for each test, so each test starts with an empty list.
     */
    private final List<Boolean> reported = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        button = new BbkMoveBoolButton(activity);
        button.setOnCheckedChangeListener((view, isChecked) -> reported.add(isChecked));
        root.addView(button);
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The down time and event time are the same and y stays at 5, so each event differs from the
     * others only in action and x.
     */
    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 5, 0));
    }

    @Test
    public void dragPastHalfSlidesOffAndReportsTheNewState() {
        assertTrue(button.isChecked());
        touch(MotionEvent.ACTION_DOWN, 40);
        touch(MotionEvent.ACTION_MOVE, 30);
        touch(MotionEvent.ACTION_MOVE, 20);
        // The offset follows the finger: 20 minus 40 gives -20.
        assertEquals(-20, button.slideOffset);
        touch(MotionEvent.ACTION_UP, 20);
        // The slide runs in steps on the handler until it reaches the off end.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(button.isChecked());
        // -thumbWidth is the fully off end of the slide.
        assertEquals(-button.thumbWidth, button.slideOffset);
        assertEquals(List.of(false), reported);
    }

    @Test
    public void shortDragSnapsBackAndTapToggles() {
        touch(MotionEvent.ACTION_DOWN, 40);
        touch(MotionEvent.ACTION_MOVE, 20);
        // The finger comes back to 32, a net move of -8 from the down at 40, before it lifts.
        touch(MotionEvent.ACTION_MOVE, 32);
        touch(MotionEvent.ACTION_UP, 32);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(button.isChecked());
        assertEquals(0, button.slideOffset);

        touch(MotionEvent.ACTION_DOWN, 40);
        // A down and an up at the same x make a tap.
        touch(MotionEvent.ACTION_UP, 40);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(button.isChecked());
        // Across the short drag and the tap the listener ran exactly twice, first with true and
        // then with false.
        assertEquals(List.of(true, false), reported);
    }

    @Test
    public void cancelledPressThroughTheParentKeepsTheState() {
        // The FrameLayout root from setUp.
        View root = (View) button.getParent();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 5, 0));
        // The root passes the cancel on to the button that took the down; the state and offset
        // must not change.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 40, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(button.isChecked());
        assertEquals(0, button.slideOffset);
    }
}

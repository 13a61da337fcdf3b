/*
 * Robolectric tests for MultiScreenView. One checks that a fling snaps to the next screen and that
 * a screen listener, given the current screen and the screen count, keeps a BBKCountIndicator in
 * step. The other checks that a setCurrentScreen call made during a running snap decides where the
 * view ends up. Each test builds its own activity and adds three blank screens. computeScroll is
 * called after every looper step so scrolling advances without a drawing pass.
 */
package com.vivo.launcher.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MultiScreenViewTest {

    @Test
    public void flingSnapsToTheNextScreenAndListenersGetCurrentThenCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        MultiScreenView screens = new MultiScreenView(activity, null);
        BBKCountIndicator indicator = new BBKCountIndicator(activity);
        // As the folder edit window and the thumbnail manager hand it on to their indicator.
        screens.addScreenListener((current, count) -> indicator.update(current, count));
        root.addView(screens, new FrameLayout.LayoutParams(-1, -1));
        activity.setContentView(root);
        // Screens are added after the view is attached, then the looper is idled so layout runs.
        for (int i = 0; i < 3; i++) {
            screens.addScreen(i, new View(activity));
        }
        ShadowLooper.idleMainLooper();
        assertEquals(0, indicator.getCurrentPage());

        long downTime = SystemClock.uptimeMillis();
        // 140 px leftward in 50 ms; the last step is only 10 px, but the move before it was fast.
        float[] xs = { 250, 230, 200, 160, 120, 110 };
        screens.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, xs[0], 100, 0));
        for (int i = 1; i < xs.length; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            // Stepping the scroll between moves keeps the view's position in step with the finger
            // during the drag.
            screens.computeScroll();
            int action = i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            screens.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, xs[i], 100, 0));
        }
        // 80 frames of 16 ms, about 1.3 s of simulated time.
        for (int i = 0; i < 80; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            screens.computeScroll();
        }
        assertEquals(1, screens.getCurrentScreen());
        // Screen 1 starts one view width in, so its scroll equals getWidth().
        assertEquals(screens.getWidth(), screens.getScrollX());
        assertEquals(1, indicator.getCurrentPage());
    }

    @Test
    public void jumpDuringASnapStaysOnTheScreenJumpedTo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiScreenView screens = new MultiScreenView(activity, null);
        activity.setContentView(screens);
        for (int i = 0; i < 3; i++) {
            screens.addScreen(i, new View(activity));
        }
        ShadowLooper.idleMainLooper();
        long downTime = SystemClock.uptimeMillis();
        screens.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 250, 100, 0));
        // 150 px leftward in 30 ms, enough to start a snap toward screen 1.
        for (float x : new float[] { 200, 140, 100 }) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            screens.computeScroll();
            // Comparing a float with == is exact here because x comes straight from the literal
            // 100.
            int action = x == 100 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            screens.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, 100, 0));
        }
        // The snap to screen 1 runs; the thumbnail manager's dismiss jumps back to screen 0.
        screens.setCurrentScreen(0);
        // 40 frames of 16 ms, about 640 ms.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            screens.computeScroll();
        }
        assertEquals(0, screens.getCurrentScreen());
        // A scroll of 0, and not only the screen index, shows that the earlier snap did not keep
        // moving the view.
        assertEquals(0, screens.getScrollX());
    }
}

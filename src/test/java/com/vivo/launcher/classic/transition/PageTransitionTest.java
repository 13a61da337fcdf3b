/*
 * Lays out two 100-pixel pages side by side, red at 0 and blue at 100, then has PageTransition
 * draw them at offset 50 for each effect type from 1 to 12. Each type must report that it drew and
 * must leave at least one pixel that is not fully transparent in a fresh bitmap.
 */
package com.vivo.launcher.classic.transition;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home screen's pages half-way through a swipe, drawn with each of the 12 scroll effects.
 */
@RunWith(RobolectricTestRunner.class)
public class PageTransitionTest {
    @Test
    public void everyScrollEffectDrawsTheTwoPagesOfASwipe() {
        FrameLayout host = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 2; i++) {
            View page = new View(host.getContext());
            page.setBackgroundColor(i == 0 ? Color.RED : Color.BLUE);
            host.addView(page, new FrameLayout.LayoutParams(100, 100));
        }
        // Both pages are measured at exactly 100 by 100 before layout, so their sizes are fixed
        // before drawing.
        host.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        host.layout(0, 0, 100, 100);
        // FrameLayout puts both children at the top-left, so the second page is moved to 100..200
        // by hand to sit beside the first.
        host.getChildAt(1).layout(100, 0, 200, 100);
        PageTransition transition = new PageTransition(host);
        for (int type = 1; type <= 12; type++) {
            transition.setTransitionType(type);
            // Each type gets a new, fully transparent ARGB_8888 bitmap, so pixels left by an
            // earlier effect cannot let a later one pass.
            Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            // The offset 50 is half the 100-pixel page width; the type number is the assertion
            // message, so a failure names the effect.
            assertTrue("effect " + type, transition.drawPages(new Canvas(bitmap), 50, false, 0, 1, false, 1.0f));
            assertTrue("effect " + type, drawsSomething(bitmap));
        }
    }

    /**
     * Returns at the first pixel with non-zero alpha. Drawing done only in fully transparent
     * colour leaves the result false.
     */
    private static boolean drawsSomething(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}

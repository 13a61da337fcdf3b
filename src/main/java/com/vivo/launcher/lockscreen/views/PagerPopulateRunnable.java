/*
 * Runnable that has the pager populate its pages and then complete its pending scroll, in that
 * order.
 */
package com.vivo.launcher.lockscreen.views;

final class PagerPopulateRunnable implements Runnable {
    final ViewPager pager;

    PagerPopulateRunnable(ViewPager viewPager) {
        pager = viewPager;
    }

    @Override
    public final void run() {
        pager.populate();
        pager.completeScroll();
    }
}

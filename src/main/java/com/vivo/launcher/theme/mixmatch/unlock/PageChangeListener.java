/*
 * Page-change listener for the unlock pager that only logs the index of the selected page and
 * ignores scroll callbacks.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;

final class PageChangeListener implements OnPageChangeListener {

    private VivoUnlock unlockActivity;

    private PageChangeListener(VivoUnlock vivounlock) {
        unlockActivity = vivounlock;
    }

    /**
     * The byte argument is unused; this constructor only delegates to the private one, so other
     * classes in the package can create the listener.
     */
    PageChangeListener(VivoUnlock vivounlock, byte byte0) {
        this(vivounlock);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        Log.v("SceneUnlock", (new StringBuilder("position = ")).append(position).toString());
    }
}

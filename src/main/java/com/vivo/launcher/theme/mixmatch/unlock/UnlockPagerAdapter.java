/*
 * Pager adapter whose pages are the unlock activity's pageViews list. The page count is the list's
 * size, and each page is added to or removed from the ViewPagerList container by index. The page
 * view itself serves as the page key, and no state is saved.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.vivo.launcher.theme.ViewPagerList;

final class UnlockPagerAdapter extends PagerAdapter {

    private VivoUnlock unlockActivity;

    private UnlockPagerAdapter(VivoUnlock vivounlock) {
        super();
        unlockActivity = vivounlock;
    }

    UnlockPagerAdapter(VivoUnlock vivounlock, byte byte0) {
        this(vivounlock);
    }

    /**
     * Removes the view currently at this position in pageViews, so the list must not change
     * between instantiateItem and destroyItem for the same page.
     */
    @Override
    public final void destroyItem(View view, int position, Object object) {
        ((ViewPagerList) view).removeView((View) unlockActivity.pageViews.get(position));
    }

    @Override
    public final void finishUpdate(View view) {
    }

    @Override
    public final int getCount() {
        return unlockActivity.pageViews.size();
    }

    @Override
    public final Object instantiateItem(View view, int position) {
        ((ViewPagerList) view).addView((View) unlockActivity.pageViews.get(position));
        return unlockActivity.pageViews.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public final void restoreState(Parcelable parcelable, ClassLoader classloader) {
    }

    @Override
    public final Parcelable saveState() {
        return null;
    }

    @Override
    public final void startUpdate(View view) {
    }
}

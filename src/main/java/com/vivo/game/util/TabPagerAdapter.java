/*
 * Adapts a fixed list of views to a ViewPager: each position adds its view to the container and
 * uses the view itself as the page key, and destroying a page removes it again.
 */
package com.vivo.game.util;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages made of the given views, in their order.
 */
public class TabPagerAdapter extends PagerAdapter {
    /**
     * Kept as given, not copied: changes to the caller's list need notifyDataSetChanged on this
     * adapter.
     */
    private final List views;

    public TabPagerAdapter(List views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each element must be a View, or the cast throws ClassCastException.
        View view = (View) views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

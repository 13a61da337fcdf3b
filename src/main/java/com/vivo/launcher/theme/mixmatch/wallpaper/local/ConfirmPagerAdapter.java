/*
 * Supplies ConfirmWallPaper's pager. instantiateItem builds a new ThumbItem for each page, routes
 * its clicks back to this adapter and loads the picture for that position, while destroyItem
 * clears the picture before detaching the view. Taps reach onThumbClick, which forwards them to
 * the OnPreviewListener given to setOnPreviewListener.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.local;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.vivo.launcher.theme.mixmatch.wallpaper.ThumbClickListener;
import com.vivo.launcher.theme.mixmatch.wallpaper.ThumbItem;

import java.util.ArrayList;

/**
 * Pages of ConfirmWallPaper: page 0 is the built-in default, page n the local file items[n - 1].
 * A tap on a page asks the listener for the full-screen view.
 */
final class ConfirmPagerAdapter extends PagerAdapter implements ThumbClickListener {
    private final ConfirmWallPaper paper;
    private final int type;
    private final ArrayList items;
    /**
     * Null until setOnPreviewListener is called; until then taps do nothing.
     */
    private OnPreviewListener listener;

    ConfirmPagerAdapter(ConfirmWallPaper paper, int type, ArrayList items) {
        this.paper = paper;
        this.type = type;
        this.items = items;
    }

    final void setOnPreviewListener(OnPreviewListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onThumbClick() {
        if (listener != null) {
            listener.onPreviewRequested();
        }
    }

    @Override
    public final int getCount() {
        // There is one page more than the files, for the default, so an empty list still gives one
        // page.
        return items.size() + 1;
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        // Each page gets a new ThumbItem that shares the adapter's items list, and loadPreview
        // picks the picture by position.
        ThumbItem thumb = new ThumbItem(paper, type, 0, items);
        thumb.setClickListener(this);
        thumb.loadPreview(position);
        ((ViewPager) container).addView(thumb);
        return thumb;
    }

    /**
     * The page's picture is cleared before its view is removed, since pages are never reused.
     */
    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ThumbItem) object).clearPreview();
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void finishUpdate(View container) {
    }

    @Override
    public final void startUpdate(View container) {
    }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public final Parcelable saveState() {
        return null;
    }
}

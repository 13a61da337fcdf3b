/*
 * Shows a list of RelativeLayout pages through a ViewPager whose adapter reads that list directly.
 * addPage appends a page and refreshes the adapter, and showNext advances with wraparound. A
 * page-change listener set in the constructor reports each selected index and the page count to
 * the ScreenChangeListener. Every touch passes through dispatchTouchEvent, which tells the
 * AdvertisingListener of down and of up or cancel before the pager handles it.
 */
package com.vivo.game.util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * The advertisements of the recommend page, one page each, swiped by hand or moved on by
 * showNext; it reports the page shown and whether a finger is on it.
 */
public class AdvertisingMutiScreenView extends ViewPager {
    /**
     * Owns the page views; the adapter's count and items come straight from this list, so it must
     * change only together with notifyDataSetChanged.
     */
    private final ArrayList<RelativeLayout> pages = new ArrayList<RelativeLayout>();
    private AdvertisingListener advertisingListener = null;
    private ScreenChangeListener screenChangeListener = null;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // addView fails on a view that already has a parent, so each page must belong to this
            // pager alone.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public AdvertisingMutiScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        // setOnPageChangeListener keeps a single listener, so a later call on this view replaces
        // this reporting.
        setOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (screenChangeListener != null) {
                    screenChangeListener.onScreenChanged(position, pages.size());
                }
            }
        });
    }

    public void addPage(RelativeLayout page) {
        pages.add(page);
        // Notifying first makes the count match the new list before it is reported; after the
        // first page the report is 0 of 1.
        adapter.notifyDataSetChanged();
        if (screenChangeListener != null) {
            screenChangeListener.onScreenChanged(getCurrentItem(), pages.size());
        }
    }

    /** The page at index, or null when there are fewer pages. */
    public RelativeLayout getPage(int index) {
        return index < pages.size() ? pages.get(index) : null;
    }

    /** Moves on to the next advertisement, after the last back to the first. */
    public void showNext() {
        if (pages.size() > 1) {
            // With 3 pages on index 2, (2 + 1) % 3 = 0 goes back to the first with a smooth
            // scroll; with 0 or 1 page nothing moves.
            setCurrentItem((getCurrentItem() + 1) % pages.size(), true);
        }
    }

    public void setAdvertisingListener(AdvertisingListener listener) {
        advertisingListener = listener;
    }

    public void setScreenChangeListener(ScreenChangeListener listener) {
        screenChangeListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Checked before super, so the listener hears of the touch even when the pager or a child
        // consumes it; moves in between are not reported.
        if (advertisingListener != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                advertisingListener.onTouchStateChanged(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                advertisingListener.onTouchStateChanged(false);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}

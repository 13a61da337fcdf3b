/*
 * Keeps one horizontal LinearLayout as the scroll view's only child and fills it from a
 * ScreenshotAdapter, once when the adapter is set and again on each onChanged. Every refill drops
 * all child views and asks the adapter for new ones, with no view recycling.
 */
package com.evmerel.appstore.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evmerel.appstore.adapter.ScreenshotAdapter;

/**
 * The detail page's screenshot strip: the adapter's views side by side in a horizontal scroller,
 * rebuilt whenever the adapter's data changes.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private ScreenshotAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public final void setScreenshotAdapter(ScreenshotAdapter screenshotAdapter) {
        // The old adapter is unregistered first so its changes no longer trigger refills.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = screenshotAdapter;
        // A null adapter throws here, after the old one has already been unregistered.
        adapter.registerDataSetObserver(observer);
        fillRow();
    }

    private void fillRow() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is null, so the adapter must create each view anew.
            row.addView(adapter.getView(i, null, row));
        }
    }
}

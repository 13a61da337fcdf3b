package com.vivo.game.ui.base;

import android.widget.AbsListView;

/**
 * Loads the next page of a DoubleBaseListView when its last row comes into view.
 */
public class DoubleScrollListener implements AbsListView.OnScrollListener {
    private final DoubleBaseListView view;

    public DoubleScrollListener(DoubleBaseListView view) {
        this.view = view;
    }

    @Override
    public void onScroll(AbsListView list, int first, int visible, int total) {
        if (view.adapter != null && view.adapter.getCount() > 0 && first + visible >= total
                && !view.adapter.isLoadFinished()) {
            view.adapter.loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView list, int state) {
    }
}

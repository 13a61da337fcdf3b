package com.vivo.game.ui.base;

import android.widget.AbsListView;

/**
 * Loads the next page of a BaseListView when its last row comes into view.
 */
public class ScrollListener implements AbsListView.OnScrollListener {
    private final BaseListView view;

    public ScrollListener(BaseListView view) {
        this.view = view;
    }

    @Override
    public void onScroll(AbsListView list, int first, int visible, int total) {
        GameAdapter adapter = view.adapter;
        if (adapter != null && adapter.getCount() > 0 && first + visible >= total
                && !adapter.isLoadFinished()) {
            adapter.loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView list, int state) {
    }
}

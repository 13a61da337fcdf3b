package com.vivo.game.ui.detail;

import android.widget.AbsListView;

/**
 * Loads the next page of comments when the last one comes into view.
 */
class ListScrollListener implements AbsListView.OnScrollListener {
    private final CommentListView view;

    ListScrollListener(CommentListView view) {
        this.view = view;
    }

    @Override
    public void onScroll(AbsListView list, int first, int visible, int total) {
        if (view.adapter != null && view.adapter.getCount() > 0 && first + visible >= total) {
            view.adapter.loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView list, int state) {
    }
}

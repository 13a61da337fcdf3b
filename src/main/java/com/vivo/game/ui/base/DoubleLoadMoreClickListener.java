package com.vivo.game.ui.base;

import android.view.View;

/**
 * The "load more" footer of a DoubleBaseListView: requests the next page.
 */
public class DoubleLoadMoreClickListener implements View.OnClickListener {
    private final DoubleBaseListView view;

    public DoubleLoadMoreClickListener(DoubleBaseListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.adapter != null && !view.adapter.isLoadFinished()) {
            view.showLoading();
            view.adapter.loadMore();
        }
    }
}

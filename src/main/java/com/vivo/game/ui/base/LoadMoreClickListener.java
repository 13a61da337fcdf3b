package com.vivo.game.ui.base;

import android.view.View;

/**
 * The "load more" footer of a BaseListView: requests the next page.
 */
public class LoadMoreClickListener implements View.OnClickListener {
    private final BaseListView view;

    public LoadMoreClickListener(BaseListView view) {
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

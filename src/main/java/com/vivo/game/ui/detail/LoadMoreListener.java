package com.vivo.game.ui.detail;

import android.view.View;

/**
 * The "load more" footer of the comments.
 */
class LoadMoreListener implements View.OnClickListener {
    private final CommentListView view;

    LoadMoreListener(CommentListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.adapter.loadMore();
    }
}

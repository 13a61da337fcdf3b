package com.vivo.game.ui.detail;

import android.database.DataSetObserver;

/**
 * Keeps the comment list's footer and summary in step with its comments.
 */
class AdapterDataObserver extends DataSetObserver {
    private final CommentListView view;

    AdapterDataObserver(CommentListView view) {
        this.view = view;
    }

    @Override
    public void onChanged() {
        view.refreshFooter();
    }
}

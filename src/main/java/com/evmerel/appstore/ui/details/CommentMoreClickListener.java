/*
 * Footer click handler that asks the comment list's adapter for its next page of comments, and
 * does nothing while no adapter is set.
 */
package com.evmerel.appstore.ui.details;

import android.view.View;

final class CommentMoreClickListener implements View.OnClickListener {
    final CommentListView commentList;

    CommentMoreClickListener(CommentListView commentListView)
    {
        super();
        commentList = commentListView;
    }

    @Override
    public final void onClick(View view)
    {
        if(commentList.adapter != null)
            commentList.adapter.loadNextPage();
    }
}

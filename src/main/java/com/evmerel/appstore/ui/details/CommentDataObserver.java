/*
 * Keeps a comment list's visible parts in step with its adapter. When the data changes, it swaps
 * between the list and a loading frame that also serves as the empty-state message. When the data
 * is invalidated, it turns the footer into a no-comment notice. All of this state lives in the
 * CommentListView passed in.
 */
package com.evmerel.appstore.ui.details;

import android.database.DataSetObserver;
import android.view.View;

import com.vivo.launcher.R;

final class CommentDataObserver extends DataSetObserver {
    final CommentListView commentList;

    private CommentDataObserver(CommentListView commentListView)
    {
        super();
        commentList = commentListView;
    }

    CommentDataObserver(CommentListView commentListView, byte unused)
    {
        this(commentListView);
    }

    @Override
    public final void onChanged()
    {
        // When the adapter is empty, the frame is shown with its spinner hidden, so only the
        // no-comment text is seen.
        if(commentList.adapter.getCount() == 0)
        {
            commentList.listView.setVisibility(View.GONE);
            commentList.loadingFrame.setVisibility(View.VISIBLE);
            commentList.loadingProgress.setVisibility(View.GONE);
            commentList.loadingText.setText(R.string.no_comment);
        } else
        {
            commentList.listView.setVisibility(View.VISIBLE);
            commentList.loadingFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onInvalidated()
    {
        commentList.footerProgress.setVisibility(View.GONE);
        commentList.footerLabel.setText(R.string.no_comment);
        commentList.footerView.setVisibility(View.VISIBLE);
    }
}

package com.evmerel.appstore.ui.details;

import android.database.DataSetObserver;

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
        if(commentList.adapter.getCount() == 0)
        {
            commentList.listView.setVisibility(8);
            commentList.loadingFrame.setVisibility(0);
            commentList.loadingProgress.setVisibility(8);
            commentList.loadingText.setText(R.string.no_comment);
        } else
        {
            commentList.listView.setVisibility(0);
            commentList.loadingFrame.setVisibility(8);
        }
    }

    @Override
    public final void onInvalidated()
    {
        commentList.footerProgress.setVisibility(8);
        commentList.footerLabel.setText(R.string.no_comment);
        commentList.footerView.setVisibility(0);
    }
}

/*
 * Drives the comment list's footer as the user scrolls. While the list overflows the screen it
 * refreshes the footer. Once the footer is reached, it either shows that all comments are loaded
 * or shows a spinner and requests the next page.
 */
package com.evmerel.appstore.ui.details;

import android.view.View;
import android.widget.AbsListView;

import com.vivo.launcher.R;

public final class CommentScrollListener
    implements android.widget.AbsListView.OnScrollListener
{
    final CommentListView commentList;

    public CommentScrollListener(CommentListView commentListView)
    {
        commentList = commentListView;
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Equal counts mean every row fits on screen, so there is nothing to page and the footer
        // is left alone.
        if(visibleItemCount != totalItemCount)
            commentList.updateFooter();
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState)
    {
        // Fires only when the last row, the footer, is visible and scrolling has stopped (0, idle)
        // or is flinging (2). With 20 comments plus the footer, getCount is 21, so the last
        // visible position must be 20.
        if(commentList.listView.getFooterViewsCount() > 0 && commentList.loaded && commentList.listView.getCount() - 1 == commentList.listView.getLastVisiblePosition() && (scrollState == 0 || scrollState == 2))
            if(commentList.adapter.isLoadComplete())
            {
                commentList.footerLabel.setText(commentList.context.getString(R.string.loaded));
                commentList.footerProgress.setVisibility(View.GONE);
                commentList.footerView.setOnClickListener(null);
            } else
            {
                commentList.footerLabel.setText(commentList.context.getString(R.string.load));
                commentList.footerProgress.setVisibility(View.VISIBLE);
                commentList.footerView.setOnClickListener(null);
                commentList.footerView.setBackgroundDrawable(null);
                commentList.adapter.loadNextPage();
            }
        else
        if(scrollState == 1 && commentList.adapter.isLoadComplete() && commentList.listView.getCount() > 25)
        {
            // Reached when dragging (1) a fully loaded list of more than 25 rows, which also
            // labels the footer as loaded.
            commentList.footerLabel.setText(commentList.context.getString(R.string.loaded));
            commentList.footerProgress.setVisibility(View.GONE);
            commentList.footerView.setOnClickListener(null);
        }
    }
}

/*
 * The grid is its own scroll listener and keeps the app's listener aside, so the load-more check
 * and the app's callbacks both run on each scroll. PullToRefreshGridView wraps the grid with a
 * footer and is what sets its load-more listener and last-page flag. A request sets loading and
 * only onLoadMoreFinished clears it, so the caller must call that after every load or no further
 * page is asked for.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.launcher.R;

/**
 * Grid that asks for more items when it is scrolled to its last row. The scroll listener set by
 * the app still receives every event.
 */
public class MyGridView extends GridView implements AbsListView.OnScrollListener {
    private OnScrollListener appListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loading;
    private boolean lastPage;

    /** Told when the grid wants the next page. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public MyGridView(Context context) {
        super(context);
        // Goes through super, because the override below would only store the grid as the app's
        // listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        appListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (appListener != null) {
            appListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Fires when the last item is visible: first item 20 plus 12 visible reaches a total of
        // 32. An empty grid never asks.
        if (!loading && !lastPage && loadMoreListener != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before the call so scrolls during the load do not ask again.
            loading = true;
            if (getParent() instanceof PullToRefreshGridView) {
                ((PullToRefreshGridView) getParent()).footer.setVisibility(View.VISIBLE);
            }
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (appListener != null) {
            appListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * The grid with a footer line under it that shows while the next page loads.
     */
    public static class PullToRefreshGridView extends LinearLayout {
        private final MyGridView grid;
        private final TextView footer;

        public PullToRefreshGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setOrientation(VERTICAL);
            grid = new MyGridView(context);
            // Height 0 with weight 1 gives the grid all the space above the footer.
            addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            footer = new TextView(context);
            footer.setGravity(Gravity.CENTER);
            footer.setText(R.string.wallpaper_loading);
            footer.setVisibility(View.GONE);
            addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        public View getContentView() {
            return grid;
        }

        public void setOnLoadMoreListener(OnLoadMoreListener listener) {
            grid.loadMoreListener = listener;
        }

        public void onLoadMoreFinished() {
            grid.loading = false;
            footer.setVisibility(View.GONE);
        }

        /**
         * While true, no more pages are requested, whatever the scroll.
         */
        public void setLastPage(boolean lastPage) {
            grid.lastPage = lastPage;
        }
    }
}

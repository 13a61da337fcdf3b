/*
 * Lists the store's download-provider rows in a ListView, building the cursor and adapter only on
 * the first loadData call and tearing both down when the view leaves the window. A detach that
 * finds an adapter closes the cursor and sets a flag, so the next attach runs loadData again
 * instead of leaving the list empty. onFinishInflate must run before loadData, which uses listView
 * and emptyView.
 */
package com.evmerel.appstore.ui.manage;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.evmerel.appstore.adapter.DownloadingItemAdapter;
import com.evmerel.appstore.download.DownloadItemInfoMap;
import com.vivo.download.provider.DownloadContract;
import com.vivo.launcher.R;

/**
 * Third page of the manage tab: the store's rows of the download provider (description
 * appstore.evmerel.com), newest first, with their pause, resume, retry, delete and install
 * buttons from DownloadingItemAdapter.
 */
public class DownloadingListView extends FrameLayout {
    private ListView listView;
    private View emptyView;
    private DownloadingItemAdapter adapter;
    /**
     * Owned by this view: opened in loadData and closed in onDetachedFromWindow.
     */
    private Cursor cursor;
    /**
     * True only after a detach tore down a loaded adapter; a view that never loaded stays unloaded
     * on attach.
     */
    private boolean reloadOnAttach;

    public DownloadingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (ListView) findViewById(R.id.downloading_list);
        emptyView = findViewById(R.id.empty_view);
    }

    public final void loadData() {
        // With an adapter in place, a repeat call only refreshes the empty view and does not query
        // again.
        if (adapter == null) {
            cursor = getContext().getContentResolver().query(DownloadContract.CONTENT_URI, null,
                    "description=?", new String[] {"appstore.evmerel.com"}, "lastmod DESC");
            adapter = new DownloadingItemAdapter(getContext(), cursor, new DownloadItemInfoMap(getContext()));
            listView.setAdapter(adapter);
            listView.setRecyclerListener(adapter.recyclerListener);
        }
        // Visible only for an empty result, for example a count of 0 gives VISIBLE and 3 gives
        // GONE.
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (reloadOnAttach && adapter == null) {
            reloadOnAttach = false;
            loadData();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) {
            // The adapter leaves the list before the cursor closes, so the list no longer holds an
            // adapter over a closed cursor.
            listView.setAdapter(null);
            adapter = null;
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            reloadOnAttach = true;
        }
    }
}

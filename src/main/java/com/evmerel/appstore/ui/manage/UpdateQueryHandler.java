/*
 * Receives the results of the update-list query (token 0) and the ignore-list query (token 1) on
 * the download rows and binds them to UpdateListView's two lists. For each token it closes the
 * previous cursor when nothing still uses it and stores the new one. The first time, or after a
 * reset, it builds the adapter and registers a CursorChangeObserver. It then sets the count text,
 * the loading and empty views and the action button from the adapter's count. The observer's
 * reload queries come back here with the same tokens, so this handler serves every reload as well.
 */
package com.evmerel.appstore.ui.manage;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;

import com.evmerel.appstore.adapter.IgnoreListAdapter;
import com.evmerel.appstore.adapter.UpdateListAdapter;
import com.vivo.launcher.R;

/**
 * A query handler that handles the data query.
 */
final class UpdateQueryHandler extends AsyncQueryHandler {

    /**
     * The list pick up items from.
     */
    final UpdateListView listView;

    /**
     * Creates a new UpdateQueryHandler.
     *
     * @param pListView The list view.
     * @param cr        The content resolver.
     */
    protected UpdateQueryHandler(UpdateListView pListView, ContentResolver cr) {
        super(cr);
        this.listView = pListView;
    }

    /**
     * When the query is complete, we update the list view and set the ui depends on the operation value.
     *
     * @see android.content.AsyncQueryHandler#onQueryComplete(int, Object, Cursor)
     */
    @Override
    protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (token == 0) {
            Cursor oldCursor = listView.updateCursor;
            // The old cursor is closed only if it differs from the new one and the adapter is not
            // still reading it, since the adapter's rows come from that cursor.
            if (oldCursor != null && oldCursor != cursor
                    && (listView.updateAdapter == null || oldCursor != listView.updateAdapter.getCursor())) {
                oldCursor.close();
            }
            listView.updateCursor = cursor;

            // Only a null cursor or a negative count takes this early exit; an empty cursor goes
            // on and is handled by the count check below.
            if (listView.updateCursor == null || listView.updateCursor.getCount() < 0) {
                listView.updateList.setAdapter(null);
                listView.emptyView.setVisibility(View.VISIBLE);

                return;
            }

            // updateNeedsInit decides whether a new adapter and observer are built around this
            // cursor; without it, the existing adapter and its own cursor supply the counts below.
            if (listView.updateNeedsInit) {
                listView.updateAdapter = new UpdateListAdapter(listView.context, cursor, listView.updateHandler);
                listView.updateCursor.registerContentObserver(new CursorChangeObserver(
                        listView, new Handler(), listView.updateCursor));

                listView.updateAdapter.setItemClickListener(listView);
                listView.updateList.setOnItemClickListener(listView.updateAdapter);
                listView.updateList.setRecyclerListener(listView.updateAdapter.recyclerListener);
                listView.updateList.setAdapter(listView.updateAdapter);
                UpdateListView.onUpdateListReady(listView);
            }

            listView.loadingView.setVisibility(View.GONE);
            listView.countView.setText(listView.getResources().getString(R.string.update_app_count,
                    listView.updateAdapter.getCount()));

            // With zero rows the empty view shows and the action button is disabled, so update all
            // can't start on an empty list.
            if (listView.updateAdapter.getCount() == 0) {
                listView.emptyView.setVisibility(View.VISIBLE);
                listView.actionButton.setEnabled(false);
            } else {
                listView.emptyView.setVisibility(View.GONE);
                listView.actionButton.setEnabled(true);
            }
        }

        // The ignore branch mirrors the update branch, using the ignore cursor, adapter, init flag
        // and the ignore count string.
        if (token == 1) {
            Cursor oldCursor = listView.ignoreCursor;
            if (oldCursor != null && oldCursor != cursor
                    && (listView.ignoreAdapter == null || oldCursor != listView.ignoreAdapter.getCursor())) {
                oldCursor.close();
            }
            listView.ignoreCursor = cursor;

            if ((listView.ignoreCursor == null) || (listView.ignoreCursor.getCount() < 0)) {
                listView.ignoreList.setAdapter(null);
                listView.emptyView.setVisibility(View.VISIBLE);

                return;
            }

            if (listView.ignoreNeedsInit) {
                listView.ignoreAdapter = new IgnoreListAdapter(
                        listView.context, cursor, listView.ignoreHandler);

                listView.ignoreCursor.registerContentObserver(new CursorChangeObserver(listView,
                        new Handler(), listView.ignoreCursor));
                listView.ignoreAdapter.setItemSelectListener(listView);
                listView.ignoreList.setOnItemClickListener(listView.ignoreAdapter);
                listView.ignoreList.setRecyclerListener(listView.ignoreAdapter.recycleListener);
                listView.ignoreList.setAdapter(listView.ignoreAdapter);
                UpdateListView.onIgnoreListReady(listView);
            }

            listView.countView.setText(listView.getResources().getString(R.string.ignore_app_count,
                    listView.ignoreAdapter.getCount()));
            listView.loadingView.setVisibility(View.GONE);

            if (listView.ignoreAdapter.getCount() == 0) {
                listView.actionButton.setEnabled(false);
                listView.emptyView.setVisibility(View.VISIBLE);
            } else {
                listView.actionButton.setEnabled(true);
                listView.emptyView.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Handles clicks on the update tab, the ignore tab and the action button they share in
 * UpdateListView. A tab click sets showingUpdates, swaps which list and footer are visible, and
 * relabels the action button and the empty text. It also refreshes the counts from an existing
 * adapter and reloads that tab's cursor, either by requery or by a new query through queryHandler.
 * An action click works on the tab that showingUpdates names: on the update tab it starts an
 * update for every listed package, and on the ignore tab it clears the ignore flag on every
 * ignored row.
 */
package com.evmerel.appstore.ui.manage;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;
import android.view.View;

import com.evmerel.appstore.adapter.UpdateDownloadClickListener;
import com.evmerel.appstore.provider.AppstoreUris;
import com.vivo.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A click listener which switches between the update tab and the ignore tab, and takes the
 * action button of the tab shown: "Update all" or "Cancel all".
 */
public final class UpdateTabClickListener implements View.OnClickListener {

    /**
     * The list view refers to.
     */
    final UpdateListView listView;

    /**
     * Creates a new UpdateTabClickListener.
     *
     * @param listView The list view.
     */
    public UpdateTabClickListener(UpdateListView listView) {
        this.listView = listView;
    }

    /**
     * When the view is clicked, we decide which tab is selected and perform the ui operation.
     *
     * @see android.view.View.OnClickListener#onClick(View)
     */
    @Override
    public final void onClick(View view) {
        // CursorChangeObserver reads showingUpdates to pick which list to reload on a content
        // change.
        if (view == listView.actionButton && listView.showingUpdates) {
            // Every listed update starts as its row's update button starts it.
            Cursor rows = listView.updateCursor;
            // Package names are collected first, so the walk over updateCursor finishes before the
            // first update call runs.
            List<String> packageNames = new ArrayList<String>();
            // moveToPosition(-1) rewinds to before the first row, so moveToNext visits every row
            // starting at row 0.
            for (rows.moveToPosition(-1); rows.moveToNext();) {
                packageNames.add(rows.getString(rows.getColumnIndexOrThrow("package_name")));
            }
            for (String packageName : packageNames) {
                UpdateDownloadClickListener.update(listView.updateAdapter, packageName);
            }
        } else if (view == listView.actionButton) {
            // Every ignored update is listed again, as its row's cancel button does for one.
            ContentValues values = new ContentValues();
            // Only rows matching IGNORE_ARGS are changed, and their ignore value is set to 0
            // through the content resolver.
            values.put("ignore", String.valueOf(0));
            listView.context.getContentResolver().update(AppstoreUris.DOWNLOAD_URI, values,
                    "package_status = ? AND ignore = ?", UpdateListView.IGNORE_ARGS);
        } else if (view == listView.updateTab) {
            listView.showingUpdates = true;

            listView.updateTab.setSelected(true);
            listView.ignoreTab.setSelected(false);

            listView.updateList.setVisibility(View.VISIBLE);
            listView.ignoreList.setVisibility(View.GONE);
            listView.updateFooter.setVisibility(View.VISIBLE);
            listView.ignoreFooter.setVisibility(View.GONE);
            listView.actionButton.setText(
                    listView.getResources().getString(R.string.update_all));
            listView.emptyText.setText(listView.getResources().getString(R.string.no_updates));

            // Counts and the action button are set here only once an adapter exists; before that,
            // UpdateQueryHandler sets them when the first result arrives.
            if (listView.updateAdapter != null) {
                if (listView.updateAdapter.getCount() == 0) {
                    listView.actionButton.setEnabled(false);
                    listView.emptyView.setVisibility(View.VISIBLE);
                } else {
                    listView.actionButton.setEnabled(true);
                    listView.emptyView.setVisibility(View.GONE);
                }

                listView.countView.setText(listView.getResources().getString(R.string.update_app_count,
                        listView.updateAdapter.getCount()));
            }

            // With no cursor yet, a token 0 query is started and UpdateQueryHandler binds its
            // result.
            if (listView.updateCursor == null) {
                listView.queryHandler.startQuery(0, null, AppstoreUris.DOWNLOAD_URI,
                        UpdateListView.PROJECTION, "package_status = ? AND ignore = ?",
                        UpdateListView.UPDATE_ARGS, "package_status ASC, create_time DESC");
            } else {
                // requery reloads the existing cursor in place and returns false when the cursor
                // can't be reloaded, such as after it was closed.
                listView.requeried = listView.updateCursor.requery();

                if (!listView.requeried) {
                    Log.d("vivolauncher.UpdateListView", "---update adapter count= " + listView.updateAdapter.getCount() + "---updatelist visible= " + listView.updateList.getVisibility());
                    listView.updateList.setAdapter(null);
                    // On a failed requery the adapter is detached and updateNeedsInit is set, so
                    // UpdateQueryHandler builds a new adapter and observer around the fresh token
                    // 0 cursor.
                    listView.updateNeedsInit = true;
                    listView.queryHandler.startQuery(0, null, AppstoreUris.DOWNLOAD_URI,
                            UpdateListView.PROJECTION, "package_status = ? AND ignore = ?",
                            UpdateListView.UPDATE_ARGS, "package_status ASC, create_time DESC");
                }
            }
        } else if (view == listView.ignoreTab) {
            // The ignore tab mirrors the update tab, using token 1, IGNORE_ARGS and the ignore
            // fields.
            listView.showingUpdates = false;

            listView.updateTab.setSelected(false);
            listView.ignoreTab.setSelected(true);

            listView.updateList.setVisibility(View.GONE);
            listView.ignoreList.setVisibility(View.VISIBLE);
            listView.updateFooter.setVisibility(View.GONE);
            listView.ignoreFooter.setVisibility(View.VISIBLE);
            listView.actionButton.setText(
                    listView.getResources().getString(R.string.cancel_all));
            listView.emptyText.setText(listView.getResources().getString(R.string.no_ignors));

            if (listView.ignoreAdapter != null) {
                if (listView.ignoreAdapter.getCount() == 0) {
                    listView.actionButton.setEnabled(false);
                    listView.emptyView.setVisibility(View.VISIBLE);
                } else {
                    listView.actionButton.setEnabled(true);
                    listView.emptyView.setVisibility(View.GONE);
                }

                listView.countView.setText(
                        listView.getResources().getString(R.string.ignore_app_count,
                                listView.ignoreAdapter.getCount()));
            }

            if (listView.ignoreCursor == null) {
                listView.queryHandler.startQuery(1, null, AppstoreUris.DOWNLOAD_URI,
                        UpdateListView.PROJECTION, "package_status = ? AND ignore = ?",
                        UpdateListView.IGNORE_ARGS, "package_status ASC, create_time DESC");
            } else {
                listView.requeried = listView.ignoreCursor.requery();

                if (!listView.requeried) {
                    listView.ignoreList.setAdapter(null);
                    listView.ignoreNeedsInit = true;
                    listView.queryHandler.startQuery(1, null, AppstoreUris.DOWNLOAD_URI,
                            UpdateListView.PROJECTION, "package_status = ? AND ignore = ?",
                            UpdateListView.IGNORE_ARGS, "package_status ASC, create_time DESC");
                }
            }
        }
    }
}

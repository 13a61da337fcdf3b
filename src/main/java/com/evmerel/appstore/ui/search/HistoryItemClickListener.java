package com.evmerel.appstore.ui.search;

import android.view.View;
import android.widget.AdapterView;

/**
 * Taps on the history (or suggestion) rows under the search box: the last row asks to clear the
 * history (dialog 0), any other row searches its text.
 */
final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    HistoryItemClickListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == parent.getCount() - 1) {
            activity.showDialog(0);
        } else {
            String text = (String) parent.getItemAtPosition(position);
            activity.ignoreTextChange = false;
            activity.searchEditText.setText(text);
            activity.search(text);
        }
    }
}

/*
 * Binds the search words to the pop-up list as text rows and attaches each row's click. The last
 * row opens the clear-history dialog, and any other row searches its word again through the
 * activity's editor-action path.
 */
package com.vivo.game.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vivo.launcher.R;

import java.util.ArrayList;

/**
 * The newest search words; a tapped word is searched again, the last row asks to clear them.
 */
class HistoryAdapter extends BaseAdapter {
    private final SearchListActivity activity;
    private final ArrayList words;

    HistoryAdapter(SearchListActivity activity, ArrayList words) {
        this.activity = activity;
        this.words = words;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, which requires the item layout's root to be a TextView.
        TextView view = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(activity).inflate(R.layout.game_search_word_item, parent, false);
        view.setText((String) words.get(position));
        // The listener is replaced on each bind, so a recycled row acts for its current position,
        // not its old one.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // For example, with 4 rows, position 3 opens the dialog and positions 0 to 2
                // search their word.
                if (position == words.size() - 1) {
                    activity.showDialog(0);
                } else {
                    activity.keyWordEdit.setText((String) words.get(position));
                    // Calls the same handler the keyboard's search key would, so a tapped word is
                    // searched exactly like a typed one.
                    activity.onEditorAction(activity.keyWordEdit, EditorInfo.IME_ACTION_SEARCH, null);
                }
            }
        });
        return view;
    }
}

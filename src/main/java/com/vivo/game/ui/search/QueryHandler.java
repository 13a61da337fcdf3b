/*
 * Receives the hot-word query's result and fills the activity's grid from its "word" column. It
 * keeps the cursor on the activity and makes each grid word start a search through the activity's
 * editor-action handler.
 */
package com.vivo.game.ui.search;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.vivo.launcher.R;

import java.util.ArrayList;

/**
 * Shows the hot words of hot_list in the grid; a tapped word is searched.
 */
class QueryHandler extends AsyncQueryHandler {
    private final SearchListActivity activity;

    QueryHandler(SearchListActivity activity, ContentResolver resolver) {
        super(resolver);
        this.activity = activity;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A failed query leaves the previous words and cursor in place.
        if (cursor == null) {
            return;
        }
        // The previous cursor is closed only now, after a new one has arrived, so the grid never
        // loses its data while the new query runs.
        if (activity.cursor != null && !activity.cursor.isClosed()) {
            activity.cursor.close();
        }
        // The new cursor stays open and is kept, so the next result or the activity can close it.
        activity.cursor = cursor;
        activity.hotWords = new ArrayList();
        // Throws if the result has no "word" column.
        int column = cursor.getColumnIndexOrThrow("word");
        while (cursor.moveToNext()) {
            activity.hotWords.add(cursor.getString(column));
        }
        activity.gridView.setAdapter(new ArrayAdapter<String>(activity, R.layout.game_search_word_item,
                activity.hotWords));
        activity.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads hotWords when tapped, so the word matches the list the grid was built
                // from.
                activity.keyWordEdit.setText((String) activity.hotWords.get(position));
                activity.onEditorAction(activity.keyWordEdit, EditorInfo.IME_ACTION_SEARCH, null);
            }
        });
        // With no hot words the title is hidden, leaving no header above an empty grid.
        activity.hotListTitle.setVisibility(activity.hotWords.isEmpty() ? View.GONE : View.VISIBLE);
    }
}

/*
 * Handles the search loaders' results on the given looper, stopping once the activity is
 * finishing. Suggestions fill the pop-up list under the field. A hot-word notice re-runs the
 * hot_list query, whose result arrives in QueryHandler.
 */
package com.vivo.game.ui.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;

import com.vivo.game.provider.GameProviderUris;
import com.vivo.launcher.R;

import java.util.ArrayList;

/**
 * The search's loaders report here: 1 suggestions for the typed words (shown under the field),
 * 2 new hot words (read again from hot_list).
 */
class SearchHandler extends Handler {
    private final SearchListActivity activity;

    SearchHandler(SearchListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        if (msg.what == 1) {
            // The suggestions are stored even when they are not shown below.
            activity.suggestions = (ArrayList) msg.obj;
            // A blank field (only spaces counts as blank) or an empty list leaves the pop-up as it
            // was, so a late reply to cleared text does not pop up.
            if (activity.keyWordEdit.getText().toString().trim().length() == 0 || activity.suggestions.isEmpty()) {
                return;
            }
            activity.popList.setAdapter(new ArrayAdapter<String>(activity, R.layout.game_search_word_item,
                    activity.suggestions));
            // The activity handles taps on suggestions.
            activity.popList.setOnItemClickListener(activity);
            activity.popList.setVisibility(View.VISIBLE);
        } else if (msg.what == 2) {
            // Sorted by the activity's hotOrder.
            activity.queryHandler.startQuery(0, null, GameProviderUris.HOT_WORD_URI, null, null, null, activity.hotOrder);
        }
    }
}

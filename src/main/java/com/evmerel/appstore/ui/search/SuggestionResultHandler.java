package com.evmerel.appstore.ui.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

/**
 * Receives the suggestion loader's results: what 0 carries the suggestions for the word in the
 * data bundle, shown under the search box while that word is still typed; what 1 (no
 * suggestions) and 30 (network error) hide the list.
 */
final class SuggestionResultHandler extends Handler {
    final SearchActivity activity;

    SuggestionResultHandler(SearchActivity searchActivity, Looper looper) {
        super(looper);
        activity = searchActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                String word = msg.getData().getString("word");
                if (word != null && word.equals(activity.searchEditText.getText().toString().trim())) {
                    activity.historyAdapter.setHistoryList((ArrayList) msg.obj);
                    activity.historyArea.setAdapter(activity.historyAdapter);
                    activity.historyArea.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
            case 30:
                activity.historyArea.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}

/*
 * Empties the search box through the activity's own field, then brings the soft keyboard up on
 * that box so typing can resume at once.
 */
package com.evmerel.appstore.ui.search;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ClearClickListener implements View.OnClickListener{

    final SearchActivity activity;
    
    public ClearClickListener(SearchActivity searchActivity) {
        super();
        this.activity = searchActivity;
    }

    @Override
    public final void onClick(View paramView) {
        // Null text fires the activity's text watcher, which hides this button, disables search
        // and may show history.
        activity.searchEditText.setText(null);
        if(activity.inputMethodManager==null){
            // Fetched lazily and cached on the activity, where search() reuses it.
            activity.inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        activity.inputMethodManager.showSoftInput(activity.searchEditText, 0);
    }
    
}

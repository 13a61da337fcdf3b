/*
 * Handles a tap on the search box by reopening suggestions for non-empty trimmed text, or the
 * history dropdown for empty text. A tap right after a keyboard search is skipped once through
 * skipSearchClick, which EditorActionListener sets.
 */
package com.evmerel.appstore.ui.search;

import android.view.View;

import com.evmerel.appstore.downloadui.AppLog;
import com.evmerel.appstore.downloadui.LogModule;

final class SearchBoxClickListener implements View.OnClickListener{

    final SearchActivity activity;
    
    SearchBoxClickListener(
            SearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        AppLog.logError(LogModule.SearchActivity, "setOnClickListener");
        if(activity.skipSearchClick){
            activity.skipSearchClick=false;
        }else{
            String keyword=activity.searchEditText.getEditableText().toString().trim();
            if(!keyword.isEmpty()){
                activity.loadSuggestions(keyword);
            }else{
                activity.loadHistory();
            }
        }
    }
}

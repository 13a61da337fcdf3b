/*
 * Runs a search with the trimmed box text when the keyboard's editor action fires; blank text
 * searches nothing. It first sets skipSearchClick, so SearchBoxClickListener ignores the next tap
 * on the box once.
 */
package com.evmerel.appstore.ui.search;

import android.view.KeyEvent;
import android.widget.TextView;

import com.evmerel.appstore.downloadui.AppLog;
import com.evmerel.appstore.downloadui.LogModule;

public final class EditorActionListener implements TextView.OnEditorActionListener {

    final SearchActivity activity;

    public EditorActionListener(SearchActivity searchActivity) {
        super();
        this.activity = searchActivity;
    }

    @Override
    public final boolean onEditorAction(TextView paramTextView, int paramInt,
            KeyEvent paramKeyEvent)
    {
        AppLog.logError(LogModule.SearchActivity, "");
        activity.skipSearchClick=true;
        String keyword=activity.searchEditText.getEditableText().toString().trim();
        if(keyword!=null&&!keyword.isEmpty()){
            activity.search(keyword);
        }
        
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }
    
}

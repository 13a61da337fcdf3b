/*
 * Copies the tapped hot word into the search box, puts the cursor at its end and runs a search for
 * it.
 */
package com.evmerel.appstore.ui.search;

import android.view.View;
import android.widget.AdapterView;

final class HotWordItemClickListener implements AdapterView.OnItemClickListener{

    final SearchActivity activity;
    
    HotWordItemClickListener(
            SearchActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public final void onItemClick(AdapterView paramAdapterView, View paramView,
            int paramInt, long paramLong)
    {
        String key=(String) paramAdapterView.getItemAtPosition(paramInt);
        // The false flag makes the setText below skip the suggestion request it would otherwise
        // trigger, since search() runs right after.
        activity.ignoreTextChange=false;
        activity.searchEditText.setText(key);
        activity.searchEditText.setSelection(key.length());
        activity.search(key);
        
        
    }
    
}

/*
 * Footer retry handler that calls loadNextPage, which re-requests the page that handleLoadMessage
 * rolled back.
 */
package com.evmerel.appstore.adapter;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final AppListAdapter owner;
   
    RetryClickListener(AppListAdapter ref) {
      owner = ref;
    }

    @Override
    public final void onClick(View paramView)
    {
    	owner.loadNextPage();
    }
}

/*
 * Retry handler attached to the full-screen failure text. It retries the failed page through
 * loadNextPage, and when the adapter's request URL is the recommended-packages endpoint it also
 * reloads the advertising loader with id 1. requestUrl must be set, or the comparison throws.
 */
package com.evmerel.appstore.adapter;

import android.view.View;

import com.evmerel.appstore.ui.homepage.RecommendedListActivity;

import java.util.HashMap;

public final class RecommendRetryClickListener implements View.OnClickListener {
    final AppListAdapter adapter;
   
    public RecommendRetryClickListener(AppListAdapter ref) {
      adapter = ref;
    }

    @Override
    public final void onClick(View paramView)
    {
    	if (adapter.requestUrl.equals("http://appstore.example/port/packages_recommend/")) {
    		HashMap hashmap = new HashMap();
    		hashmap.put("id", String.valueOf(1));
    		RecommendedListActivity.advertisingLoader.load("http://appstore.example/port/advertisings/", hashmap);
		}
    	adapter.loadNextPage();
    }
}

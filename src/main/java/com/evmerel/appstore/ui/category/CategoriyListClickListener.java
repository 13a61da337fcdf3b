/*
 * Handles taps on the two category tabs: shows the chosen list, hides the other, and makes the
 * selected tab unclickable so it can't be tapped again. The game list is wired and loaded lazily
 * on its first selection, using the activity's shared loader manager and HTTP helper.
 */
package com.evmerel.appstore.ui.category;

import android.view.View;

import com.evmerel.appstore.adapter.CategoryListAdapter;

import java.util.HashMap;

public final class CategoriyListClickListener implements View.OnClickListener {
    final CategoriyListActivity activity;

    public CategoriyListClickListener(CategoriyListActivity categoriylistactivity) {
        activity = categoriylistactivity;
    }

    @Override
    public final void onClick(View view0) {
        // Tabs are matched by identity against the activity's fields, so any other view is
        // ignored.
        if (view0 == activity.appTab) {
            activity.appTab.setSelected(true);
            activity.gameTab.setSelected(false);
            activity.appTab.setClickable(false);
            activity.gameTab.setClickable(true);
            activity.appListView.setVisibility(View.VISIBLE);
            activity.gameListView.setVisibility(View.GONE);
            activity.categoryView.setClickHandler(activity);
        } else if (view0 == activity.gameTab) {
            activity.appTab.setSelected(false);
            activity.gameTab.setSelected(true);
            activity.appTab.setClickable(true);
            activity.gameTab.setClickable(false);
            activity.appListView.setVisibility(View.GONE);
            activity.gameListView.setVisibility(View.VISIBLE);
            // gameLoaded makes the adapter creation and first reload happen once; later game-tab
            // clicks only swap visibility.
            if (!activity.gameLoaded) {
                HashMap<String, String> map = new HashMap<>();
                map.put("categoriy_type", String.valueOf(2));
                // Games use categoriy_type 2 and id 55, matching the game branch in the activity's
                // onResult.
                map.put("id", String.valueOf(55));
                activity.gameAdapter = new CategoryListAdapter(activity, activity.lifecycleManager, activity.helper, activity.gameListView);
                activity.gameAdapter.setItemListener(activity);
                activity.gameAdapter.setRequest("http://appstore.example/port/categories/", map);
                activity.gameListView.setAdapter(activity.gameAdapter);
                activity.gameListView.enableDebug();
                activity.gameListView.listView.setRecyclerListener(activity.gameAdapter.recyclerListener);
                activity.gameAdapter.reload();
                activity.gameLoaded = true;
            }
        }
    }
}

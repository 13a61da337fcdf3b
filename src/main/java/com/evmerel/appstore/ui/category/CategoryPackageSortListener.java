/*
 * Switches the package list between score and time ordering. Each tap updates sortByScore, marks
 * the chosen tab selected and unclickable, shows its list and hides the other. The time adapter is
 * created on the first time-tab tap from the score adapter's request parameters, with order_type
 * changed to 1; later taps only redisplay the existing list.
 */
package com.evmerel.appstore.ui.category;

import android.view.View;

import com.evmerel.appstore.adapter.PackageListAdapter;

import java.util.HashMap;

final class CategoryPackageSortListener implements View.OnClickListener {
    final CategoryPackageListActivity activity;

    private CategoryPackageSortListener(CategoryPackageListActivity categorypackagelistactivity) {
        activity = categorypackagelistactivity;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    CategoryPackageSortListener(CategoryPackageListActivity categorypackagelistactivity, byte byte0) {
        this(categorypackagelistactivity);
    }

    @Override
    public final void onClick(View view0) {
        if (view0 == activity.scoreTab) {
            activity.sortByScore = true;
            activity.scoreTab.setSelected(true);
            activity.scoreTab.setClickable(false);
            activity.timeTab.setSelected(false);
            activity.timeTab.setClickable(true);
            activity.scoreListView.setVisibility(View.VISIBLE);
            activity.timeListView.setVisibility(View.GONE);
            // If the adapter reports its footer as shown, the footer is removed from the list and
            // the adapter notified so the rows redraw without it.
            if (activity.scoreAdapter.isFooterShown()) {
                activity.scoreListView.listView.removeFooterView(activity.scoreListView.footerView);
                activity.scoreAdapter.notifyDataSetChanged();
            }
            // The recycler listener is set again each time this list comes back into view.
            activity.scoreListView.listView.setRecyclerListener(activity.scoreAdapter.recycleListener);
        } else if (view0 == activity.timeTab) {
            activity.sortByScore = false;
            activity.timeTab.setSelected(true);
            activity.timeTab.setClickable(false);
            activity.scoreTab.setSelected(false);
            activity.scoreTab.setClickable(true);
            activity.timeListView.setVisibility(View.VISIBLE);
            activity.scoreListView.setVisibility(View.GONE);
            if (!activity.timeLoaded) {
                activity.timeAdapter = new PackageListAdapter(activity.context, activity.lifecycleManager, activity.helper, activity.timeListView, 10, activity.appInfo.getModuleId());
                activity.timeAdapter.setItemClickListener(activity);
                activity.timeListView.setAdapter(activity.timeAdapter);
                activity.timeListView.listView.setRecyclerListener(activity.timeAdapter.recycleListener);
                // Starts from the score request's parameters, so both lists query the same
                // category and module id.
                HashMap<String, String> timeAdapterRequestParams = activity.scoreAdapter.getRequestParams();
                timeAdapterRequestParams.put("order_type", String.valueOf(1));
                activity.timeAdapter.setRequest("http://appstore.example/port/packages/", timeAdapterRequestParams);
                activity.timeAdapter.refresh();
                // timeLoaded sends later time-tab taps to the else path, which only removes a
                // shown footer and sets the recycler listener again.
                activity.timeLoaded = true;
            } else {
                if (activity.timeAdapter.isFooterShown()) {
                    activity.timeListView.listView.removeFooterView(activity.timeListView.footerView);
                    activity.timeAdapter.notifyDataSetChanged();
                }
                activity.timeListView.listView.setRecyclerListener(activity.timeAdapter.recycleListener);
            }
        }
    }
}

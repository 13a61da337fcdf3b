/*
 * Back button listener for the package list; a click finishes the activity it was given.
 */
package com.evmerel.appstore.ui.category;

import android.view.View;

final class CategoryBackClickListener implements View.OnClickListener {
    final CategoryPackageListActivity activity;

    CategoryBackClickListener(CategoryPackageListActivity categorypackagelistactivity) {
        activity = categorypackagelistactivity;
    }

    @Override
    public final void onClick(View view0) {
        activity.finish();
    }
}

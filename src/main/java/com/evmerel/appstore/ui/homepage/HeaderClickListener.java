/*
 * Opens the new-apps or subject list screen when one of the two header rows is tapped, chosen by
 * comparing the clicked view by identity with the activity's newAppsLayout and subjectLayout; any
 * other view is ignored.
 */
package com.evmerel.appstore.ui.homepage;

import android.content.Intent;
import android.view.View;

public final class HeaderClickListener implements View.OnClickListener {
	final RecommendedListActivity activity;

	public HeaderClickListener(RecommendedListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {

		if (view == activity.newAppsLayout) {
			Intent intent = new Intent();
			intent.setClass(activity.context, NewAppListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		} else if (view == activity.subjectLayout) {
			Intent intent = new Intent();
			intent.setClass(activity.context, SubjectListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}
	}
}

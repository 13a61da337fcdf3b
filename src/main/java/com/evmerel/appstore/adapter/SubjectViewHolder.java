/*
 * Caches a topic row's views, found once when the row is inflated, along with that row's icon task
 * and its runner. SubjectRecyclerListener reads iconTask to cancel it.
 */
package com.evmerel.appstore.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;

final class SubjectViewHolder {

	LinearLayout timeContainer;	
	TextView timeView;
	ImageView iconView;
	TextView titleView;
	TextView introView;
	 
	ImageLoadTask iconTask;
	AsyncTaskUtils iconLoader;
}

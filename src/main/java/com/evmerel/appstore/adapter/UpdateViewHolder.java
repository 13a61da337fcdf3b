/*
 * Caches one update-list row's views, filled once in newView and read in bindView, along with the
 * row's latest icon task and its runner. UpdateRecyclerListener cancels iconTask.
 */
package com.evmerel.appstore.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;

final class UpdateViewHolder {
		
	ImageView  iconView = null;
	TextView titleView = null;
	TextView sizeView = null;
	TextView patchSizeView = null;
	TextView versionView = null;
	TextView versionLabelView = null;
	TextView updateButton = null;
	TextView ignoreButton = null;
				
	ImageLoadTask iconTask;
	AsyncTaskUtils iconLoader;
}

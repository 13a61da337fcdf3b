/*
 * Groups the widgets of one app row with three image-load task and helper pairs, so a row's views
 * and pending loads are kept in one object.
 */
package com.evmerel.appstore.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.evmerel.appstore.ui.base.CircleProgress;

final class ItemHolder {
	TextView sizeView;
	TextView controlText;
	TextView countView;
	TextView remarkView;
	TextView titleView;
	ImageView baiduTag;
	ImageView officialTag;
	ImageView iconView;
	ImageView badgeView;
	LinearLayout controlLayout;
	RatingBar ratingBar;
	CircleProgress progressView;
	DownloadClickListener itemBinder;

	ImageLoadTask logoTask;
	AsyncTaskUtils logoHelper;
	ImageLoadTask cacheTask;
	AsyncTaskUtils cacheHelper;
	ImageLoadTask loadTask;
	AsyncTaskUtils loadHelper;

	private ItemHolder() {}

	/**
	 * The byte argument is ignored; this only runs the private no-argument constructor.
	 */
	ItemHolder(byte marker) {
		this();
	}
}

/*
 * Caches the child views of one installed-list row so a recycled row view can be rebound without
 * repeated findViewById calls.
 */
package com.evmerel.appstore.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;

final class ViewHolder {

	private ViewHolder() {
		titleView = null;
		containerView = null;
		iconView = null;
		nameView = null;
		sizeView = null;
		versionView = null;
		versionLabelView = null;
		primaryButton = null;
		secondaryButton = null;
	}

	ViewHolder(byte byte0) {
		this();
	}

	/**
	 * The icon load last started for this row, read when the view is scrapped so that load can be
	 * cancelled.
	 */
	ImageLoadTask iconTask;
	AsyncTaskUtils iconTaskHelper;
	TextView titleView;
	ViewGroup containerView;
	ImageView iconView;
	TextView nameView;
	TextView sizeView;
	TextView versionView;
	TextView versionLabelView;
	TextView primaryButton;
	TextView secondaryButton;
}

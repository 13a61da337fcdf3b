/*
 * Caches one grid cell's views and the task that loads its icon; getView reaches them through the
 * cell's tag to reuse them.
 */
package com.evmerel.appstore.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;

final class RecommendViewHolder
{

	ImageView icon;
	ImageView tagView;
	TextView title;
	ImageLoadTask loadTask;
	AsyncTaskUtils imageLoader;

	private RecommendViewHolder()
	{
		icon = null;
		tagView  =null;
		title = null;
		loadTask = null;
		imageLoader = null;
	}

	RecommendViewHolder(byte ignored)
	{
		this();
	}

}

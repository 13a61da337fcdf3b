/*
 * Holds the views of a list row that shows two entries. Each entry has its own container view,
 * three images, a title, three image task and loader pairs, and a ViewHolderClickListener.
 */
package com.evmerel.appstore.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;

final class ListItemViewHolder {
	View itemView;
	ImageView iconView1; 
	ImageView iconView2; 
	ImageView iconView3;
	TextView titleView;
	 
	ImageLoadTask iconTask1;
	AsyncTaskUtils iconLoader1;
	
	ImageLoadTask iconTask2;
	AsyncTaskUtils iconLoader2;
	
	ImageLoadTask iconTask3;
	AsyncTaskUtils iconLoader3;
	
	ViewHolderClickListener clickListener1;
	
	View itemView2;
	ImageView imageView1;
	ImageView imageView2;
	ImageView imageView3;
	TextView titleView2;
	 
	ImageLoadTask iconTask4;
	AsyncTaskUtils iconLoader4;
	
	ImageLoadTask iconTask5;
	AsyncTaskUtils iconLoader5;
	
	ImageLoadTask iconTask6;
	AsyncTaskUtils iconLoader6;
	
	ViewHolderClickListener clickListener2;
}

/*
 * Fills a grid of recommended apps on an app detail view. load sends the request through a
 * DeListLoader. RecommendHandler, on the main looper, replaces the item list with the result,
 * refreshes the grid and installs RecommendItemClickListener, which passes the chosen app to the
 * registered RecommendGridSelectListener. Each cell shows the app's title, a tag image for one
 * target value, and an icon loaded by a background task.
 */
package com.evmerel.appstore.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.parser.DeListLoader;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.ui.details.DetailRecommendGridView;
import com.evmerel.appstore.ui.details.PackageFileDetailView;
import com.vivo.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class RecommendGridAdapter extends BaseAdapter
{

	private Context context;
	private LayoutInflater inflater;
	private LoaderThreadManager dataSource;
	DetailRecommendGridView gridView;
	RecommendGridSelectListener listener;
	private RecommendHandler handler;
	/**
	 * Set through setSelectedItem; the click listener reads its position, so it must be set before
	 * any cell is clicked.
	 */
	AppInfo selectedItem;
	private String requestUrl;
	private HashMap requestParams;
	private DeListLoader loader;
	ArrayList items;
	/**
	 * Column count passed at construction and copied onto each clicked AppInfo.
	 */
	int columns;
	RecommendItemClickListener itemClickListener;
	PackageFileDetailView parentView;

	public RecommendGridAdapter(PackageFileDetailView pdetailview, Context context, LoaderThreadManager dataSource, HttpConnect requestConfig, DetailRecommendGridView view, int column)
	{
		this.context = null;
		inflater = null;
		this.dataSource = null;
		gridView = null;
		listener = null;
		handler = null;
		selectedItem = null;
		requestUrl = null;
		requestParams = null;
		loader = null;
		items = null;
		columns = -1;
		parentView = null;
		this.context = context;
		parentView = pdetailview;
		inflater = LayoutInflater.from(this.context);
		this.dataSource = dataSource;
		handler = new RecommendHandler(this, context.getMainLooper());
		loader = new DeListLoader((Activity)context, handler, this.dataSource, requestConfig);
		gridView = view;
		items = new ArrayList();
		columns = column;
		itemClickListener = new RecommendItemClickListener(this, (byte)0);
	}

	public final void setListener(RecommendGridSelectListener listener)
	{
		this.listener = listener;
	}

	public final void setSelectedItem(AppInfo item)
	{
		selectedItem = item;
	}

	/**
	 * A null argument keeps the previously stored url or params, so a call with nulls re-sends the
	 * last request; nothing is sent until both are known.
	 */
	public final void load(String url, HashMap params)
	{
		if (url != null)
			requestUrl = url;
		if (params != null)
			requestParams = params;
		if (requestUrl != null && requestParams != null)
		{
			if(null != loader){
				loader.load(requestUrl, requestParams);
			}
		}
	}

	public final int getCount()
	{
		return items != null ? items.size() : 0;
	}

	public final Object getItem(int position)
	{
		Object item = null;
		if (items != null)
			item = items.get(position);
		return item;
	}

	public final long getItemId(int position)
	{
		long temp = 0;
		if (items != null)
			temp = position /gridView.columnCount + 1;
		return temp;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		RecommendViewHolder holder = null;
		if (convertView == null)
		{
			holder = new RecommendViewHolder((byte) 0);
			convertView = inflater.inflate(R.layout.recommend_grid_item, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_image);
			holder.title = (TextView) convertView.findViewById(R.id.item_text);
			holder.tagView = (ImageView) convertView.findViewById(R.id.tag);
			convertView.setTag(holder);
		} else
		{
			holder = (RecommendViewHolder) convertView.getTag();
		}
		AppInfo item = (AppInfo) getItem(position);

		// The tag image is cleared for other items because a recycled cell may still show the
		// previous item's tag.
		if(item.getTarget()!=null&&item.getTarget().equals("baidu")){
			holder.tagView.setImageResource(R.drawable.baidu_tag);
		}else{
			holder.tagView.setImageDrawable(null);
		}
		
		holder.title.setText(item.getTitle());
		// A new image task is created on every bind, recycled cells included; a failure to start
		// it is only printed.
		holder.loadTask = new ImageLoadTask(item.getIconUrl(), holder.icon, context, 5);
		holder.imageLoader = new AsyncTaskUtils();
		if (holder.loadTask != null && holder.loadTask.isCancelled() == false)
			try
			{
				holder.imageLoader.executeTask(holder.loadTask);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		return convertView;
	}

}

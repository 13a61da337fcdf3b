/*
 * Shows one app's comments as a paged list and drives their loading. reload sets the request and
 * fetches page 1, and loadNextPage asks for the next page. CommentHandler, running on the main
 * looper, later appends each page and records completion and the loaded index. pageIndex is the
 * page requested and loadedPageIndex the last one applied; a new request goes out only when the
 * two match, which keeps at most one page in flight. On failure showLoadFailed steps pageIndex
 * back so the retry asks for the same page again.
 */
package com.evmerel.appstore.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.parser.CommentInfo;
import com.evmerel.appstore.parser.CommentList;
import com.evmerel.appstore.parser.CommentListLoader;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.ui.details.CommentListView;
import com.vivo.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class CommentListAdapter extends ArrayAdapter
{
	protected int pageIndex;
	protected int loadedPageIndex;
	protected boolean loadComplete;
	private LayoutInflater inflater;
	private Context context;
	CommentListView listView;
	private LoaderThreadManager dataSource;
	private CommentListLoader loader;
	protected CommentRetryListener retryListener;
	private String url;
	private HashMap params;
	private CommentHandler handler;
	private AppInfo currentItem;
	/**
	 * Once useSmallPages sets this, each request asks for 3 items per page instead of 20.
	 */
	private boolean smallPagesOnly; 
	CommentList summary;
	ArrayList comments;
	
	public CommentListAdapter(Context context, LoaderThreadManager dataSource, HttpConnect requestConfig, CommentListView view)
	{
		super(context, 0);
		pageIndex = 1;
		loadedPageIndex = 1;
		loadComplete = false;
		inflater = null;
		this.context = null;
		listView = null;
		this.dataSource = null;
		loader = null;
		url = null;
		params = null;
		handler = null;
		currentItem = null;
		smallPagesOnly = false;
		summary = null;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.dataSource = dataSource;
		handler = new CommentHandler(this, context.getMainLooper());
		// The context is cast to Activity here, so it must be one; the handler passed in is how
		// loaded pages come back.
		loader = new CommentListLoader((Activity)context, handler, this.dataSource, requestConfig);
		retryListener = new CommentRetryListener(this);
		listView = view;
	}

	/**
	 * Writes the page number and page size into the stored params map, which is the same object
	 * passed to reload, then shows the footer's loading state and starts the load.
	 */
	private void requestPage()
	{
		params.put("page_index", String.valueOf(pageIndex));
		if (smallPagesOnly)
			params.put("apps_per_page", String.valueOf(3));
		else
			params.put("apps_per_page", String.valueOf(20));
		if (loader != null)
		{
			listView.updateFooter();
			loader.load(url, params);
		}
	}

	public final void useSmallPages()
	{
		smallPagesOnly = true;
	}

	public final void reload(String url, HashMap params)
	{
		if (url != null)
			this.url = url;
		if (params != null)
			this.params = params;
		if (this.url != null && this.params != null)
		{
			pageIndex = 1;
			// Setting loadedPageIndex to 0 lets page 1 pass the handler's duplicate check and
			// blocks loadNextPage until that page arrives.
			loadedPageIndex = 0;
			clear();
			requestPage();
		}
	}

	public final void addItems(ArrayList list)
	{
		if (list != null)
		{
			int size = list.size();
			for (int i = 0; i < size; i++)
				add((CommentInfo) list.get(i));

		}
	}

	public final CommentList getSummary()
	{
		return summary;
	}

	public final boolean isLoadComplete()
	{
		return loadComplete;
	}

	public final void loadNextPage()
	{
		// Example: after page 2 is applied both indexes are 2, so this asks for page 3; further
		// calls do nothing until the handler records 3.
		if (pageIndex == loadedPageIndex)
		{
			pageIndex++;
			requestPage();
		}
	}

	public final void showLoadFailed()
	{
		if (listView != null)
			if (listView.adapter.getCount() == 0)
			{
				listView.listView.setVisibility(View.GONE);
				listView.loadingText.setText(context.getString(R.string.load_failed));
				listView.loadingProgress.setVisibility(View.GONE);
				listView.loadingText.setOnClickListener(retryListener);
				// Undoes the increment from loadNextPage so pageIndex equals loadedPageIndex
				// again; after reload, 0 and 0 make the retry request page 1.
				pageIndex--;
			} else
			{
				Toast.makeText(context, context.getResources().getString(R.string.loaded_failed), Toast.LENGTH_SHORT).show();
				listView.footerLabel.setText(context.getString(R.string.load_more_appstore));
				listView.footerProgress.setVisibility(View.GONE);
				pageIndex--;
				listView.footerView.setOnClickListener(new CommentLoadMoreListener(this));
			}
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		getCount();
		CommentViewHolder holder = null;
		if (convertView == null)
		{
			holder = new CommentViewHolder((byte) 0);
			convertView = inflater.inflate(R.layout.comment_list_item, parent, false);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.comment_rating_bar);
			holder.versionText = (TextView) convertView.findViewById(R.id.comment_version);
			holder.userText = (TextView) convertView.findViewById(R.id.comment_user);
			holder.timeText = (TextView) convertView.findViewById(R.id.comment_time);
			holder.contentText = (TextView) convertView.findViewById(R.id.comment_content);
			holder.modelText = (TextView) convertView.findViewById(R.id.model);
			convertView.setTag(holder);
		} else
		{
			holder = (CommentViewHolder) convertView.getTag();
		}
		CommentInfo item = (CommentInfo) getItem(position);
		holder.ratingBar.setEnabled(false);
		if (item.getAppVersion() != null)
			holder.versionText.setText(context.getResources().getString(R.string.comment_version, new Object[] {
				item.getAppVersion()
			}));
		else
			holder.versionText.setText(context.getResources().getString(R.string.comment_no_version));
		holder.ratingBar.setRating(item.getScore());
		holder.userText.setText(item.getUserName());
		// Only the text before the first space of the comment time is shown; a time with no space
		// is shown whole.
		String time[] = item.getCommentTime().split(" ");
		holder.timeText.setText(time[0]);
		holder.contentText.setText(item.getContent());
		holder.modelText.setText(context.getResources().getString(R.string.comment_model, new Object[] {
			item.getModel()
		}));
		return convertView;
	}

}

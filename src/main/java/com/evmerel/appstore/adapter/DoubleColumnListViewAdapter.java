/*
 * Base adapter for lists that show loaded items two to a row, with paging driven by two indexes.
 * reload or loadNextPage send a request through the loader. handleLoadMessage, reached through
 * DoubleColumnHandler, stores the flat item list, records completion, source and page index, and
 * posts AddItemsRunnable, which pairs the items into DoubleColumnRow entries and adds them. While
 * the multiscreen view is animating that post is held back, and onSwitchChanged posts it once
 * switching ends. Subclasses supply initialize, which the constructor calls last.
 */
package com.evmerel.appstore.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.evmerel.appstore.downloadui.AppLog;
import com.evmerel.appstore.downloadui.LogModule;
import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.parser.BaseDataLoader;
import com.evmerel.appstore.parser.DoubleColumnRow;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.ui.base.DoubleColumnBaseListView;
import com.evmerel.appstore.ui.base.MultiscreenSwitchListener;
import com.evmerel.appstore.ui.base.MultiscreenView;
import com.vivo.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class DoubleColumnListViewAdapter extends ArrayAdapter
	implements MultiscreenSwitchListener
{

	private final String logTag = "DoubleColumnListViewAdapter";
	protected int pageIndex;
	protected int loadedPageIndex;
	protected boolean loadComplete;
	protected LayoutInflater inflater;
	protected Context context;
	protected DoubleColumnBaseListView listView;
	private HashMap params;
	protected DoubleColumnHandler handler;
	protected LoaderThreadManager dataSource;
	protected HttpConnect requestConfig;
	protected BaseDataLoader loader;
	protected AdvertisementClickListener retryListener;
	protected MultiscreenView multiscreenView;
	protected boolean hasLoaded;
	protected boolean finished;
	String url;
	private String loadedFrom;
	ItemsCallback callback;
	private boolean baiduLoaded;
	private boolean unusedFlag;
	ArrayList items;
	private ArrayList pendingItems;

	public DoubleColumnListViewAdapter(Context context, LoaderThreadManager dataSource, HttpConnect requestConfig, DoubleColumnBaseListView view)
	{
		super(context, 0);
		pageIndex = 1;
		loadedPageIndex = 1;
		loadComplete = false;
		inflater = null;
		this.context = null;
		listView = null;
		params = null;
		handler = null;
		this.dataSource = null;
		this.requestConfig = null;
		loader = null;
		retryListener = null;
		multiscreenView = null;
		hasLoaded = false;
		finished = false;
		url = null;
		loadedFrom = null;
		callback = null;
		baiduLoaded = false;
		unusedFlag = false;
		items = null;
		pendingItems = null;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		listView = view;
		this.dataSource = dataSource;
		this.requestConfig = requestConfig;
		handler = new DoubleColumnHandler(this, context.getMainLooper());
		retryListener = new AdvertisementClickListener(this);
		// initialize runs before subclass field initializers and constructor bodies, so it must
		// not depend on state set there.
		initialize();
	}

	private void requestPage()
	{
		params.put("page_index", String.valueOf(pageIndex));
		params.put("apps_per_page", String.valueOf(20));
		// Once a delivered page reported the source compared here, later requests carry it as the
		// target so paging stays with that source.
		if (loadedFrom != null && loadedFrom.equals("baidu"))
			params.put("target", "baidu");
		if (loader != null && listView != null)
		{
			listView.refreshFooterState();
			loader.load(url, params);
		}
	}

	private void scheduleLoad()
	{
		// Posting defers the row conversion to a later turn of the handler's looper instead of
		// doing it inside the current call.
		handler.post(new AddItemsRunnable(this));
	}

	protected abstract void initialize();

	public abstract void onLoadStateChanged(int i, boolean flag);

	protected final void handleLoadMessage(Message msg)
	{
		int i;
		switch (msg.what)
		{
		default:
			return;

		case 1:
			items = (ArrayList)msg.obj;
			if (items == null)
			{
				if (callback != null)
				{
					ItemsCallback currentCallback = callback;
				}
				if (listView != null)
					listView.updateLoadState();
				return;
			}
			Bundle data = msg.getData();
			i = data.getInt("com.evmerel.appstore.ListviewAdapter.LOAD_COMPLETE");
			loadedFrom = data.getString("com.evmerel.appstore.ListviewAdapter.LOADED_PAGE_FROM");
			if (i != 0)
				loadComplete = true;
			else
				loadComplete = false;
			i = data.getInt("com.evmerel.appstore.ListviewAdapter.LOADED_PAGE_INDEX");
			// A delivered page 1 replaces the current rows rather than adding to them.
			if (i == 1)
			{
				clear();
				AppLog.logDebug(LogModule.DoubleColumnListViewAdapter,"loadedPageIndex==1");
			}
			// On the first page from that source the page counter restarts at 1; if the delivered
			// index is also 1, the next loadNextPage requests page 2.
			if (!baiduLoaded && loadedFrom != null && loadedFrom.equals("baidu"))
			{
				pageIndex = 1;
				baiduLoaded = true;
			}
			loadedPageIndex = i;
			hasLoaded = true;
			// Rows are added now unless the multiscreen view is animating; in that case hasLoaded
			// is still set, so onSwitchChanged(false) can schedule them later.
			if (multiscreenView != null && !multiscreenView.animating || multiscreenView == null)
				scheduleLoad();
			break;

		case 30:
			Log.i(logTag, "retry Load");
			if (listView != null)
				if (listView.adapter.getCount() == 0)
				{
					listView.listView.setVisibility(View.GONE);
					listView.loadingText.setText(context.getString(R.string.load_failed));
					listView.loadingProgress.setVisibility(View.GONE);
					listView.loadingFrame.setVisibility(View.VISIBLE);
					listView.loadingText.setOnClickListener(retryListener);
					// Stepping pageIndex back makes it equal loadedPageIndex again, so the retry
					// or load-more click requests the failed page once more.
					pageIndex--;
				} else
				{
					Toast.makeText(context, context.getResources().getString(R.string.loaded_failed), Toast.LENGTH_SHORT).show();
					listView.footerLabel.setText(context.getString(R.string.load_more_appstore));
					listView.footerProgress.setVisibility(View.GONE);
					pageIndex--;
					listView.footerView.setOnClickListener(new DoubleColumnLoadMoreListener(this));
				}
			break;
		}
		return;
	}

	public final void setRequest(String url, HashMap params)
	{
		this.url = url;
		this.params = params;
	}

	protected final void addItems(ArrayList list)
	{
		if (list != null)
		{
			int size = list.size();
			// Change notices are paused while rows are added one by one and sent once at the end,
			// with the list hidden around it; with no listView the rows are added without a
			// notice.
			setNotifyOnChange(false);
			for (int i = 0; i < size; i++)
				add((DoubleColumnRow) list.get(i));

			if (listView != null)
			{
				listView.listView.setVisibility(View.GONE);
				notifyDataSetChanged();
				listView.listView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public final void onSwitchChanged(boolean switchenabled)
	{
		// Example: a page that arrived mid-animation is added here once switching ends.
		if (!switchenabled && hasLoaded)
			scheduleLoad();
	}

	public final void detachListView()
	{
		listView = null;
	}

	public final String getUrl()
	{
		return url;
	}

	public void clear()
	{
		super.clear();
	}

	public final void reload()
	{
		if (url != null && params != null)
		{
			pageIndex = 1;
			// loadedPageIndex 0 blocks loadNextPage until page 1 is applied.
			loadedPageIndex = 0;
			clear();
			requestPage();
		}
	}

	/** Redraws the list after its rows changed. */
	public final void refresh()
	{
		notifyDataSetChanged();
	}

	public final void stopLoading()
	{
		// Only the loader's current work is cancelled; both page indexes keep their values.
		if (loader != null)
			loader.cancel();
	}

	public final void loadNextPage()
	{
		if (pageIndex == loadedPageIndex)
		{
			pageIndex++;
			requestPage();
		}
	}

	public final boolean isLoadComplete()
	{
		return loadComplete;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		getCount();
		return null;
	}
}

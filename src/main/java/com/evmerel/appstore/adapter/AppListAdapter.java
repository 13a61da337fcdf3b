/*
 * Base adapter for paged app lists. reload or refresh restarts at page 1; requestPage writes the
 * page number and page size into the shared parameters and sends them through the subclass's data
 * loader. Results come back as messages through AdapterHandler to handleLoadMessage, which appends
 * the page, reports its size and updates the footer. pageIndex and loadedPageIndex together allow
 * one outstanding page request at a time. A page that arrives while the multiscreen view is
 * animating is held in items and appended later by onSwitchChanged, and a failed load rolls
 * pageIndex back and installs a retry listener.
 */
package com.evmerel.appstore.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.parser.AppItem;
import com.evmerel.appstore.parser.BaseDataLoader;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.ui.base.BaseListView;
import com.evmerel.appstore.ui.base.MultiscreenSwitchListener;
import com.evmerel.appstore.ui.base.MultiscreenView;
import com.vivo.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AppListAdapter extends ArrayAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MultiscreenSwitchListener {
	private final String logTag = "vivolauncher." + "ListviewAdapter";
	LoadCountListener countListener;
	/**
	 * Page most recently requested; loadNextPage advances it only when it equals loadedPageIndex,
	 * that is, once the previous request has been answered.
	 */
	protected int pageIndex = 1;
	/**
	 * Page index reported by the last successful load message; reload sets it to 0 so no next page
	 * can be requested before page 1 arrives.
	 */
	protected int loadedPageIndex = 1;
	protected boolean loadComplete = false;
	private String sourceFrom = null;
	protected BaseDataLoader dataLoader;
	private HashMap requestParams;
	/**
	 * Set when the first page from the source checked in handleLoadMessage arrives, so pageIndex
	 * is reset to 1 at most once per adapter.
	 */
	private boolean baiduReset = false;
	protected HttpConnect dataCache;
	protected BaseListView listView;
	protected AdapterHandler handler;
	/**
	 * Last page delivered by a load message, kept so LoadedItemsRunnable can append it after an
	 * animation ends.
	 */
	ArrayList items = null;
	protected boolean hasLoaded = false;
	private ArrayList pendingItems = null;
	protected RecommendRetryClickListener retryClickListener;
	protected MultiscreenView multiscreenView;
	protected LoaderThreadManager appDataModel;
	protected Context context = null;
	protected LayoutInflater inflater = null;
	String requestUrl;

	protected abstract void initDataLoader();
	
	public AppListAdapter(Context context, LoaderThreadManager model, HttpConnect dataCache, BaseListView listView) {
		super(context, 0);
	    this.context = context;
	    this.inflater = LayoutInflater.from(context);
	    this.listView = listView;
	    this.appDataModel = model;
	    this.dataCache = dataCache;
	    	    
	    // Created before initDataLoader so a subclass can hand this handler to its loader, which
	    // puts load results on the main thread.
	    handler = new AdapterHandler(this, context.getMainLooper());
	    
	    retryClickListener = new RecommendRetryClickListener(this);
	    // Runs inside the base constructor, before any subclass field initializer or constructor
	    // body, so an override may rely only on the fields assigned above.
	    initDataLoader();
	}
	
	public final void detachListView() {
		listView = null;
	}
	
	public abstract void refreshItem(int position);
		
	@Override
	public View getView(int paramInt, View paramView,ViewGroup paramViewGroup) {
		getCount();
		return null;
	}
	
	public final void loadNextPage() {
		// Example: after page 1 arrives both values are 1, so pageIndex becomes 2 and page 2 is
		// requested; a second call before page 2 arrives sees 2 against 1 and does nothing.
		if (pageIndex == loadedPageIndex) {
			pageIndex++;
			requestPage();
		}
	}
	
	public final boolean isLoadComplete() {
		return loadComplete;
	}
	
	/**
	 * Requires requestParams to be set by reload or setRequest, otherwise the first put throws.
	 * The page number and a fixed page size of 20 go into the shared map, so getRequestParams
	 * callers see them change, and a target entry is added when the last page came from the
	 * checked source.
	 */
	private void requestPage() {
		requestParams.put("page_index", String.valueOf(pageIndex));
		requestParams.put("apps_per_page", String.valueOf(20));
		if (sourceFrom != null && sourceFrom.equals("baidu")) {
			requestParams.put("target", "baidu");
		}

		if (dataLoader != null) {
			 // The loading view is updated and the request is sent only while a list view is
			 // attached.
			 if (listView != null) {
				 listView.updateLoadingView();
				 dataLoader.load(requestUrl, requestParams);
			 }
		}
	}
	
	public final void reload(String url, HashMap parameters) {
		// Null arguments keep the earlier URL or parameters, which is how refresh repeats the last
		// request.
		if (url != null) {
			this.requestUrl = url;
		}
		if (parameters != null) {
			this.requestParams = parameters;
		}
		if (this.requestUrl != null && this.requestParams != null) {
			this.pageIndex = 1;
			// With pageIndex 1 and loadedPageIndex 0, loadNextPage does nothing until page 1's
			// message sets loadedPageIndex.
			this.loadedPageIndex = 0;
			clear();
			requestPage();
		}
	}
	
	public final HashMap getRequestParams() {
		return requestParams;
	}
	
	@Override
	public void clear() {
		super.clear();
	}
	
	protected final void appendItems(ArrayList items) {
		    if (items != null) {
		      int size = items.size();
		      // Adding with notification off avoids one change event per item.
		      // notifyDataSetChanged below sends a single one and restores the flag to true, but
		      // with no list view attached the flag stays false.
		      setNotifyOnChange(false);
		      for (int i = 0; i < size; i++) {
		    	  // Every element must be an AppItem or the cast throws.
		    	  add((AppItem)items.get(i));
		      }
		      if (listView != null) {
		    	  listView.listView.setVisibility(View.GONE);
		    	  notifyDataSetChanged();
		    	  listView.listView.setVisibility(View.VISIBLE);
		      }
		    }
	}
	
	public final ArrayList getItems() {
		return items;
	}
	
	@Override
	public final void onSwitchChanged(boolean isAnimating) {
		// Skipped while animating or before any page has loaded; otherwise the last loaded page is
		// appended by a posted LoadedItemsRunnable.
		if (isAnimating || !hasLoaded) {
		      return;
		}
		handler.post(new LoadedItemsRunnable(this));
	}
	
	
	public final void refresh() {
		reload(null, null);
	}
	
	public final void pauseLoader() {
		 if (dataLoader != null) {
			 dataLoader.resume();
		 }
	}
	
	public final void resumeLoader() {
		 if (dataLoader != null) {
			 dataLoader.cancel();
		 }
	}
	
	public final void setRequest(String url, HashMap params) {
		requestUrl = url;
		requestParams = params;
	}
	
	public final void setCountListener(LoadCountListener listener) {
		countListener = listener;
	}
	
	protected final void handleLoadMessage(Message msg) {
		switch(msg.what) {
	    	  // a page of data has been loaded
	    	  case 1:
			  {
				  // obj carries the page's item list; null only updates the count and footer and
				  // leaves the page state as it was.
				  this.items = (ArrayList)msg.obj;
				  if (this.items == null) {
					  if (countListener != null) {
						  countListener.onCountChanged(0);
					  }
					  if (listView != null) {
						  listView.updateFooter();
					  } 
				  } else {
					  Bundle localBundle = msg.getData();
					  int complete = localBundle.getInt("com.evmerel.appstore.ListviewAdapter.LOAD_COMPLETE");
					  
					  sourceFrom = localBundle.getString("com.evmerel.appstore.ListviewAdapter.LOADED_PAGE_FROM");

					  // Any nonzero LOAD_COMPLETE value marks the list as fully loaded.
					  if (complete != 0) {
						  this.loadComplete = true;
					  } else {
						  this.loadComplete = false;
					  }
					  int loadedIndex = localBundle.getInt("com.evmerel.appstore.ListviewAdapter.LOADED_PAGE_INDEX");					       
					     
					  // The first page from that source restarts page counting at 1, once.
					  if (!baiduReset && sourceFrom != null && sourceFrom.equals("baidu")) {
						  pageIndex = 1;
						  baiduReset = true;
					  }
					  loadedPageIndex = loadedIndex;
					  hasLoaded = true;
					  // While the multiscreen view animates, the page stays in items and hasLoaded
					  // lets onSwitchChanged append it when the animation ends.
					  if ((multiscreenView != null && !multiscreenView.animating) || multiscreenView == null) {
	  					appendItems(items);
	  					if (countListener != null) {
	  						countListener.onCountChanged(items.size());
	  					}
	  					if (listView != null) {
	  						listView.updateFooter();
	  					} 
	  				  }
				  }				  		
				  break;
			  }	  
		      // loading failed
		      case 30:
		      {
		    	  Log.i(logTag, "retry Load");
		    	  if (countListener != null) {
		    		  countListener.onCountChanged(0);
		    	  }
		    	  
		    	  if (listView != null) {
		    		  // An empty list is replaced by a failure message whose tap retries; a
		    		  // non-empty one gets a toast and a retry footer. Both paths decrement
		    		  // pageIndex to undo loadNextPage's increment: a failed first page after
		    		  // reload leaves pageIndex 0 and loadedPageIndex 0, so the retry's
		    		  // loadNextPage requests page 1 again.
		    		  if (listView.adapter.getCount() == 0) {
		    			  listView.listView.setVisibility(View.GONE);
		    			  listView.loadingText.setText(context.getString(R.string.load_failed));
		    			  listView.loadingProgress.setVisibility(View.GONE);
		    			  listView.loadingFrame.setVisibility(View.VISIBLE);
		    			  listView.loadingText.setOnClickListener(retryClickListener);
				    	  pageIndex--;							    		  
		    		 } else {
		    			 Toast.makeText(context, context.getResources().getString(R.string.loaded_failed), Toast.LENGTH_SHORT).show();
		    			 listView.footerLabel.setText(context.getString(R.string.load_more));
		    			 listView.footerProgress.setVisibility(View.GONE);
		    			 pageIndex--;
		    			 listView.footerView.setOnClickListener(new RetryClickListener(this));
		    		 }
		    	  }
		    	  break;
		      }
		      default:
		    	  break;
		}
	}
}

/*
 * Turns a paged list of apps into rows with icon, title, rating, size, download count and a
 * circular download button, and keeps those rows in step with live download progress. getView
 * binds each row and records its AppInfo and view holder under the package name. The download
 * manager calls onProgress with a package name, which is looked up in those maps to move the ring
 * and label of the matching row. updateButtonState turns an app's status code into the button's
 * drawable, label and enabled state, and refreshItem reapplies it to one visible row. Taps are
 * shifted past header rows, stamped with list type and module id, and handed to a
 * PackageListItemClickListener; the adapter joins the download manager's listeners when
 * constructed and requestPage removes it.
 */
package com.evmerel.appstore.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.download.DownloadManager;
import com.evmerel.appstore.download.ProgressListener;
import com.evmerel.appstore.download.SizeFormatter;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.evmerel.appstore.downloadui.DownloadPromptDialog;
import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.parser.DeListLoader;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.ui.base.BaseListView;
import com.evmerel.appstore.ui.base.CircleProgress;
import com.vivo.download.provider.DownloadContract;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class PackageListAdapter extends AppListAdapter implements ProgressListener
{

	private PackageListItemClickListener itemClickListener = null;
	private String iconUrl = null;
	/**
	 * Selects per-type row behaviour: 11 shows rank numbers, 15 shows remarks and shifts
	 * refreshItem down one row; it is also copied into each clicked AppInfo.
	 */
	int listType = -1;
	/**
	 * Stays -1 unless the six-argument constructor is used; stamped onto clicked items with
	 * setModuleId.
	 */
	int moduleId = -1;
	private HttpConnect statsTracker = null;
	//decide whether can click, persuing 2 times click response issue
	boolean clickEnabled = true;
	/**
	 * Created in initViews on the context's main looper, so Runnables posted to it, such as
	 * resetClickRunnable, run on the UI thread.
	 */
	PackageListHandler clickResetHandler = null;
	
	//for download patch on network
	ArrayList packageIds = new ArrayList();
	ArrayList versionCodes = new ArrayList();
	ArrayList patchNames = new ArrayList();
	ArrayList patchSizes = new ArrayList();
	ArrayList patchUrls = new ArrayList();
	
	/**
	 * Package name to the AppInfo last bound for it in getView; onProgress updates that object's
	 * size.
	 */
	private HashMap itemsById = null;
	private DownloadManager downloadManager = null;
	/**
	 * Shared progress map taken from the download manager; getView reads a package's entry to
	 * restore the ring when a row is bound.
	 */
	private HashMap progressById = null;
	DownloadPromptDialog installHelper;
	/**
	 * Package name to the holder of the row now showing it; removeHolder keeps each holder under
	 * at most one key.
	 */
	private HashMap holdersById = null;
	/**
	 * The same BaseListView given to the base constructor; refreshItem reads visible positions and
	 * children from its inner listView.
	 */
	private BaseListView listView2;
	
	Runnable resetClickRunnable = new ClickResetRunnable(this);
	
	 public PackageListAdapter(Context ctx, LoaderThreadManager mgr, HttpConnect httpConnect, BaseListView listView, int listType)
	 {
		super(ctx, mgr, httpConnect, listView);
		this.listType = listType;
	    initViews(ctx, listView);
	 }

	 public PackageListAdapter(Context ctx, LoaderThreadManager mgr, HttpConnect httpConnect, BaseListView listView, int listType, int moduleId)
	 {
		super(ctx, mgr, httpConnect, listView);
		this.listType = listType;
		this.moduleId = moduleId;
	    initViews(ctx, listView);
	 }
		 
	 public final void setItemClickListener(PackageListItemClickListener itemClickListener)
	 {
	    this.itemClickListener = itemClickListener;
	 }
	 
	
	 /**
	  * Runs from both constructors: builds the main-looper handler and lookup maps, and adds this
	  * adapter as a listener on the app-wide download manager, which requestPage later undoes.
	  */
	 private void initViews(Context ctx, BaseListView listView)
	 {
	    this.listView2 = listView;
	    clickResetHandler = new PackageListHandler(this, ctx.getMainLooper());
	    installHelper = new DownloadPromptDialog(context);
	    itemsById = new HashMap();
	    this.downloadManager = LauncherApplication.getInstance().getDownloadService();
	    downloadManager.addListener(this);
	    progressById = downloadManager.getProgressMap();
	    holdersById = new HashMap();
	 }
	 
	 /**
	  * Deletes every key that maps to this holder, so a reused row's holder no longer receives
	  * progress for the package it showed before; removal goes through the iterator to allow
	  * deleting while walking the key set.
	  */
	 private void removeHolder(AppItemHolder holder)
	 {
	    if (holdersById != null && holdersById.size() > 0)
	    {
	      Iterator it = holdersById.keySet().iterator();
	        while (it.hasNext())
	        {
	            Object key = it.next();
	            AppItemHolder currentHolder = (AppItemHolder)holdersById.get(key);
	            if (currentHolder.equals(holder))
	            {
	                it.remove();
	                holdersById.remove(key);
	            }
	        }
	    }
	 }
	
	 @Override
	 public void onProgress(String entity, int status, int progress, long totalSize)
	 {
	    // The entity is a package name; nothing happens unless that package was bound by getView
	    // and not cleared by clearCache.
	    AppInfo oldAppInfo = (AppInfo)itemsById.get(entity);
	    AppItemHolder holder = (AppItemHolder)holdersById.get(entity);
	    if (oldAppInfo != null && oldAppInfo.getPackageName().equals(entity))
	    {
	      oldAppInfo.setSize(totalSize);
	      if (DownloadContract.isStatusInProgress(status))
	      {
	        if (holder != null)
	        {
	          holder.progressView.setProgress(progress);
	          // Only status 192 with app status 1 also writes a percent label; a zero or negative
	          // progress is shown as "0%".
	          if (status == 192 && oldAppInfo.getStatus() == 1)
	          {
	            if (progress > 0)
	            {
	              holder.dateView.setText(String.valueOf(String.valueOf(progress)) + "%");
	            }
	            else
	            {
	              holder.dateView.setText(String.valueOf(String.valueOf(0)) + "%");
	            }
	          }
	        }
	      }
	    }
	 }
	 
	 /**
	  * Sets the button's drawable and label for the status code; states 3, 2, 5 and any unlisted
	  * state reset the ring to 0, while 4, 1, 7, 8 and 9 keep the current progress.
	  */
	 private static void updateButtonState(AppInfo appInfo, TextView textView, CircleProgress progressView)
	 {
	    int state = appInfo.getStatus();
	    progressView.setEnabled(true);
	    Object savedColors = textView.getTag(R.id.download_control_text);
	    // State 2 greys the label and saves its original colors in this tag; restoring them first
	    // keeps a reused view from staying grey after its state changes.
	    if (savedColors != null)
	    {
	      textView.setTextColor((ColorStateList)savedColors);
	    }
	    if (state == 3)
	    {
	      progressView.setProgress(0);
	      progressView.setBackgroundResource(R.drawable.list_update_app);
	      textView.setText(R.string.package_update);
	    }
	    else if (state == 4)
	    {
	      progressView.setBackgroundResource(R.drawable.list_open_app);
	      textView.setText(R.string.opened);
	    }
	    else if (state == 1)
	    {
	      progressView.setBackgroundResource(R.drawable.list_download_app);
	      textView.setText(R.string.download_wait);
	    }
	    else if (state == 2)
	    {
	      progressView.setProgress(0);
	      progressView.setBackgroundResource(R.drawable.list_installing_app);
	      textView.setText(R.string.install_label);
	      textView.setTag(R.id.download_control_text, textView.getTextColors());
	      textView.setTextColor(-12303292);
	      // The button is disabled only for state 2; the setEnabled(true) at the top re-enables it
	      // for every other state.
	      progressView.setEnabled(false);
	      progressView.clearFocus();
	    }
	    else if (state == 5)
	    {
	      progressView.setProgress(0);
	      progressView.setBackgroundResource(R.drawable.installing_app);
	      textView.setText(R.string.install_label);
	    }
	    else if (state == 7)
	    {
	      progressView.setBackgroundResource(R.drawable.list_download_app);
	      textView.setText(R.string.download_wait);
	    }
	    else if (state == 9 || state == 8)
	    {
	      progressView.setBackgroundResource(R.drawable.list_download_continue);
	      textView.setText(R.string.continue_label);
	    }
	    else
	    {
	      // state 6 and any other state show the download button
	      progressView.setProgress(0);
	      progressView.setBackgroundResource(R.drawable.list_download_start);
	      textView.setText(R.string.download_app);
	    }
	 }
	 
	 @Override
	 public final void refreshItem(int resultIndex)
	 {
	    // Converts the adapter index to a child index among visible rows, e.g. index 5 with list
	    // type 15 and first visible 3 gives child 6 - 3 = 3.
	    int firstPos = listView2.listView.getFirstVisiblePosition();
	    int temPos = resultIndex;
	    // list type 15 shows its rows one position further down
	    if (listType == 15)
	    {
	      temPos += 1;
	    }
	    // Rows above the screen give a negative offset and are skipped; rows below it make
	    // getChildAt return null, also skipped.
	    if (temPos - firstPos >= 0 && resultIndex < getCount())
	    {
	      View convertView = listView2.listView.getChildAt(temPos - firstPos);
	      if (convertView != null)
	      {
	        AppInfo tmpApp = (AppInfo)getItem(resultIndex);
	        AppItemHolder holder = (AppItemHolder)convertView.getTag();
	        if (tmpApp != null && holder != null)
	        {
	          updateButtonState(tmpApp, holder.dateView, holder.progressView);
	        }
	      }
	    }
	 }
	 
	 @Override
	 protected final void initDataLoader()
	 {
	    // Uses the base adapter's handler, not clickResetHandler. The context must be an Activity for this
	    // cast.
	    this.dataLoader = new DeListLoader((Activity)context, handler, appDataModel, dataCache);
	 }
	 
	 @Override
	 public final int getCount()
	 {
		 return super.getCount();
	 }

	 @Override
	 public final View getView(int position, View convertView, ViewGroup parent)
	 {
	    View view = super.getView(position, convertView, parent);
	    // A non-null view from the base adapter is returned unchanged; only a null result builds
	    // or rebinds an app row here.
	    if (view == null)
	    {
	      AppItemHolder holder = null;
	      AppInfo appInfo = (AppInfo)getItem(position);
	      
	      if (convertView == null)
	      {
	    	  convertView = inflater.inflate(R.layout.package_list_item, parent, false);
	    	  holder = new AppItemHolder((byte)0);
	    	  holder.titleView = ((TextView)convertView.findViewById(R.id.top_three_app));
	    	  holder.sizeView = ((TextView)convertView.findViewById(R.id.top_app));
	    	  holder.iconView = ((ImageView)convertView.findViewById(R.id.baidu_tag));
	    	  holder.tagView = ((ImageView)convertView.findViewById(R.id.other_tag));
	    	  holder.badgeView = ((ImageView)convertView.findViewById(R.id.package_list_item_icon));
	    	  holder.priceView = ((TextView)convertView.findViewById(R.id.package_list_item_title));
	    	  holder.ratingBar = ((RatingBar)convertView.findViewById(R.id.package_list_item_ratingbar));
	    	  holder.descView = ((TextView)convertView.findViewById(R.id.package_total_size));
	    	  holder.statusView = ((TextView)convertView.findViewById(R.id.download_count));
	    	  holder.controlLayout = ((LinearLayout)convertView.findViewById(R.id.download_control));
	    	  holder.progressView = (CircleProgress)convertView.findViewById(R.id.circle_progress);
	    	  holder.dateView = ((TextView)convertView.findViewById(R.id.download_control_text));
		      holder.countView = ((TextView)convertView.findViewById(R.id.subject_app_remark));
	    	  holder.listener = new PackageListDownloadClickListener(this, holder.badgeView);
	    	  convertView.setTag(holder);
	      }
	      else
	      {
	    	  holder = (AppItemHolder)convertView.getTag();
	      }
	      if (listType == 15) 
	      {
			// A remark that is null, empty or the literal "null" hides the remark view.
			if (appInfo.getRemark() != null && !appInfo.getRemark().equals("") && !appInfo.getRemark().equals("null")) 
			{
				holder.countView.setVisibility(View.VISIBLE);
				String remark = appInfo.getRemark();
				holder.countView.setText(remark);
			}
			else 
			{
				holder.countView.setVisibility(View.GONE);
			}
		  }
	      
		  if (listType == 11)
		  {
		     // Ranks are one-based: positions 0 to 2 show "1" to "3" in titleView, later positions
		     // such as 4 show "5" in sizeView.
		     if (position < 3)
		     {
		       holder.titleView.setVisibility(View.VISIBLE);
		       holder.sizeView.setVisibility(View.GONE);
		       holder.titleView.setText(String.valueOf(position + 1));
		     }
		     else
		     {
		       holder.titleView.setVisibility(View.GONE);
		       holder.sizeView.setVisibility(View.VISIBLE);
		       holder.sizeView.setText(String.valueOf(position + 1));
		     }
		  }
	      context.getResources();
		  // An official flag of 1 wins over the target check, so at most one of the two tag images
		  // is visible.
		  if (appInfo.getOfficial() == 1) 
		  {
			holder.tagView.setVisibility(View.VISIBLE);
			holder.iconView.setVisibility(View.GONE);
			holder.tagView.setImageResource(R.drawable.official_tag);
		  } 
		  else if (appInfo.getTarget() != null && appInfo.getTarget().equals("baidu"))
		  {
			holder.tagView.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.VISIBLE);
			holder.iconView.setImageResource(R.drawable.baidu_tag);
		  } 
		  else
		  {
			holder.tagView.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.GONE);
		  }
	      iconUrl = appInfo.getIconUrl();
	      // A fresh load task is made on every bind; RecycleCancelListener cancels the holder's
	      // current task when the view is scrapped, and a failure to start it is only printed.
	      holder.iconTask = new ImageLoadTask(iconUrl, holder.badgeView, context, 5);
	      holder.helper = new AsyncTaskUtils();
	      if (!holder.iconTask.isCancelled()) 
	      {
	    	  try 
	    	  {
	    		  holder.helper.executeTask(holder.iconTask);
	    	  } 
	    	  catch (Exception e) 
	    	  {
	    		  e.printStackTrace();
	    	  }
	      }
	      holder.priceView.setText(appInfo.getTitle());
	      holder.ratingBar.setRating(appInfo.getScore());
	      holder.ratingBar.setEnabled(false);
	      if (appInfo.getDownloadCount() == 0)
	      { 
	    	  holder.descView.setText(SizeFormatter.formatByteSize(context, appInfo.getSize()));
	      }
	      else
	      {
	    	  // With a nonzero download count the descView hint from the layout is appended after
	    	  // the formatted size.
	    	  holder.descView.setText(new StringBuilder(String.valueOf(SizeFormatter.formatByteSize(context, appInfo.getSize()))).append((Object) holder.descView.getHint()).toString());
	      }
	      setDownloadCountText(appInfo.getDownloadCount(), holder.statusView);
	      holder.controlLayout.setEnabled(true);
	      holder.controlLayout.setTag(appInfo);
	      holder.controlLayout.setOnClickListener(holder.listener);
	      // Must come before the put: a reused holder may still be mapped under its previous
	      // package, and onProgress for that package would otherwise update this row.
	      removeHolder(holder);
	      holdersById.put(appInfo.getPackageName(), holder);
	      itemsById.put(appInfo.getPackageName(), appInfo);
	      // Restores progress between 0 and 99 from the shared map; updateButtonState then runs
	      // and sets the label in every branch, so the state's label replaces the percent text
	      // here.
	      if (progressById != null && progressById.size() > 0 && appInfo.getPackageName() != null && progressById.get(appInfo.getPackageName()) != null)
	      {
	        int progress = ((Integer)progressById.get(appInfo.getPackageName())).intValue();
	        if (progress >= 0 && progress < 100)
	        {
	          holder.progressView.setProgress(progress);
	          holder.dateView.setText(String.valueOf(String.valueOf(progress)) + "%");
	        }
	      }
	      updateButtonState(appInfo, holder.dateView, holder.progressView);
	      convertView.setFocusable(false);
	      view = convertView;
	    }
	    return view;
	 }

	 /**
	  * Shows the leading digit of the count scaled to a magnitude; 0 hides the view, and a
	  * negative count matches no branch, so the view stays visible with its old text.
	  */
	 private void setDownloadCountText(int count, TextView textView)
	 {
	    textView.setVisibility(View.VISIBLE);
	    String numStr = String.valueOf(count);
	    int length = numStr.length();
	    Resources resources = context.getResources();
	    long threeZeroHundredCount = 100;
	    if (count == 0) 
	    {
	    	textView.setVisibility(View.GONE);
	    } 
	    else if (count < 100 && count > 0)
	    {
	    	textView.setText(context.getResources().getString(R.string.hundred_count, "<100"));
	    } 
	    else if (count >= threeZeroHundredCount && count < 10000)
	    {
	    	// Keeps the first digit: 3456 has 4 digits, so 3456 / 1000 * 1000 = 3000.
	    	long zeroCount = 1;
	    	for (int i = 0; i < length-1; i++) 
	    	{
	    		zeroCount *= 10;
	    	}
	    	// keep only the leading digit
	    	long roundedCount = count / zeroCount * zeroCount;
	    	textView.setText(context.getResources().getString(R.string.download_count, Long.valueOf(roundedCount)));
	    } 
	    else if (count >= 10000 && count < 100000000)
	    {
	    	// zeroCount becomes 10 to the power (digits - 1), so constantNum is the leading digit;
	    	// it is then scaled by the digit count of count / 10000, e.g. 1234567 gives 1 * 100 =
	    	// "100" plus the thousand suffix, and 56789 gives "5".
	    	long constantNum = length - 5;
	    	long zeroCount = 10000;
	    	for (int i = 0; i < constantNum; i++) 
	    	{
	    		zeroCount *= 10;
	    	}
	    	
	    	constantNum = count/zeroCount;
	    	int temp = String.valueOf(count/10000).length();
	    	zeroCount = 1;
	    	for (int i = 0; i < temp-1; i++) 
	    	{
	    		zeroCount *= 10;
	    	}
	    	textView.setText(resources.getString(R.string.download_count, 
	    	new StringBuilder(String.valueOf(zeroCount*constantNum)).append(resources.getString(R.string.thousand)).toString()));
	    } 
	    else if (count >= 100000000)
	    {
	    	// Same scheme over 100000000 with the million suffix, e.g. 2000000000 gives leading
	    	// digit 2, count / 100000000 = 20 with 2 digits, so "20".
	    	long constantNum = length - 9;
	    	long zeroCount = 100000000;
	    	for (int i = 0; i < constantNum; i++) 
	    	{
	    		zeroCount *= 10;
	    	}
	    	constantNum = count/zeroCount;
	    	int temp = String.valueOf((count/100000000)).length();
	    	zeroCount = 1;
	    	for (int i = 0; i < temp-1; i++) 
	    	{
	    		zeroCount *= 10;
	    	}
	    	textView.setText(resources.getString(R.string.download_count, 
	    	new StringBuilder(String.valueOf(zeroCount*constantNum)).append(resources.getString(R.string.million)).toString()));
	    }
	 }
	 
	 @Override
	 public final void onItemClick(AdapterView adapterView, View view, int itemPosition, long l)
	 {
	    // Header rows take list positions first, so subtracting their count makes headers negative
	    // and the range check drops them.
	    ListView lv = (ListView)adapterView;
	    if (lv.getHeaderViewsCount() != 0) 
	    {
	    	itemPosition -= lv.getHeaderViewsCount();
	    }
	    if (itemPosition < 0 || itemPosition >= getCount()) 
	    {
	    	return; 
	    }
	    else 
	    {
	    	AppInfo appInfo = (AppInfo)getItem(itemPosition);
	    	// Writes into the shared AppInfo held by the adapter, so these values stay on the item
	    	// after the tap.
	    	appInfo.setFrom(listType);
	    	appInfo.setModuleId(moduleId);
	    if (itemClickListener != null)
	    {
	    	itemClickListener.onItemSelected(appInfo);
	    }
	   }
	 }
	 
	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int itemPosition, long l)
	{
		ListView lv = (ListView)parent;
	    if (lv.getHeaderViewsCount() != 0) 
	    {
	    	itemPosition -= lv.getHeaderViewsCount();
	    }
	    if (itemPosition < 0 || itemPosition >= getCount())
	    {
	    	return false;
	    }
	    else 
	    {
	    	getItem(itemPosition);
	    	if (itemClickListener != null)
	    	{
	    		PackageListItemClickListener listener = itemClickListener;
	    	}
	    }
	    // Every path returns false, so the long press is never reported as consumed.
	    return false;
	}
	
	public final void requestPage()
	{
		// Removes this adapter from the download manager's listeners added in initViews.
		this.downloadManager.removeListener(this);
	}
	
	/** Starts the paging over at page 1. */
	public final void resetPage()
	{
		pageIndex = 1;
		loadedPageIndex = 1;
	}

	/** Forgets that the last page was reached, so the next load pages again. */
	public final void prepareReload()
	{
		loadComplete = false;
	}

	public final boolean isFooterShown()
	{
		return listView != null && listView.listView.getFooterViewsCount() > 0;
	}

	public final void clearCache()
	{
		 // Empties both lookups, so onProgress finds no row until getView binds rows again.
		 if (holdersById != null)
		 {
			 holdersById.clear();
		 }
		 if (itemsById != null)
		 {
			 itemsById.clear();
		 }
	}
	
	/**
	 * Public so the owning list can install it as its RecyclerListener, which cancels icon loads
	 * of scrapped rows.
	 */
	public AbsListView.RecyclerListener recycleListener = new RecycleCancelListener(this);
}

/*
 * Paged list adapter for new apps that binds each AppInfo to a row and keeps its download control
 * in step with the download manager. getView fills or recycles ItemHolder rows, records the row's
 * holder and item under the package name, and shows any stored progress. onProgress then looks up
 * those maps to update the ring and percentage label while a download runs. updateDownloadButton
 * maps an item status to the control's image and label, and refreshItem reapplies it to one
 * visible row. Taps on the control go to DownloadClickListener and taps on the row go to the
 * ItemClickListener.
 */
package com.evmerel.appstore.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.download.DownloadManager;
import com.evmerel.appstore.download.ProgressListener;
import com.evmerel.appstore.download.SizeFormatter;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.evmerel.appstore.downloadui.DownloadPromptDialog;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.parser.NewAppsDataLoader;
import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.ui.base.BaseListView;
import com.evmerel.appstore.ui.base.CircleProgress;
import com.evmerel.appstore.widget.HorizontalListView;
import com.vivo.download.provider.DownloadContract;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;

import java.util.HashMap;
import java.util.Iterator;

public final class NewAppsAdapter extends AppListAdapter implements ProgressListener {
	private ItemClickListener itemClickListener = null;
	private BaseListView itemListView;
	/**
	 * Cleared by DownloadClickListener on an accepted tap and restored by resetClickRunnable 800
	 * ms later.
	 */
	boolean clickEnabled;
	NewAppsHandler clickHandler;
	/**
	 * Scene id stamped on every item passed to the ItemClickListener.
	 */
	private int sceneId = -1;
	private HorizontalListView horizontalList;
	/**
	 * Maps a package name to the item last bound by getView; onProgress reads it.
	 */
	private HashMap itemsById;
	private DownloadManager downloadManager;
	/**
	 * Progress by package name, taken from the download manager in the constructor; getView reads
	 * it to show a download that is already under way.
	 */
	private HashMap progressMap;
	/**
	 * Maps a package name to the holder now showing it; getView keeps one key per holder, so a
	 * recycled row stops receiving updates for its old package.
	 */
	private HashMap viewHolderById;
	Runnable resetClickRunnable;
	DownloadPromptDialog installer;
	/**
	 * Shared by all instances: the label's default colours from the first inflated row, put back
	 * by updateDownloadButton after status 2 turns the label dark grey.
	 */
	private static ColorStateList countTextColors;

	  public NewAppsAdapter(Context context, LoaderThreadManager model, HttpConnect dataCache, BaseListView listView) {
	    super(context, model, dataCache, listView);
	    clickEnabled = true;
	    clickHandler = null;
	    this.sceneId = 81;
	    resetClickRunnable = new ClickLockResetRunnable(this);
	    itemListView = listView;
	    this.context = context;
	    clickHandler = new NewAppsHandler(this, context.getMainLooper());
	    installer = new DownloadPromptDialog(this.context);
	    itemsById = new HashMap();
	    downloadManager = LauncherApplication.getInstance().getDownloadService();
	    // Registers for progress callbacks; releaseDownloadListener removes the registration.
	    downloadManager.addListener(this);
	    progressMap = downloadManager.getProgressMap();
	    viewHolderById = new HashMap();
	}
	
	@Override
	public final void refreshItem(int position) {
		// Converts an adapter position into an index among the visible children. For example,
		// first visible 10 and position 12 give child 2. Positions above the visible window are
		// skipped, and getChildAt returns null for positions below it.
		int start = itemListView.listView.getFirstVisiblePosition();
		if (position - start >= 0 && position < this.getCount()) {
			View v = itemListView.listView.getChildAt(position - start);
			if (v != null) {
				ItemHolder holder = (ItemHolder)v.getTag();
				AppInfo item = (AppInfo)getItem(position);
				if (item != null) {
					updateDownloadButton(item, holder.countView, holder.progressView);
				}
			}
		}
	}	
	
	/**
	 * Must be registered on the list so NewAppsRecycleListener can cancel row image loads.
	 */
	public AbsListView.RecyclerListener recycleListener = new NewAppsRecycleListener(this);
	  
	private static void updateDownloadButton(AppInfo item, TextView countView, CircleProgress progressView)
	  {
	    int status = item.getStatus();
	    // Enabled state and text colours are reset first because a recycled row may still be
	    // disabled and dark grey from status 2.
	    progressView.setEnabled(true);
	    if (countTextColors != null) {
	      countView.setTextColor(countTextColors);
	    }
	    if (status == 3) {
	      progressView.setBackgroundResource(R.drawable.list_update_app);
	      countView.setText(R.string.package_update);
	    } else if (status == 4) {
	      progressView.setProgress(0);
	      progressView.setBackgroundResource(R.drawable.list_open_app);
	      countView.setText(R.string.opened);
	    } else if (status == 1) {
	      progressView.setBackgroundResource(R.drawable.list_download_app);
	      countView.setText(R.string.download_wait);
	    } else if (status == 2) {
	      progressView.setProgress(0);
	      progressView.setBackgroundResource(R.drawable.list_installing_app);
		  countView.setText(R.string.install_label);
		  countView.setTextColor(Color.DKGRAY);
		  progressView.setEnabled(false);
		  progressView.clearFocus();
	    } else {
	    	// Status 6 skips the checks below and goes straight to the start button.
	    	if (status != 6) {
	    		if (status == 5) {
	    			progressView.setProgress(0);
	    			progressView.setBackgroundResource(R.drawable.installing_app);
	    			countView.setText(R.string.install_label);
	    			return;
	    		}
	    		if (status == 7) {
	    			progressView.setBackgroundResource(R.drawable.list_download_app);
	    			countView.setText(R.string.download_wait);
	    			return;
	    		}
	    		if ((status == 9) || (status == 8)) {
	    			progressView.setBackgroundResource(R.drawable.list_download_continue);
	    				countView.setText(R.string.continue_label);
	    			return;
	    		}
	    	}
	    	// any other status shows the start-download button
	    	progressView.setProgress(0);
	    	progressView.setBackgroundResource(R.drawable.list_download_start);
	        countView.setText(R.string.download_app);
	    }
	}
	  
	  public final void setItemClickListener(ItemClickListener listener) {
		  itemClickListener = listener;
	  }
	  
	  @Override
	  public final void onProgress(String id, int status, int progress, long speed) {
		// Both maps are keyed by package name, so id must be one; events for packages not yet
		// bound by getView are ignored.
		AppInfo item = (AppInfo)itemsById.get(id);
		ItemHolder holder = (ItemHolder)viewHolderById.get(id);
		  
	    if (item != null) {
	    	if (item.getPackageName().equals(id)) {
	    		// Speed is stored for every event on a bound item, even when the status is not in
	    		// progress or no row shows it.
	    		item.setDownloadSpeed(speed);
	    		if (!DownloadContract.isStatusInProgress(status) || holder == null) {
	    			return;
	    		}else {
	    			holder.progressView.setProgress(progress);
	    			// The percentage label is written only for provider status 192 while the
	    			// item's status is 1; progress of 0 or less shows 0%.
	    			if ((status == 192) && (item.getStatus() == 1) ) {
	    				if (progress > 0) {
	    					holder.countView.setText(new StringBuilder(String.valueOf(String.valueOf(progress))).append("%").toString());
	    					return ;
	    				}
	    				holder.countView.setText(new StringBuilder(String.valueOf(String.valueOf(0))).append("%").toString());
	    			}
	    		}
	    	}
	    }
	}
	  
	@Override
	protected final void initDataLoader() {
		// The cast requires an Activity context; handler routes the loader's results to
		// handleLoadMessage.
		dataLoader = new NewAppsDataLoader((Activity)this.context, handler, appDataModel, dataCache);
	}
	  
@Override
public final View getView(int position, View convertView, ViewGroup parent) {
	    AppInfo item = (AppInfo)getItem(position);
	    //如果convertView为空，创建一个ItemHolder保存item_view
    	//如果convertView不为空，则从convertView中取得ItemHolder
    	ItemHolder holder;
	    if (convertView == null) {
	    	holder = new ItemHolder((byte) 0);
	    	convertView = inflater.inflate(R.layout.new_apps_push_list_item, parent, false);
	    	holder.iconView = (ImageView)convertView.findViewById(R.id.new_app_icon);
	    	holder.badgeView = (ImageView)convertView.findViewById(R.id.new_app_tag);
	    	holder.titleView = (TextView)convertView.findViewById(R.id.new_app_title);
	    	holder.ratingBar = (RatingBar)convertView.findViewById(R.id.new_app_ratingbar);
	    	holder.sizeView = (TextView)convertView.findViewById(R.id.new_app_size);
	    	holder.controlLayout = ((LinearLayout)convertView.findViewById(R.id.download_control));
	    	holder.progressView = ((CircleProgress)convertView.findViewById(R.id.new_app_circle_progress));
	    	holder.countView = ((TextView)convertView.findViewById(R.id.download_text));
	    	// Captures the default label colours once, before any status has changed them.
	    	if (countTextColors == null) {
	    		countTextColors = holder.countView.getTextColors();
	    	}
	    	holder.officialTag = (ImageView)convertView.findViewById(R.id.screen_shot_left_item);
	    	holder.baiduTag = (ImageView)convertView.findViewById(R.id.screen_shot_right_item);
	    	holder.remarkView = ((TextView)convertView.findViewById(R.id.new_app_push_time));
	    	holder.controlText = (TextView)convertView.findViewById(R.id.new_app_download_counts);
	    	// Each new holder gets its own click listener, which is reused whenever the row is
	    	// recycled.
	    	holder.itemBinder = new DownloadClickListener(this);
	    	convertView.setTag(holder);
	    }else {
	    		holder = (ItemHolder)convertView.getTag();
	    }
	    //显示item数据
	    //显示icon
	    String iconURL = item.getIconUrl();
	    // A new icon task is made on every bind; the recycle listener cancels whichever task the
	    // holder holds.
	    holder.loadTask = new ImageLoadTask(iconURL, holder.iconView, context, 5);
	    holder.loadHelper = new AsyncTaskUtils();
	    if (!holder.loadTask.isCancelled()) {
	    	try {
	    		AsyncTaskUtils loadHelper = holder.loadHelper;
	    		AsyncTaskUtils.executeTask(holder.loadTask);
	    	}catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }

	    holder.titleView.setText(item.getTitle());
	    holder.ratingBar.setRating(item.getScore());
	    holder.ratingBar.setEnabled(false);
	    holder.sizeView.setText(SizeFormatter.formatByteSize(context, item.getSize()));
	    //显示截图
	    if (item.getScreenshots().size() > 0) {	    	
	    	// The first two screenshot URLs go into the two tag image views; a missing URL clears
	    	// its view so a recycled row does not keep the old image.
	    	String officialUrl = (String)item.getScreenshots().get(0);
	    	if (officialUrl != null) {
	    		holder.cacheTask = new ImageLoadTask(officialUrl, holder.officialTag,context, 3);
	    		holder.cacheHelper = new AsyncTaskUtils();
	    		if (!holder.cacheTask.isCancelled()) {
	    			try {
	    				AsyncTaskUtils cacheHelper = holder.cacheHelper;
	    				AsyncTaskUtils.executeTask(holder.cacheTask);
	    			}catch (Exception e) {
	    				e.printStackTrace();
	    			}
	    		}
	    	} else {
	    		holder.officialTag.setImageBitmap(null);
	    	}
	    	String baiduUrl = item.getScreenshots().size() > 1 ? (String)item.getScreenshots().get(1) : null;
	    	if (baiduUrl != null) {
	    		holder.logoTask = new ImageLoadTask(baiduUrl, holder.baiduTag, context, 3);
	    		holder.logoHelper = new AsyncTaskUtils();
	    		if (!holder.logoTask.isCancelled()) {
		    		try {
		    			AsyncTaskUtils logoHelper = holder.logoHelper;
		    			AsyncTaskUtils.executeTask(holder.logoTask);
		    		}catch (Exception e) {
		    			e.printStackTrace();
		    		}
	    		}
	    	} else {
	    		holder.baiduTag.setImageBitmap(null);
	    	}
	    }else {
	    	holder.officialTag.setImageBitmap(null);
	    	holder.baiduTag.setImageBitmap(null);
	    }
	    //显示推送时间
	    String timeStr = item.getUploadTime();
	    // Only a value with three or more dash-separated parts fills the remark, using its second
	    // and third parts.
	    String[] timeStrs = timeStr.split("-");
	    if (timeStrs.length > 2) {
	    	holder.remarkView.setText(context.getResources().getString(R.string.new_app_delivery_time, new Object[]{timeStrs[1], timeStrs[2]}));
	    }
	    //显示下载数
	    holder.controlText.setText(context.getResources().getString(R.string.new_app_downcounts, new Object[]{Integer.valueOf(item.getDownloadCount())}));
	    //使view可点击
	    holder.controlLayout.setEnabled(true);
	    //设置点击监听器
	    holder.controlLayout.setTag(item);
	    // DownloadClickListener reads the item back from this tag.
	    holder.controlLayout.setOnClickListener(holder.itemBinder);
	    //保存item下载进度
	    if (viewHolderById != null && viewHolderById.size() > 0) {
	    	// Drops any older package key still pointing to this recycled holder, so progress for
	    	// the row's previous package no longer reaches it.
	    	Iterator iterator = viewHolderById.keySet().iterator();
	    	while (iterator.hasNext()) {
	    		String keyString = (String)iterator.next();
	    		if (viewHolderById.get(keyString).equals(holder)) {
	    			iterator.remove();
	    			viewHolderById.remove(keyString);
	    		}
	    	}
	    }
	    viewHolderById.put(item.getPackageName(), holder);
	    itemsById.put(item.getPackageName(), (AppInfo)item);
	    // Progress values 0 to 99 are preloaded into the ring and label; updateDownloadButton then
	    // rewrites the label in every branch and zeroes the ring for statuses 4, 2, 5 and the
	    // start case.
	    if (progressMap != null && progressMap.size() > 0) {
	    	if (item.getPackageName() != null && progressMap.get(item.getPackageName()) != null) {
	    		int progress = ((Integer)progressMap.get(item.getPackageName())).intValue();
	    		if ((progress >= 0) && (progress < 100)) {
	    			holder.progressView.setProgress(progress);
	    			holder.countView.setText(new StringBuilder(String.valueOf(String.valueOf(progress))).append("%").toString());
	    		}
	    	}	    	
	    }
	    updateDownloadButton(item, holder.countView, holder.progressView);
	    convertView.setFocusable(false);
	    return convertView;
	}
	  
	  public final void releaseDownloadListener() {
		  // Counterpart of the addListener call in the constructor.
		  this.downloadManager.removeListener(this);
	  }
	  
	  /**
	   * After clearing, onProgress ignores every package until getView binds rows again.
	   */
	  public final void clearItemCache() {
		  if (viewHolderById != null) {
			  viewHolderById.clear();
		  }
		  if (itemsById != null) {
			  itemsById.clear();
		  }
	  }
	  
	  @Override
	  public final void onItemClick(AdapterView parent, View view, int position, long id) {
		  // The item is stamped with this adapter's scene id before the listener sees it.
		  AppInfo item = (AppInfo)getItem(position);
		  item.setSceneId(this.sceneId);
		  if (itemClickListener != null) {
			  itemClickListener.onItemSelected(item);
		  }
	  }
	  @Override
	  public final boolean onItemLongClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		  // Returning false leaves long presses unconsumed.
		  return false;
	  }
}

/*
 * Frame layout that hosts an app list, a full-screen loading panel and a list footer, and switches
 * among them as the adapter fills. onFinishInflate finds the list and loading views in the
 * inflated layout, inflates the footer and wires the scroll listener; setAdapter may be called
 * before or after it. Callers then use updateLoadingView while a page is being requested and
 * updateFooter when it arrives, and updateItemState changes the status of one row. While the view
 * is attached, a broadcast receiver built around it listens for two package actions.
 */
package com.evmerel.appstore.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmerel.appstore.adapter.AppListAdapter;
import com.evmerel.appstore.parser.AppItem;
import com.evmerel.appstore.parser.AppInfo;
import com.vivo.launcher.R;

public class BaseListView extends FrameLayout implements ScreenResetListener
{
  private static String TAG = "examplelauncher.BaseListview";
  Context context = null;
  private BaseListScrollListener scrollListener;
  public ListView listView = null;
  public LinearLayout loadingFrame = null;
  public LinearLayout footerView = null;
  public TextView footerLabel = null;
  public ProgressBar footerProgress = null;
  public ProgressBar loadingProgress = null;
  public TextView loadingText = null;
  public AppListAdapter adapter = null;
  public LayoutInflater inflater = null;
  public ProgressBar progressBar = null;
  public TextView emptyText = null;
  private boolean receiverRegistered = false;
  protected boolean loading = false;
  boolean loadedOnce = false;
  private boolean initialized = false;
  /**
   * Built with a reference to this view; registered on attach and unregistered on detach.
   */
  private BroadcastReceiver receiver = new BaseListStatusReceiver(this);
  
  public BaseListView(Context context)
  {
    this(context, null);
    this.context = context;
    scrollListener = new BaseListScrollListener(this);
  }
  
  public BaseListView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
    this.context = context;
    scrollListener = new BaseListScrollListener(this);
  }
  
  public BaseListView(Context context, AttributeSet attrs, int defStyle)
  {
   // Every constructor ends here, so the inflater that onFinishInflate needs for the footer is
   // always set.
   super(context, attrs, defStyle);
   this.inflater = LayoutInflater.from(context);
   this.context = context;
   scrollListener = new BaseListScrollListener(this);
  }
  
  public final void hideFooter()
  {
    footerView.setVisibility(View.GONE);
  }
  
  /**
   * May run before inflation, when listView is still null; onFinishInflate then attaches the
   * stored adapter.
   */
  public final void setAdapter(AppListAdapter adapter)
  {
    this.adapter = adapter;
    if (this.listView != null)
    {
      // The footer is re-added only when none is present, because onFinishInflate adds one and
      // updateFooter may have removed it.
      if (this.listView.getFooterViewsCount() == 0) {
        this.listView.addFooterView(this.footerView, null, false);
      }
      this.listView.setAdapter(adapter);
      this.listView.setOnItemClickListener(adapter);
    }
  }
  
  /**
   * Sets the status of the first row whose package name matches and refreshes only that row, so
   * later duplicates are left alone. A null name, no adapter or an empty adapter does nothing.
   * Example: for rows [AppInfo a, AppInfo b] and name b, index 1 is updated.
   */
  public final void updateItemState(String packageName, int status)
  {
    if ((packageName != null) && (adapter != null) && (adapter.getCount() > 0)) {
      int n = adapter.getCount();
      // The scan stops at the first item that is not an AppInfo
      for (int k = 0; (k < n) && ((AppItem) adapter.getItem(k) instanceof AppInfo); k++)
      {
        AppInfo item = (AppInfo)adapter.getItem(k);
        if (packageName.equals(item.getPackageName())) {
          item.setStatus(status);
          adapter.refreshItem(k);
          return;
        }
      }
    }
  }
  
  /**
   * Needs a set adapter and an inflated layout. With no rows yet, the list is hidden behind the
   * loading panel and its spinner; otherwise the footer shows the loading label with a spinner and
   * cannot be tapped.
   */
  public final void updateLoadingView()
  {
    if (adapter.getCount() == 0)
    {
      this.listView.setVisibility(View.GONE);
      this.loadingText.setText(R.string.loading_string);
      this.loadingProgress.setVisibility(View.VISIBLE);
      this.loadingFrame.setVisibility(View.VISIBLE);
      return;
    }

    this.footerLabel.setText(this.context.getString(R.string.load));
    this.footerProgress.setVisibility(View.VISIBLE);
    this.footerView.setOnClickListener(null);
    this.footerView
      .setBackgroundDrawable(null);
    this.footerView.setOnClickListener(null);
  }
  
  /**
   * Runs after a page arrives. Zero rows shows the no-package message without the spinner;
   * otherwise the loading panel gives way to the list and the footer becomes a load-more tap
   * target.
   */
  public final void updateFooter()
  {
    int i = adapter.getCount();
    if (i == 0)
    {
      this.loadingText.setText(R.string.no_package);
      this.listView.setVisibility(View.GONE);
      this.loadingFrame.setVisibility(View.VISIBLE);
      this.loadingProgress.setVisibility(View.GONE);
    }
    else
    {
      // 0 is View.VISIBLE, so the swap happens only while the loading panel is still showing.
      if (this.loadingFrame.getVisibility() == 0)
      {
        this.listView.setVisibility(View.VISIBLE);
        this.loadingFrame.setVisibility(View.GONE);
      }
      this.footerLabel.setText(this.context.getString(R.string.load_more_appstore));
      this.footerProgress.setVisibility(View.GONE);
      this.footerView
        .setBackgroundDrawable(null);
      this.footerView.setOnClickListener(new BaseListRetryClickListener(this));
    }
    // Once all data is loaded, more than 25 rows keeps the footer as a loaded label that cannot be
    // clicked, while 25 or fewer removes it: 30 rows show the label, and 10 rows drop the footer.
    if (this.adapter.isLoadComplete())
    {
      if (i > 25)
      {
        this.footerLabel.setText(this.context.getString(R.string.loaded));
        this.footerProgress.setVisibility(View.GONE);
        this.footerView.setOnClickListener(null);
      }
      else
      {
        this.listView.removeFooterView(this.footerView);
      }
    }
  }
  
  /**
   * Does nothing here, and because it is final no subclass can change that.
   */
  @Override
  public final void onRefresh()
  {
  }
  
  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    // The flag keeps registration and unregistration paired when the view is attached or detached
    // more than once.
    if (!this.receiverRegistered)
    {
      IntentFilter filter = new IntentFilter();
      filter.addAction("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
      filter.addAction("com.evmerel.appstore.BaseListView.ACTION_PACKAGE_DELETE_DATA");
      this.context.registerReceiver(this.receiver, filter);
      this.receiverRegistered = true;
    }
  }
  
  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    if (this.receiverRegistered)
    {
      this.context.unregisterReceiver(this.receiver);
      this.receiverRegistered = false;
    }
  }
  
  @Override
  public void onFinishInflate()
  { 
   // Each required view that is missing throws NotFoundException, which is caught and logged, so
   // the fields after it stay null.
   try
   {
     this.listView = ((ListView)findViewById(R.id.list_view));
     if (this.listView == null) {
       throw new Resources.NotFoundException();
     }
     this.listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
     this.listView.setFocusable(false);
     this.listView.setScrollContainer(false);
     this.listView.setHeaderDividersEnabled(true);
     this.listView.setFooterDividersEnabled(true);
     this.listView.setItemsCanFocus(false);
     this.listView.setOnScrollListener(this.scrollListener);
     this.footerView = ((LinearLayout)this.inflater.inflate(R.layout.list_loading_footer_view, this.listView, false));
     this.footerLabel = ((TextView)this.footerView.findViewById(R.id.list_footer_view_label));
     this.footerProgress = ((ProgressBar)this.footerView.findViewById(R.id.list_fooer_view_progressbar));
     if (this.footerView == null) {
       throw new Resources.NotFoundException();
     }
     this.footerView.setBackgroundDrawable(null);
     // The footer goes on before any adapter is set, which older ListView versions require; this
     // is also why setAdapter checks the footer count.
     this.listView.addFooterView(this.footerView, null, false);
     this.loadingFrame = ((LinearLayout)findViewById(R.id.loading_frame));
     if (this.loadingFrame == null) {
       throw new Resources.NotFoundException();
     }
     this.loadingProgress = ((ProgressBar)findViewById(R.id.loading_progress));
     this.loadingText = ((TextView)findViewById(R.id.loading_textview));
     // Covers an adapter passed to setAdapter before inflation finished.
     if (this.adapter != null)
     {
         this.listView.setAdapter(this.adapter);
         this.listView.setOnItemClickListener(this.adapter);
         this.listView.setOnItemLongClickListener(this.adapter);

     }
   }
   catch (Resources.NotFoundException e)
   {
     Log.e(TAG, "Can't find necessary layout elements for CategoriesListView");
   }
  }

  /** Drops the footer background that marks the end of a list that fits on one screen. */
  public final void removeScrollEndBackground() {
    if (footerView != null) {
      footerView.setBackgroundDrawable(null);
    }
  }
}

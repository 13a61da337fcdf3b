/*
 * Hosts a three-page ViewPager of ranked game lists, favor, hot and acclaim, with a tab bar whose
 * selected tab follows the page. onFinishInflate builds the three list pages and wires tab clicks
 * and page changes, but nothing is requested until loadFavorTab or selectPage gives a page its
 * adapter, fresh request parameters and a rankList request, once per page. The origin field
 * carries a page code from that load to openGameDetail, which raises it before starting the detail
 * screen, and updateProgress uses the raised code to choose which list gets a progress change.
 * setRequestData and setActivity must come before any load or detail open.
 */
package com.vivo.game.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.game.adapter.GameListAdapter;
import com.vivo.game.adapter.OnGameItemClickListener;
import com.vivo.game.data.ExposureTracker;
import com.vivo.game.image.ImageLoader;
import com.vivo.game.ui.detail.GameDetailActivity;
import com.vivo.game.util.GameItem;
import com.vivo.game.util.TabPagerAdapter;
import com.vivo.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HorizonTabView extends LinearLayout implements OnGameItemClickListener {
	private LinearLayout orderTypeBar = null;
	/**
	 * The tabs use the view ids order_by_hot, order_by_time and order_by_increase but are labelled
	 * favor, hot and acclaim in onFinishInflate.
	 */
	TextView favorTab = null;
	TextView hotTab = null;
	TextView acclaimTab = null;
	ViewPager viewPager = null;
	
	private List pageViews = null;

	private TabPagerAdapter pagerAdapter = null;

	int orderBarSpacing = 0;
	int indicatorWidth;
	int indicatorOffset = 0;
	int tabOffset = 0;
	Context context = null;
	
	private BaseListView favorList = null;
    BaseListView hotList = null;
    BaseListView acclaimList = null;

    private GameListAdapter favorAdapter = null;
    GameListAdapter hotAdapter = null;
    GameListAdapter acclaimAdapter = null;
    
    private LayoutInflater inflater = null;
    
    ExposureTracker dataRequest = null;
    ImageLoader dataCache = null;
    
    /**
     * Each page's flag is set after its first request and checked before building another, so
     * revisiting a page does not fetch again.
     */
    private boolean favorLoaded = false;
    boolean hotLoaded = false;
    boolean acclaimLoaded = false;
    
    /**
     * Page code: 60, 62 or 64 after loading favor, hot or acclaim, raised by one in
     * openGameDetail.
     */
    int origin = 0;

    private Activity activity = null;
	
	public HorizonTabView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		pageViews = new ArrayList();
	}

	public HorizonTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		pageViews = new ArrayList();
	}

	public HorizonTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		pageViews = new ArrayList();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		orderBarSpacing = context.getResources().getDimensionPixelSize(R.dimen.order_bar_spacing);
		// Final value is a third of the bar width less indicatorWidth, halved, plus
		// indicatorOffset: a 900 px bar with indicatorWidth 120 and offset 10 gives (300 - 120) /
		// 2 + 10 = 100.
		orderBarSpacing = (orderTypeBar.getWidth() / 3 - indicatorWidth) / 2 + indicatorOffset;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		orderTypeBar = (LinearLayout) findViewById(R.id.order_type_bar);
		
		favorTab = (TextView) findViewById(R.id.order_by_hot);
		favorTab.setText(R.string.game_favor);
		favorTab.setOnClickListener(new RankOrderClickListener(this, 0));
		
		hotTab = (TextView) findViewById(R.id.order_by_time);
		hotTab.setText(R.string.game_hot);
		hotTab.setOnClickListener(new RankOrderClickListener(this, 1));
		
		acclaimTab = (TextView) findViewById(R.id.order_by_increase);
		acclaimTab.setText(R.string.game_acclaim);
		acclaimTab.setOnClickListener(new RankOrderClickListener(this, 2));
		
		// Page 0 is the first shown, so favor starts selected; its list stays empty until
		// loadFavorTab runs.
		favorTab.setSelected(true);
		hotTab.setSelected(false);
		acclaimTab.setSelected(false);
		
		viewPager = (ViewPager) findViewById(R.id.vPager);
		
		// All three pages share one list layout, inflated detached.
		favorList = (BaseListView) inflater.inflate(R.layout.game_base_list_view, null);
		hotList = (BaseListView) inflater.inflate(R.layout.game_base_list_view, null);
		acclaimList = (BaseListView) inflater.inflate(R.layout.game_base_list_view, null);
		
		pageViews.add(favorList);
		pageViews.add(hotList);
		pageViews.add(acclaimList);
		
		if (pageViews != null) {
            pagerAdapter = new TabPagerAdapter(pageViews);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
            viewPager.setOnPageChangeListener(new RankPageChangeListener(this));
        }
	}
	
	// Marks the tab of the given page and loads its list the first time it is shown
	static void selectPage(HorizonTabView view, int index) {
		if(index == 0) {
		    view.favorTab.setSelected(true);
		    view.hotTab.setSelected(false);
		    view.acclaimTab.setSelected(false);
		    // loadFavorTab sets origin itself, so every branch leaves origin matching the page
		    // just selected.
		    view.loadFavorTab();
		} else if(index == 1) {
		    view.favorTab.setSelected(false);
            view.hotTab.setSelected(true);
            view.acclaimTab.setSelected(false);
            // Set on every visit, before the loaded check, so a later detail open is tagged with
            // this page's code.
            view.origin = 62;
            if(!view.hotLoaded) {
                // A hot adapter that already exists is cleared and reused instead of replaced.
                if(view.hotAdapter == null) {
                    view.hotAdapter = new GameListAdapter(view.context, view.dataRequest, view.dataCache, view.hotList);
                } else {
                    view.hotAdapter.clear();
                }
                // A new map per load, so the favor, hot and acclaim requests never share
                // parameters.
                HashMap requestParams = new HashMap();
                requestParams.put("type", "hot");
                requestParams.put("origin", String.valueOf(view.origin));
                view.hotAdapter.setRequest("http://203.0.113.10:9966/clientRequest/rankList", requestParams);
                view.hotAdapter.initRankList();
                view.hotList.setAdapter(view.hotAdapter);
                // Rows moved off the inner list to its scrap heap are passed to the adapter's
                // recyclerListener.
                view.hotList.listView.setRecyclerListener(view.hotAdapter.recyclerListener);
                view.hotAdapter.setOrigin(String.valueOf(view.origin));
                view.hotAdapter.setOnGameItemClickListener(view);
                view.hotAdapter.requestData();
                view.hotLoaded = true;
            }
		} else if(index == 2) {
		    view.favorTab.setSelected(false);
            view.hotTab.setSelected(false);
            view.acclaimTab.setSelected(true); 
            // openGameDetail raises 64 to 65, the code updateProgress maps back to acclaimAdapter.
            view.origin = 64;
            if(!view.acclaimLoaded) {
                if(view.acclaimAdapter == null) {
                    view.acclaimAdapter = new GameListAdapter(view.context, view.dataRequest, view.dataCache, view.acclaimList);
                } else {
                    view.acclaimAdapter.clear();
                }
                HashMap requestParams = new HashMap();
                requestParams.put("type", "acclaim");
                requestParams.put("origin", String.valueOf(view.origin));
                view.acclaimAdapter.setRequest("http://203.0.113.10:9966/clientRequest/rankList", requestParams);
                view.acclaimAdapter.initRankList();
                view.acclaimList.setAdapter(view.acclaimAdapter);
                view.acclaimList.listView.setRecyclerListener(view.acclaimAdapter.recyclerListener);
                view.acclaimAdapter.setOnGameItemClickListener(view);
                view.acclaimAdapter.setOrigin(String.valueOf(view.origin));
                view.acclaimAdapter.requestData();
                view.acclaimLoaded = true;
            }
		}
	}

	public final void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Must be called before any load: the adapters are built with these two objects, and a load
	 * before this builds them with null.
	 */
	public final void setRequestData(ExposureTracker dataRequest, ImageLoader imgCache) {
	    this.dataRequest = dataRequest;
	    this.dataCache = imgCache;
	    
	}
	
	/**
	 * Scans rows in order and updates only the first with a matching package name, redrawing that
	 * one row; nothing happens for a null or empty adapter or when no row matches.
	 */
	private static void updateItemProgress(GameListAdapter adapter, String packageName, float progress) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            GameItem item = (GameItem) adapter.getItem(i);
            if (packageName.equals(item.getPackageName())) {
                item.setProgress(progress);
                adapter.refreshItem(i);
                return;
            }
        }
    }
	
	@Override
	public final void openGameDetail(GameItem item) {
        Intent intent = new Intent();
        intent.setClass(context, GameDetailActivity.class);
        intent.putExtra("id", item.getId());
        intent.putExtra("pkgName", item.getPackageName());
        
        // Turns the page code into the detail code and stores it: the hot page's 62 becomes 63,
        // sent as the origin extra; a code already raised, such as 63 on a second open, passes
        // through unchanged.
        if (origin == 60) {
            origin = 61;
        } else if(origin == 62) {
            origin = 63;
        }  else if(origin == 64) {
            origin = 65;
        }
        intent.putExtra("origin", String.valueOf(origin));
        // Request code 3; activity must have been set with setActivity.
        activity.startActivityForResult(intent, 3);
    }
	
    public final void updateProgress(String packageName, float progress, int from) {
        // Routes the raised codes back to their pages, 61 favor, 63 hot, 65 acclaim; any other
        // value is ignored, as is a page whose adapter was never created.
        if (from == 61) {
            updateItemProgress(favorAdapter, packageName, progress);
        } else if(from == 63) {
            updateItemProgress(hotAdapter, packageName, progress);
        } else if(from == 65) {
            updateItemProgress(acclaimAdapter, packageName, progress);
        }
    }
	
	/**
     * request network and fill data
     */
	public final void loadFavorTab() {
	    // Set even when already loaded, so returning to the favor page restores its code.
	    origin = 60;
        if (!favorLoaded) {
            if(favorAdapter == null) {
                favorAdapter = new GameListAdapter(context, dataRequest, dataCache, favorList); 
            } else {
                favorAdapter.clear();
            }
            HashMap requestParams = new HashMap();
            requestParams.put("type", "favor");            
            requestParams.put("origin", String.valueOf(origin));
            favorAdapter.setRequest("http://203.0.113.10:9966/clientRequest/rankList", requestParams);
            favorAdapter.setOnGameItemClickListener(this);
            favorAdapter.initRankList();
            favorList.setAdapter(favorAdapter);
            favorList.listView.setRecyclerListener(favorAdapter.recyclerListener);
            favorAdapter.setOrigin(String.valueOf(origin));
            favorAdapter.requestData();
            // Marked only after requestData has been called, so if an earlier step throws, the
            // next visit runs the full load again.
            favorLoaded = true;
        }
    }
	
	/**
	 * For each adapter that exists, empties its item list, then clears and releases it; pages
	 * never opened are skipped.
	 */
	public final void clearAdapters() {
	    if(favorAdapter != null) {
	        if (favorAdapter.getItems() != null) {
	            favorAdapter.getItems().clear();
	        }
	        favorAdapter.clear();
	        favorAdapter.release();
	    }
	    if(hotAdapter != null) {
	        if(hotAdapter.getItems() != null) {
	            hotAdapter.getItems().clear();
	        }
	        hotAdapter.clear();
	        hotAdapter.release();
	    }
	    if(acclaimAdapter != null) {
	        if (acclaimAdapter.getItems() != null) {
	            acclaimAdapter.getItems().clear();
	        }
	        acclaimAdapter.clear();
	        acclaimAdapter.release();
	    }
	}
}

/*
 * Hosts a two-page ViewPager of game lists, one ordered by hot and one by new, with a two-tab bar
 * whose selected state follows the current page. onFinishInflate builds both list pages and wires
 * the pager, but the lists stay empty until loadHotList or selectPage gives a page its adapter,
 * fills the shared requestParams map and starts a typeGames request, each page only once.
 * setRequestData and setActivity must be called before any load or detail open, since loads write
 * into requestParams and openGameDetail launches through activity. The origin field carries a page
 * code from the load to openGameDetail and on to updateProgress.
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

public class HorizonCategoriyTabView extends LinearLayout implements OnGameItemClickListener {
	
	private LinearLayout orderTypeBar = null;
	TextView orderByHot = null;	
	TextView orderByTime = null;
	// ViewPage组件 切换页面
    ViewPager viewPager = null;
	// 左右滑动切换标签
	private List pageViews = null;
	// 填充布局适配器
	private TabPagerAdapter pagerAdapter = null;
	
	public TextView backText = null;
	int indicatorLeft = 0;
	int indicatorOffset = 0;
	private int selectedOffset = 0;
	
	int indicatorWidth;
	
	Context context = null;
	
	private BaseListView hotList = null;
	BaseListView newList = null;

    private GameListAdapter hotAdapter = null;
    GameListAdapter newAdapter = null;
    
    private LayoutInflater inflater = null;
    /**
     * Request helper, image loader and parameter map come from setRequestData; the one map
     * instance is written by both list loads.
     */
    ExposureTracker dataRequest = null;
    ImageLoader dataCache = null;
    
    /**
     * Set once the hot list has its adapter and request, after which loadHotList only resets
     * origin.
     */
    private boolean hotLoaded = false;
    boolean newLoaded = false;
    HashMap requestParams = null;
    /**
     * Page code: 79 while on the hot page, 81 on the new page, raised to 80 or 82 by
     * openGameDetail.
     */
    int origin = 0;
    
    private Activity activity = null;
    

	public HorizonCategoriyTabView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		pageViews = new ArrayList();
	}

	public HorizonCategoriyTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		pageViews = new ArrayList();
	}

	public HorizonCategoriyTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		pageViews = new ArrayList();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		indicatorLeft = context.getResources().getDimensionPixelSize(R.dimen.order_bar_spacing);
		// The value kept is a third of the bar width less indicatorWidth, halved, plus
		// indicatorOffset: a 720 px bar with indicatorWidth 100 and offset 0 gives (240 - 100) / 2
		// = 70.
		indicatorLeft = (orderTypeBar.getWidth() / 3 - indicatorWidth) / 2 + indicatorOffset;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		backText = (TextView) findViewById(R.id.back);
		
		orderTypeBar = (LinearLayout) findViewById(R.id.order_type_bar);
		
		orderByHot = (TextView) findViewById(R.id.order_by_hot);
		orderByHot.setText(R.string.game_hot);
		orderByHot.setOnClickListener(new CategoryOrderClickListener(this, 0));
		
		orderByTime = (TextView) findViewById(R.id.order_by_time);
		orderByTime.setText(R.string.game_new_game);
		orderByTime.setOnClickListener(new CategoryOrderClickListener(this, 1));
		
		// Page 0 is shown first, so its tab starts selected; this only marks the tab and loads
		// nothing.
		orderByHot.setSelected(true);
		orderByTime.setSelected(false);
		
		viewPager = (ViewPager) findViewById(R.id.vPager);
		
		// Both pages come from the same list layout, inflated with no parent.
		hotList = (BaseListView) inflater.inflate(R.layout.game_base_list_view, null);
		newList = (BaseListView) inflater.inflate(R.layout.game_base_list_view, null);
		
		pageViews.add(hotList);
		pageViews.add(newList);

        if (pageViews != null) {
            pagerAdapter = new TabPagerAdapter(pageViews);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);            
            viewPager.setOnPageChangeListener(new CategoryPageChangeListener(this));
        }
	}
	
    // Marks the tab of the given page and loads its list the first time it is shown
    static void selectPage(HorizonCategoriyTabView view, int index) {
        if (index == 0) {
            view.orderByHot.setSelected(true);
            view.orderByTime.setSelected(false);
            view.loadHotList();
        } else if (index == 1) {
            view.orderByHot.setSelected(false);
            view.orderByTime.setSelected(true);
            // Set on every visit, loaded or not, so a detail opened afterwards is tagged with this
            // page's code.
            view.origin = 81;
            // The first visit builds the adapter and fires the request; requestParams must already
            // be set by setRequestData or put throws NullPointerException.
            if (!view.newLoaded) {
                view.newAdapter = new GameListAdapter(view.context, view.dataRequest, view.dataCache, view.newList);
                view.requestParams.put("type", "new");
                view.requestParams.put("origin", String.valueOf(view.origin));
                view.newAdapter.setRequest("http://203.0.113.10:9966/clientRequest/typeGames", view.requestParams);
                view.newList.setAdapter(view.newAdapter);
                view.newAdapter.setOnGameItemClickListener(view);
                view.newAdapter.setOrigin(String.valueOf(view.origin));
                view.newAdapter.initTypeList();
                view.newAdapter.requestData();
                view.newLoaded = true;
            }
        }
    }

	public final void bindBackClick() {
		backText.setOnClickListener(new BackClickListener(this));
	}

	public final void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public final void setRequestData(ExposureTracker dataRequest, ImageLoader imgCache, HashMap params) {
	    this.dataRequest = dataRequest;
	    this.dataCache = imgCache;
        requestParams = params;
	}
	
	/**
	 * Scans rows in order and updates only the first whose package name matches, redrawing just
	 * that row; a null or empty adapter, or no match, changes nothing.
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
	
	public final void loadHotList() {
	    // Set before the loaded check so returning to the hot page always restores 79 for
	    // openGameDetail.
	    origin = 79;
        if (!hotLoaded) {
            hotAdapter = new GameListAdapter(context, dataRequest, dataCache, hotList);
            requestParams.put("type", "hot");
            requestParams.put("origin", String.valueOf(origin));
            hotAdapter.setRequest("http://203.0.113.10:9966/clientRequest/typeGames", requestParams);
            hotList.setAdapter(hotAdapter);
            hotAdapter.setOnGameItemClickListener(this);
            hotAdapter.setOrigin(String.valueOf(origin));
            hotAdapter.initTypeList();
            hotAdapter.requestData();
            hotLoaded = true;
        }
    }
	
    @Override
    public final void openGameDetail(GameItem item) {
        Intent intent = new Intent();
        intent.setClass(context, GameDetailActivity.class);
        intent.putExtra("id", item.getId());
        intent.putExtra("pkgName", item.getPackageName());
        
        // Maps the page code to a detail code and keeps it: opening from the hot page turns 79
        // into 80, which updateProgress later maps back to hotAdapter; a second open leaves 80
        // unchanged.
        if (origin == 79) {
            origin = 80;
        }else if(origin == 81) {
            origin = 82;
        }
        
        intent.putExtra("origin", String.valueOf(origin));
        // Request code 3; activity must have been set through setActivity.
        activity.startActivityForResult(intent, 3);
    }
    
    public final void updateProgress(String packageName, float progress, int from) {
        // Only 80 and 82 are routed; any other from value is ignored.
        if (from == 80) {
            updateItemProgress(hotAdapter, packageName, progress);
        } else if(from == 82) {
            updateItemProgress(newAdapter, packageName, progress);
        }
    }
  
    /**
     * For each adapter that was created, empties its item list, then clears and releases it; a
     * page never opened has a null adapter and is skipped.
     */
    public final void clearAdapters() {
        if(hotAdapter != null) {
            if (hotAdapter.getItems() != null) {
                hotAdapter.getItems().clear();
            }
            hotAdapter.clear();
            hotAdapter.release();
            
        }
        if(newAdapter != null) {
            if(newAdapter.getItems() != null) {
                newAdapter.getItems().clear();
            }
            newAdapter.clear();
            newAdapter.release();
        }
       
    }
    
    
}

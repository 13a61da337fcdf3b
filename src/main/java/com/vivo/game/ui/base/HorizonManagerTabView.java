/*
 * Hosts a two-page ViewPager for managing games: page 0 is a grid of downloaded games with its own
 * empty view, page 1 an update list with a count title, an update-all button and an empty view.
 * onFinishInflate inflates both pages, looks up their child views and wires tab clicks and page
 * changes. Callers then supply adapters through setAllGameAdapter and setUpdateAdapter and switch
 * each page between its list and its empty state. selectTab moves the pager and the tab highlight
 * together and reports the change to tabChangeListener, which must be set first.
 */
package com.vivo.game.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vivo.game.adapter.DownloadAdapter;
import com.vivo.game.adapter.GameListAdapterSource;
import com.vivo.game.util.TabPagerAdapter;
import com.vivo.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class HorizonManagerTabView extends LinearLayout {

    private LinearLayout orderTypeBar = null;
    // 已下载游戏页面
    private TextView allGameTab = null;
    // 待更新游戏页面
    private TextView updateGameTab = null;
    // ViewPage组件 切换页面
    private ViewPager viewPager = null;
    
    /**
     * Pixel value recomputed on every draw; see dispatchDraw.
     */
    int orderBarSpacing = 0;
    int indicatorWidth;
    int indicatorOffset = 0;
    private int tabOffset = 0;
    
    private GridView allGameGrid = null;
    
    private LinearLayout updatePage = null;
    
    Context context = null;
    private LayoutInflater inflater = null;
    // 左右滑动切换标签
    private List pageViews = null;
    // 填充布局适配器
    private TabPagerAdapter pagerAdapter = null;
    /**
     * Receives onTabChanged from selectTab; null until setTabChangeListener is called.
     */
    public TabChangeListener tabChangeListener = null;
    
    // now is update game list layout elements
    private TextView updateTitle = null;
    private TextView updateAllButtonText = null;
    private ListView updateList = null;
    private View allUpdateButton = null;
    private TextView updateFooterText = null;
    
    private ListView updateListAlt = null;
    private View unusedView = null;
    private TextView unusedText = null;
    
    private View emptyView = null;
    private ImageView emptyImage = null;
    private TextView emptyText = null;
    
    private LinearLayout allGamePage = null;
    
    private LinearLayout allEmptyView = null;

    /**
     * Read only in onFinishInflate; changing it afterwards does not reach the grid unless
     * setNumColumns is called again.
     */
    public int columnCount = 4;
    
    
    public HorizonManagerTabView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        pageViews = new ArrayList();
    }

    public HorizonManagerTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        pageViews = new ArrayList();
    }

    public HorizonManagerTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        pageViews = new ArrayList();
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        orderBarSpacing = context.getResources().getDimensionPixelSize(R.dimen.order_bar_spacing);
        // Ends as a third of the bar width less indicatorWidth, halved, plus indicatorOffset: a
        // 600 px bar with indicatorWidth 80 and offset 0 gives (200 - 80) / 2 = 60.
        orderBarSpacing = (orderTypeBar.getWidth() / 3 - indicatorWidth) / 2 + indicatorOffset; 
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        orderTypeBar = (LinearLayout) findViewById(R.id.order_type_bar);
        
        allGameTab = (TextView) findViewById(R.id.all_game);
        allGameTab.setText(R.string.game_all_game);
        allGameTab.setOnClickListener(new TabClickListener(this, 0));
        
        updateGameTab = (TextView) findViewById(R.id.update_game);
        updateGameTab.setText(R.string.game_update_game);
        updateGameTab.setOnClickListener(new TabClickListener(this, 1));
        
        // Page 0 is shown first, so its tab starts selected.
        allGameTab.setSelected(true);
        updateGameTab.setSelected(false);

        viewPager = (ViewPager) findViewById(R.id.vPager);
        
        allGamePage = (LinearLayout) inflater.inflate(R.layout.game_all_game_list, null);
        updatePage = (LinearLayout) inflater.inflate(R.layout.game_update_list_view, null);
        
        // The update page's views are looked up inside updatePage rather than this view, because
        // that page is inflated detached and is not yet a child here.
        updateTitle = (TextView)updatePage.findViewById(R.id.title_update);
        updateAllButtonText = (TextView)updatePage.findViewById(R.id.all_update_btn_text);
        allUpdateButton = updatePage.findViewById(R.id.all_update_btn);
        allUpdateButton.setOnClickListener(new AllUpdateClickListener(this));
        
        updateList = (ListView)updatePage.findViewById(R.id.update_list);
        emptyView = updatePage.findViewById(R.id.empty);
        emptyImage = (ImageView)updatePage.findViewById(R.id.empty_image);
        emptyText = (TextView)updatePage.findViewById(R.id.empty_text);
        
        allGameGrid = (GridView) allGamePage.findViewById(R.id.grid_view);
        allGameGrid.setNumColumns(columnCount);
        allEmptyView = (LinearLayout) allGamePage.findViewById(R.id.all_empty);
        
        if (pageViews != null) {
            // Adding order fixes the page indices, 0 for all games and 1 for updates, matching the
            // indices given to the tab listeners above and used by selectTab.
            pageViews.add(allGamePage);
            pageViews.add(updatePage);
            pagerAdapter = new TabPagerAdapter(pageViews);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
            viewPager.setOnPageChangeListener(new ManagerPageChangeListener(this));
        }
        
    }
    
    public final void selectTab(int which) {
        // false skips the scroll animation; which is not range-checked, and for values other than
        // 0 or 1 the tab highlight stays as it was.
        viewPager.setCurrentItem(which, false);

        if (which == 0) {
            allGameTab.setSelected(true);
            updateGameTab.setSelected(false);
        } else if (which == 1) {
            allGameTab.setSelected(false);
            updateGameTab.setSelected(true);
        }
        // Called on every selectTab, even when which is already the current page; throws
        // NullPointerException if no listener was set.
        tabChangeListener.onTabChanged(which);
    }

    public final void setTabChangeListener(TabChangeListener listener) {
        this.tabChangeListener = listener;
    }
    
    public final void setUpdateCount(int count) {
        // count fills the format argument of the game_update_game_count string, so 3 puts 3 into
        // that title; the button label is set again each time.
        String updateString = context.getResources().getString(R.string.game_update_game_count, count);
        updateTitle.setText(updateString);
        updateAllButtonText.setText(R.string.update_all);
    }
    
    public final void hideEmptyUpdate() {
        emptyView.setVisibility(View.GONE);
        updateList.setVisibility(View.VISIBLE); 
        // Each call installs a fresh AllUpdateClickListener and turns the button text blue, while
        // showEmptyUpdate greys it instead.
        allUpdateButton.setOnClickListener(new AllUpdateClickListener(this));
        updateAllButtonText.setTextColor(context.getResources().getColor(R.color.blue));
    }
    
    public final void showEmptyUpdate() {
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText(R.string.no_updates);
        emptyImage.setImageResource(R.drawable.no_updates);
        updateList.setVisibility(View.GONE);
        updateAllButtonText.setTextColor(context.getResources().getColor(R.color.bbk_title_text));
    }
    
    /**
     * showAllEmpty and showAllGame toggle the grid and its empty view as a pair, so exactly one of
     * the two is visible after either call.
     */
    public final void showAllEmpty() {      
        allEmptyView.setVisibility(View.VISIBLE);
        allGameGrid.setVisibility(View.GONE);
    }
  
    public final void showAllGame() {
        allEmptyView.setVisibility(View.GONE);
        allGameGrid.setVisibility(View.VISIBLE);
    }
    
    /**
     * A null adapter clears the list and skips the recycler listener; otherwise the list hands
     * rows moved to its scrap heap to the adapter's own recyclerListener.
     */
    public final void setUpdateAdapter(GameListAdapterSource adapterSource) {
        updateList.setAdapter(adapterSource);
        if(adapterSource != null) {
            updateList.setRecyclerListener(adapterSource.recyclerListener);
        }
    }
    
    public final void setAllGameAdapter(DownloadAdapter adapter) {
        allGameGrid.setAdapter(adapter);
        if(adapter != null) {
            allGameGrid.setRecyclerListener(adapter.recyclerListener);
        }
    }
    

    /**
     * Returns the grid the adapter is set on; null before onFinishInflate has run.
     */
    public final GridView getAllGameGrid() {
        return allGameGrid;
    }
}

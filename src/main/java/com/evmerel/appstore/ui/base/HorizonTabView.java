/*
 * Hosts a ViewPager with three pages plus the tab bars that select them, in one of two modes fixed
 * by the first setCurrentTab call. Mode 0 shows an order bar and three ranked package lists; mode
 * 1 shows a manage bar with update, installed and downloading lists. onFinishInflate binds the
 * bars and gives each tab a click listener with its index. setManagers supplies the loader and
 * connection objects, and setCurrentTab builds the pages. Picking a ranked tab creates its
 * PackageListAdapter on first use and starts a request, while picking a manage tab calls that
 * list's loadData every time. Tapping a ranked item tags it with a source value, stores it on the
 * application and opens the detail activity.
 */
package com.evmerel.appstore.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmerel.appstore.adapter.BannerPagerAdapter;
import com.evmerel.appstore.adapter.PackageListItemClickListener;
import com.evmerel.appstore.adapter.PackageListAdapter;
import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.ui.details.PackageDetailAcitivity;
import com.evmerel.appstore.ui.manage.DownloadingListView;
import com.evmerel.appstore.ui.manage.InstalledListView;
import com.evmerel.appstore.ui.manage.UpdateListView;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HorizonTabView extends LinearLayout implements PackageListItemClickListener {

    private Context context;
    private LayoutInflater inflater;
    private LoaderThreadManager dataManager;
    private HttpConnect cacheManager;
    /**
     * Pages of mode 0, inflated in setCurrentTab; the tab selectors give them adapters on first
     * use.
     */
    private BaseListView firstListView;
    private BaseListView secondListView;
    private BaseListView thirdListView;
    private PackageListAdapter firstLoader;
    private PackageListAdapter secondLoader;
    private PackageListAdapter thirdLoader;
    public UpdateListView updateListView;
    public InstalledListView installedListView;
    public DownloadingListView downloadingListView;
    /**
     * True once the matching ranked adapter is built and its first request sent by a tab selector;
     * later selections skip the build.
     */
    private boolean firstLoaded;
    private boolean secondLoaded;
    private boolean thirdLoaded;
    /**
     * Inputs and result of the position sum computed in dispatchDraw.
     */
    int indicatorInset;
    int indicatorX;
    int indicatorOffset;
    int scrollOffset;
    /**
     * -1 until setCurrentTab, then 0 for ranked lists or 1 for manage lists; the selectors act
     * only for those two values.
     */
    private int currentTab;
    /**
     * Lets setCurrentTab build the pages and pager adapter only once.
     */
    private boolean needsSetup;
    /**
     * 1, 2 or 3 after a ranked tab is chosen and -1 before; onItemSelected maps it to the item's
     * source value.
     */
    private int currentIndex;
    private LinearLayout orderBar;
    private TextView orderHotView;
    private TextView orderTimeView;
    private TextView orderIncreaseView;
    private LinearLayout manageTitleBar;
    private TextView updateTab;
    private TextView installedTab;
    private TextView downloadingTab;
    public ViewPager viewPager;
    /**
     * Pages handed to the BannerPagerAdapter; filled once by setCurrentTab.
     */
    private List pageList;
    private BannerPagerAdapter pagerAdapter;

    /**
     * Each constructor clears every field, then keeps the context and creates an inflater and an
     * empty page list from it; no child views exist until onFinishInflate.
     */
    public HorizonTabView(Context context) {
        super(context);
        this.context = null;
        this.inflater = null;
        this.dataManager = null;
        this.cacheManager = null;
        this.firstListView = null;
        this.secondListView = null;
        this.thirdListView = null;
        this.firstLoader = null;
        this.secondLoader = null;
        this.thirdLoader = null;
        this.updateListView = null;
        this.installedListView = null;
        this.downloadingListView = null;
        this.firstLoaded = false;
        this.secondLoaded = false;
        this.thirdLoaded = false;
        this.indicatorX = 0;
        this.indicatorOffset = 0;
        this.scrollOffset = 0;
        this.currentTab = -1;
        this.needsSetup = true;
        this.currentIndex = -1;
        this.orderBar = null;
        this.orderHotView = null;
        this.orderTimeView = null;
        this.orderIncreaseView = null;
        this.manageTitleBar = null;
        this.updateTab = null;
        this.installedTab = null;
        this.downloadingTab = null;
        this.viewPager = null;
        this.pageList = null;
        this.pagerAdapter = null;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.pageList = new ArrayList();
    }

    public HorizonTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = null;
        this.inflater = null;
        this.dataManager = null;
        this.cacheManager = null;
        this.firstListView = null;
        this.secondListView = null;
        this.thirdListView = null;
        this.firstLoader = null;
        this.secondLoader = null;
        this.thirdLoader = null;
        this.updateListView = null;
        this.installedListView = null;
        this.downloadingListView = null;
        this.firstLoaded = false;
        this.secondLoaded = false;
        this.thirdLoaded = false;
        this.indicatorX = 0;
        this.indicatorOffset = 0;
        this.scrollOffset = 0;
        this.currentTab = -1;
        this.needsSetup = true;
        this.currentIndex = -1;
        this.orderBar = null;
        this.orderHotView = null;
        this.orderTimeView = null;
        this.orderIncreaseView = null;
        this.manageTitleBar = null;
        this.updateTab = null;
        this.installedTab = null;
        this.downloadingTab = null;
        this.viewPager = null;
        this.pageList = null;
        this.pagerAdapter = null;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.pageList = new ArrayList();
    }

    public HorizonTabView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        this.context = null;
        this.inflater = null;
        this.dataManager = null;
        this.cacheManager = null;
        this.firstListView = null;
        this.secondListView = null;
        this.thirdListView = null;
        this.firstLoader = null;
        this.secondLoader = null;
        this.thirdLoader = null;
        this.updateListView = null;
        this.installedListView = null;
        this.downloadingListView = null;
        this.firstLoaded = false;
        this.secondLoaded = false;
        this.thirdLoaded = false;
        this.indicatorX = 0;
        this.indicatorOffset = 0;
        this.scrollOffset = 0;
        this.currentTab = -1;
        this.needsSetup = true;
        this.currentIndex = -1;
        this.orderBar = null;
        this.orderHotView = null;
        this.orderTimeView = null;
        this.orderIncreaseView = null;
        this.manageTitleBar = null;
        this.updateTab = null;
        this.installedTab = null;
        this.downloadingTab = null;
        this.viewPager = null;
        this.pageList = null;
        this.pagerAdapter = null;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.pageList = new ArrayList();
    }

    // Selects the tab at the given position (0, 1 or 2).
    public static void selectTab(HorizonTabView view, int index) {
        // Values outside 0 to 2 are ignored; each selector decides by mode which bar to update.
        if (index == 0) {
            view.showCurrentTab();
        } else if (index == 1) {
            view.selectSecondTab();
        } else if (index == 2) {
            view.selectThirdTab();
        }
    }

    public final void showCurrentTab() {
        // Selects the first tab of the current mode; with currentTab still -1 nothing happens.
        switch (currentTab) {
            case 0:
                currentIndex = 1;
                orderHotView.setSelected(true);
                orderTimeView.setSelected(false);
                orderIncreaseView.setSelected(false);
                // First visit builds the adapter for request type 6, always with id 2, sets this
                // view as item listener, attaches it to the page and starts the first request.
                // Later visits only reattach the adapter's recycler listener, so no reload
                // happens.
                if (!firstLoaded) {
                    // The trailing argument repeats the request type; 11 is passed to every ranked
                    // adapter.
                    firstLoader = new PackageListAdapter(context, dataManager, cacheManager, firstListView, 11, 6);
                    HashMap hashmap = new HashMap();
                    hashmap.put("id", String.valueOf(2));
                    hashmap.put("type", String.valueOf(6));
                    firstLoader.setRequest("http://appstore.example/port/packages_top/", hashmap);
                    firstLoader.setItemClickListener(this);
                    firstListView.setAdapter(firstLoader);
                    firstListView.listView.setRecyclerListener(firstLoader.recycleListener);
                    firstLoader.refresh();
                    firstLoaded = true;
                } else {
                    firstListView.listView.setRecyclerListener(firstLoader.recycleListener);
                }
                break;
            case 1:
                // Manage tabs mark selection both with setSelected and with the selected drawable,
                // clearing the other tabs' backgrounds.
                updateTab.setSelected(true);
                installedTab.setSelected(false);
                downloadingTab.setSelected(false);
                updateTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.manage_tab_selected));
                installedTab.setBackgroundDrawable(null);
                downloadingTab.setBackgroundDrawable(null);
                // Manage lists reload on every selection, unlike the ranked lists.
                updateListView.loadData();
                break;

        }
    }

    public final void setCurrentTab(int i) {
        // The mode is stored on every call, but pages are built only on the first call; later
        // calls change only which bar the selectors update.
        currentTab = i;
        if (needsSetup) {
            // Needs onFinishInflate to have bound the bars and viewPager first.
            Resources resources = getResources();
            switch (currentTab) {
                case 0:
                    orderBar.setVisibility(View.VISIBLE);
                    manageTitleBar.setVisibility(View.GONE);
                    // Pages are inflated without a parent; the pager adapter receives them through
                    // pageList.
                    firstListView = (BaseListView) inflater.inflate(R.layout.base_list_view, null);
                    secondListView = (BaseListView) inflater.inflate(R.layout.base_list_view, null);
                    thirdListView = (BaseListView) inflater.inflate(R.layout.base_list_view, null);
                    pageList.add(firstListView);
                    pageList.add(secondListView);
                    pageList.add(thirdListView);
                    break;

                case 1:
                    orderBar.setVisibility(View.GONE);
                    manageTitleBar.setVisibility(View.VISIBLE);
                    // The update tab starts with the selected background, matching its initial
                    // selected state from onFinishInflate.
                    updateTab.setBackgroundDrawable(resources.getDrawable(R.drawable.manage_tab_selected));
                    installedTab.setBackgroundDrawable(null);
                    downloadingTab.setBackgroundDrawable(null);
                    updateListView = (UpdateListView) inflater.inflate(R.layout.update_list_view, null);
                    installedListView = (InstalledListView) inflater.inflate(R.layout.installed_list_view, null);
                    downloadingListView = (DownloadingListView) inflater.inflate(R.layout.downloading_list_view, null);
                    pageList.add(updateListView);
                    pageList.add(installedListView);
                    pageList.add(downloadingListView);
                    break;
            }
            // A mode other than 0 or 1 leaves the page list empty. The pager opens at page 0, and
            // its page listener is set only here.
            if (pageList != null) {
                pagerAdapter = new BannerPagerAdapter(pageList);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(0);
                viewPager.setOnPageChangeListener(new HorizonTabPageListener(this, (byte) 0));
            }
            needsSetup = false;
        }
    }

    @Override
    public final void onItemSelected(AppInfo info) {
        Log.d("vivolauncher.HorizonTabView", (new StringBuilder()).append("mIndex=").append(currentIndex).toString());
        // currentIndex 1, 2 or 3 sets source 6, 7 or 8, the same type sent in that tab's request;
        // with -1, as before any ranked tab is picked or in manage mode, the source is left
        // unchanged.
        if (currentIndex == 1) {
            info.setFrom(6);
        } else if (currentIndex == 2) {
            info.setFrom(7);
        } else if (currentIndex == 3) {
            info.setFrom(8);
        }
        // The item is passed through the application object, not as an intent extra.
        LauncherApplication instance = LauncherApplication.getInstance();
        instance.setStoreNetwork(info);
        Intent intent = new Intent();
        intent.setClass(context, PackageDetailAcitivity.class);
        // NEW_TASK allows starting from a non-activity context; CLEAR_TOP closes activities above
        // an existing detail activity in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public final void setManagers(LoaderThreadManager loaderthreadmanager, HttpConnect httpconnect) {
        // Must be called before a ranked tab is first selected or reloaded, since adapters capture
        // both objects when created and are not updated afterwards.
        dataManager = loaderthreadmanager;
        cacheManager = httpconnect;
    }

    public final void selectSecondTab() {
        Log.d("vivolauncher.HorizonTabView", "launcherSecondTab");
        switch (currentTab) {
            case 0:
                currentIndex = 2;
                orderHotView.setSelected(false);
                orderTimeView.setSelected(true);
                orderIncreaseView.setSelected(false);
                if (!secondLoaded) {
                    // Same lazy setup as the first tab, with request type 7.
                    secondLoader = new PackageListAdapter(context, dataManager, cacheManager, secondListView, 11, 7);
                    HashMap hashmap = new HashMap();
                    hashmap.put("id", String.valueOf(2));
                    hashmap.put("type", String.valueOf(7));
                    secondLoader.setRequest("http://appstore.example/port/packages_top/", hashmap);
                    secondLoader.setItemClickListener(this);
                    secondListView.setAdapter(secondLoader);
                    secondListView.listView.setRecyclerListener(secondLoader.recycleListener);
                    secondLoader.refresh();
                    secondLoaded = true;
                } else {
                    secondListView.listView.setRecyclerListener(secondLoader.recycleListener);
                }
                break;

            case 1:
                updateTab.setSelected(false);
                installedTab.setSelected(true);
                downloadingTab.setSelected(false);
                updateTab.setBackgroundDrawable(null);
                installedTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.manage_tab_selected));
                downloadingTab.setBackgroundDrawable(null);
                // Reloads the installed list on every selection.
                installedListView.loadData();
                break;
        }
    }

    public final void selectThirdTab() {
        Log.d("vivolauncher.HorizonTabView", "launcherthirdTab");
        switch (currentTab) {
            case 0:
                currentIndex = 3;
                orderHotView.setSelected(false);
                orderTimeView.setSelected(false);
                orderIncreaseView.setSelected(true);
                if (!thirdLoaded) {
                    // Same lazy setup as the first tab, with request type 8.
                    thirdLoader = new PackageListAdapter(context, dataManager, cacheManager, thirdListView, 11, 8);
                    HashMap hashmap = new HashMap();
                    hashmap.put("id", String.valueOf(2));
                    hashmap.put("type", String.valueOf(8));
                    thirdLoader.setRequest("http://appstore.example/port/packages_top/", hashmap);
                    thirdLoader.setItemClickListener(this);
                    thirdListView.setAdapter(thirdLoader);
                    thirdListView.listView.setRecyclerListener(thirdLoader.recycleListener);
                    thirdLoader.refresh();
                    thirdLoaded = true;
                } else {
                    thirdListView.listView.setRecyclerListener(thirdLoader.recycleListener);
                }
                break;

            case 1:
                updateTab.setSelected(false);
                installedTab.setSelected(false);
                downloadingTab.setSelected(true);
                updateTab.setBackgroundDrawable(null);
                installedTab.setBackgroundDrawable(null);
                downloadingTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.manage_tab_selected));
                // Reloads the downloading list on every selection.
                downloadingListView.loadData();
                break;
        }
    }

    public final void reloadCurrentTab() {
        // Picks the list by which order view is selected, not by currentIndex. An existing adapter
        // is cleared and its paging reset; a missing one is created. Either way the request and
        // listener are set again, the adapter is reattached so the footer returns, and
        // prepareReload runs before refresh.
        if (orderHotView.isSelected()) {
            if (firstLoader == null) {
                firstLoader = new PackageListAdapter(context, dataManager, cacheManager, firstListView, 11, 6);
            } else {
                firstLoader.clear();
                firstLoader.resetPage();
            }
            HashMap hashmap = new HashMap();
            hashmap.put("id", String.valueOf(2));
            hashmap.put("type", String.valueOf(6));
            firstLoader.setRequest("http://appstore.example/port/packages_top/", hashmap);
            firstLoader.setItemClickListener(this);
            firstListView.setAdapter(firstLoader);
            firstLoader.prepareReload();
            firstLoader.refresh();
        } else if (orderTimeView.isSelected()) {
            if (secondLoader == null) {
                secondLoader = new PackageListAdapter(context, dataManager, cacheManager, secondListView, 11, 7);
            } else {
                secondLoader.clear();
                secondLoader.resetPage();
            }
            HashMap hashmap1 = new HashMap();
            hashmap1.put("id", String.valueOf(2));
            hashmap1.put("type", String.valueOf(7));
            secondLoader.setRequest("http://appstore.example/port/packages_top/", hashmap1);
            secondLoader.setItemClickListener(this);
            secondListView.setAdapter(secondLoader);
            secondLoader.prepareReload();
            secondLoader.refresh();
        } else if (orderIncreaseView.isSelected()) {
            if (thirdLoader == null) {
                thirdLoader = new PackageListAdapter(context, dataManager, cacheManager, thirdListView, 11, 8);
            } else {
                thirdLoader.clear();
                thirdLoader.resetPage();
            }
            HashMap hashmap2 = new HashMap();
            hashmap2.put("id", String.valueOf(2));
            hashmap2.put("type", String.valueOf(8));
            thirdLoader.setRequest("http://appstore.example/port/packages_top/", hashmap2);
            thirdLoader.setItemClickListener(this);
            thirdListView.setAdapter(thirdLoader);
            thirdLoader.prepareReload();
            thirdLoader.refresh();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        indicatorInset = context.getResources().getDimensionPixelSize(R.dimen.order_bar_spacing);
        // Integer sum run after each child draw: a third of the order bar width minus the spacing,
        // halved, plus indicatorOffset. Example: width 720 and spacing 40 give (240 - 40) / 2 =
        // 100, plus the offset.
        indicatorX = (orderBar.getWidth() / 3 - indicatorInset) / 2 + indicatorOffset;
    }

    public final void releaseLoaders() {
        // Acts only on adapters already created; each gets clearCache and then requestPage.
        if (firstLoader != null) {
            firstLoader.clearCache();
            firstLoader.requestPage();
        }
        if (secondLoader != null) {
            secondLoader.clearCache();
            secondLoader.requestPage();
        }
        if (thirdLoader != null) {
            thirdLoader.clearCache();
            thirdLoader.requestPage();
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        orderBar = (LinearLayout) findViewById(R.id.order_type_bar);
        orderHotView = (TextView) findViewById(R.id.order_by_hot);
        // Order views and manage tabs share the click listener class, each with index 0, 1 or 2,
        // the same positions selectTab takes.
        orderHotView.setOnClickListener(new HorizonTabClickListener(this, 0, (byte) 0));
        orderTimeView = (TextView) findViewById(R.id.order_by_time);
        orderTimeView.setOnClickListener(new HorizonTabClickListener(this, 1, (byte) 0));
        orderIncreaseView = (TextView) findViewById(R.id.order_by_increase);
        orderIncreaseView.setOnClickListener(new HorizonTabClickListener(this, 2, (byte) 0));
        // Hot and update start selected, so reloadCurrentTab reloads the first ranked list until
        // another order view is chosen.
        orderHotView.setSelected(true);
        orderTimeView.setSelected(false);
        orderIncreaseView.setSelected(false);
        manageTitleBar = (LinearLayout) findViewById(R.id.manage_title_bar);
        updateTab = (TextView) findViewById(R.id.app_update);
        updateTab.setOnClickListener(new HorizonTabClickListener(this, 0, (byte) 0));
        installedTab = (TextView) findViewById(R.id.app_installed);
        installedTab.setOnClickListener(new HorizonTabClickListener(this, 1, (byte) 0));
        downloadingTab = (TextView) findViewById(R.id.app_downloading);
        downloadingTab.setOnClickListener(new HorizonTabClickListener(this, 2, (byte) 0));
        updateTab.setSelected(true);
        installedTab.setSelected(false);
        installedTab.setSelected(false);
        // viewPager must be bound here before setCurrentTab sets its adapter.
        viewPager = (ViewPager) findViewById(R.id.vPager);
    }


}

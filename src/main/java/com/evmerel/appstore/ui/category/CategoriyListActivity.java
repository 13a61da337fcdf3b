/*
 * Shows the store's categories in two tabs, applications and games, each a double-column list fed
 * by its own CategoryListAdapter that requests category data over HTTP. onCreate builds the tab
 * view inside a MultiscreenView, wires the application adapter and sets its request. onResume
 * starts the shared loader manager and triggers the first load once. onResult(boolean, Bundle)
 * rebuilds or reloads the selected tab's list, depending on whether the category view exists and
 * which screen the container shows. Picking a category stores it on the application object and
 * opens CategoryPackageListActivity; onPause stops the loader and onDestroy closes the HTTP
 * helper.
 */
package com.evmerel.appstore.ui.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evmerel.appstore.adapter.CategoryListAdapter;
import com.evmerel.appstore.adapter.ResultCallback;
import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.parser.CategoryItem;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.ui.BaseActivity;
import com.evmerel.appstore.ui.base.DoubleColumnBaseListView;
import com.evmerel.appstore.ui.base.MultiscreenView;
import com.evmerel.appstore.ui.base.ScreenResetListener;
import com.evmerel.appstore.ui.base.ScreenView;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;

import java.util.HashMap;

public class CategoriyListActivity extends BaseActivity implements ResultCallback, ScreenResetListener, com.evmerel.appstore.ui.ResultCallback {
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Application-tab adapter created in onCreate; onResume re-reads it from the application list
     * view before its first reload, and its URL is reused when onResult rebuilds a tab.
     */
    private CategoryListAdapter initAdapter = null;
    /**
     * Game-tab adapter, created by the tab click listener on the first game selection or rebuilt
     * in onResult; package-visible so the listener can assign it.
     */
    CategoryListAdapter gameAdapter = null;
    private CategoryListAdapter appAdapter = null;
    /**
     * Passed to each adapter built here; it is started in onResume and stopped in onPause, so
     * loading follows the activity lifecycle.
     */
    LoaderThreadManager lifecycleManager = null;
    HttpConnect helper = null;
    private CategoriyListClickListener clickListener = null;
    /**
     * Makes onResume's initial reload run only on the first resume, not on every return to the
     * foreground.
     */
    private boolean initialized = false;
    /**
     * Set by CategoriyListClickListener after it builds the game adapter, so later game-tab clicks
     * only swap visibility.
     */
    boolean gameLoaded = false;
    /**
     * Hosts the screens; onResult resets it, installs new screens on it or navigates back through
     * it.
     */
    private MultiscreenView container = null;
    /**
     * Screen wrapping categoryView, created in onCreate; onResult registers the visible tab list
     * on it as a ScreenResetListener.
     */
    private ScreenView screenView = null;
    CategoriyListView categoryView = null;
    DoubleColumnBaseListView appListView = null;
    DoubleColumnBaseListView gameListView = null;
    TextView appTab = null;
    TextView gameTab = null;

    // 点击进入某个分类
    @Override
    public final void onResult(CategoryItem categoryItem) {
        // The category goes through the application object rather than intent extras;
        // CategoryPackageListActivity reads it back with getStoreAuth.
        LauncherApplication.getInstance().setStoreAuth(categoryItem);
        Intent intent = new Intent();
        intent.setClass(context, CategoryPackageListActivity.class);
        // With CLEAR_TOP, if the package list activity is already in the task, the activities
        // above it are closed instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public final void onResult(boolean b, Bundle bundle0) {
        // Only acts when no bundle is given. With b false it rebuilds or reloads the selected
        // tab's list, or goes back to the first screen; with b true it builds the category screen
        // when the container is still empty.
        if (bundle0 == null) {
            if (!b) {
                if (categoryView == null) {
                    container.reset();
                    // The new screen registers this activity as its refresh callback, and this
                    // activity's onRefresh does nothing.
                    ScreenView screenView1 = container.createScreen(categoryView);
                    screenView1.addCallback(this);
                    screenView1.setTitle(getString(R.string.title_category));
                    screenView1.updateTitleBar();
                    HashMap<String, String> map1 = new HashMap<>();
                    // Only the selected tab's adapter is recreated; if neither tab is selected,
                    // only the screen swap below runs.
                    if (appTab.isSelected()) {
                        appAdapter = new CategoryListAdapter(this, lifecycleManager, helper, appListView);
                        initAdapter.setItemListener(this);
                        // Applications use id 0 with categoriy_type 1 and games use id 55 with
                        // type 2, the same pairs used in onCreate and the tab click listener.
                        map1.put("id", String.valueOf(0));
                        map1.put("categoriy_type", String.valueOf(1));
                        appTab.setSelected(true);
                        gameTab.setSelected(false);
                        appListView.setVisibility(View.VISIBLE);
                        gameListView.setVisibility(View.GONE);
                        // The cast requires DoubleColumnBaseListView to implement
                        // ScreenResetListener, otherwise it throws ClassCastException.
                        screenView.addCallback((ScreenResetListener) appListView);
                        appListView.setAdapter(appAdapter);
                        appListView.listView.setRecyclerListener(appAdapter.recyclerListener);
                        appAdapter.reload();
                    } else if (gameTab.isSelected()) {
                        gameAdapter = new CategoryListAdapter(this, lifecycleManager, helper, gameListView);
                        gameAdapter.setItemListener(this);
                        map1.put("id", String.valueOf(55));
                        map1.put("categoriy_type", String.valueOf(2));
                        gameTab.setSelected(true);
                        appTab.setSelected(false);
                        gameListView.setVisibility(View.VISIBLE);
                        appListView.setVisibility(View.GONE);
                        screenView.addCallback((ScreenResetListener) gameListView);
                        gameListView.setAdapter(gameAdapter);
                        gameListView.listView.setRecyclerListener(gameAdapter.recyclerListener);
                        gameAdapter.reload();
                    }
                    container.reset();
                    container.setScreenView(screenView1);
                } else if (container.isOnFirstScreen()) {
                    // The URL comes from initAdapter, so both tabs query the same address and
                    // differ only in their parameters.
                    String s = initAdapter.getUrl();
                    HashMap<String, String> map2 = new HashMap<>();
                    if (appTab.isSelected()) {
                        // appAdapter is assigned only in onResult, so it may still be null here
                        // and is checked first.
                        if (appAdapter != null) {
                            // The old adapter's loading is stopped and its data cleared before a
                            // new adapter takes over the same list view.
                            appAdapter.stopLoading();
                            appAdapter.clear();
                            appAdapter.refresh();
                        }
                        appTab.setSelected(true);
                        gameTab.setSelected(false);
                        appAdapter = new CategoryListAdapter(this, lifecycleManager, helper, appListView);
                        appAdapter.setItemListener(this);
                        map2.put("id", String.valueOf(0));
                        map2.put("categoriy_type", String.valueOf(1));
                        appListView.setVisibility(View.VISIBLE);
                        gameListView.setVisibility(View.GONE);
                        screenView.addCallback((ScreenResetListener) appListView);
                        appListView.setAdapter(appAdapter);
                        appListView.listView.setRecyclerListener(appAdapter.recyclerListener);
                        appAdapter.setRequest(s, map2);
                        appAdapter.reload();
                    } else if (gameTab.isSelected()) {
                        // Precondition: gameAdapter must be non-null here; the tab click listener
                        // creates it when the game tab is first chosen.
                        gameAdapter.stopLoading();
                        gameAdapter.clear();
                        gameAdapter.refresh();
                        gameTab.setSelected(true);
                        appTab.setSelected(false);
                        gameAdapter = new CategoryListAdapter(this, lifecycleManager, helper, gameListView);
                        gameAdapter.setItemListener(this);
                        map2.put("id", String.valueOf(55));
                        map2.put("categoriy_type", String.valueOf(2));
                        gameListView.setVisibility(View.VISIBLE);
                        appListView.setVisibility(View.GONE);
                        screenView.addCallback((ScreenResetListener) gameListView);
                        gameListView.setAdapter(gameAdapter);
                        gameListView.listView.setRecyclerListener(gameAdapter.recyclerListener);
                        gameAdapter.setRequest(s, map2);
                        gameAdapter.reload();
                    }
                } else {
                    // Off the first screen the call only navigates back and leaves both lists as
                    // they are.
                    container.backToFirstScreen();
                }
            } else if (categoryView == null && container.getChildCount() == 0) {
                // Inflated with the container supplying layout params but not attached;
                // createScreen below wraps it.
                CategoriyListView categoriyListView = (CategoriyListView) inflater.inflate(R.layout.category_list_view, container, false);
                appListView = (DoubleColumnBaseListView) categoriyListView.findViewById(R.id.list_view_application);
                gameListView = (DoubleColumnBaseListView) categoriyListView.findViewById(R.id.list_view_game);
                appListView.setVisibility(View.VISIBLE);
                gameListView.setVisibility(View.GONE);
                screenView.addCallback((ScreenResetListener) appListView);
                initAdapter = new CategoryListAdapter(this, lifecycleManager, helper, appListView);
                initAdapter.setItemListener(this);
                appListView.setAdapter(initAdapter);
                appListView.listView.setRecyclerListener(initAdapter.recyclerListener);
                ScreenView screenView2 = container.createScreen(categoriyListView);
                screenView2.addCallback(this);
                screenView2.setTitle(getString(R.string.title_category));
                screenView2.updateTitleBar();
                HashMap<String, String> map = new HashMap<>();
                map.put("id", String.valueOf(0));
                initAdapter.setRequest("http://appstore.example/port/categories/", map);
                container.reset();
                container.setScreenView(screenView2);
                appTab.setSelected(true);
                gameTab.setSelected(false);
                // The reload is issued after the screen is installed and the application tab is
                // marked selected.
                initAdapter.reload();
            }
        }
    }

    /**
     * Required by ScreenResetListener; screens built in onResult register this activity, so their
     * refresh requests have no effect here.
     */
    @Override
    public final void onRefresh() {
    }

    @Override
    public void onBackPressed() {
        // The activity finishes only when backToParentScreen returns false and the container
        // reports its first screen; otherwise back does nothing more.
        if (!container.backToParentScreen() && container.isOnFirstScreen()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle0) {
        super.onCreate(bundle0);
        setContentView(R.layout.all_package_activity);
        // Kept for building the intent in onResult(CategoryItem).
        context = this;
        inflater = LayoutInflater.from(this);
        lifecycleManager = new LoaderThreadManager();
        helper = new HttpConnect(this);
        clickListener = new CategoriyListClickListener(this);
        container = (MultiscreenView) findViewById(R.id.all_app_container);
        // Inflated without a parent; the container wraps it in a screen below.
        categoryView = (CategoriyListView) inflater.inflate(R.layout.category_list_view, null, false);
        categoryView.setClickHandler(this);
        appListView = (DoubleColumnBaseListView) categoryView.findViewById(R.id.list_view_application);
        gameListView = (DoubleColumnBaseListView) categoryView.findViewById(R.id.list_view_game);
        appTab = (TextView) categoryView.findViewById(R.id.order_by_application);
        appTab.setSelected(false);
        appTab.setOnClickListener(clickListener);
        gameTab = (TextView) categoryView.findViewById(R.id.order_by_game);
        gameTab.setSelected(false);
        gameTab.setOnClickListener(clickListener);
        // The category screen becomes the container's screen with its title bar hidden.
        screenView = container.createScreen(categoryView);
        container.setScreenView(screenView);
        screenView.hideTitleBar();
        // Only the application list is wired at start; the game list gets its adapter when its tab
        // is first clicked.
        initAdapter = new CategoryListAdapter(this, lifecycleManager, helper, appListView);
        initAdapter.setItemListener(this);
        appListView.setAdapter(initAdapter);
        appListView.listView.setRecyclerListener(initAdapter.recyclerListener);
        appListView.enableDebug();
        appListView.setVisibility(View.VISIBLE);
        gameListView.setVisibility(View.GONE);
        appTab.setSelected(true);
        // The selected tab starts unclickable, so tapping it again does nothing; the click
        // listener swaps clickability on each switch.
        appTab.setClickable(false);
        HashMap<String, String> map = new HashMap<>();
        map.put("categoriy_type", String.valueOf(1));
        map.put("id", String.valueOf(0));
        // Only the request is set here; the first load is triggered in onResume.
        initAdapter.setRequest("http://appstore.example/port/categories/", map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The HTTP helper shared by the adapters is closed only when the activity is destroyed.
        helper.close();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the shared loader manager pauses loading while the activity is not in the
        // foreground.
        lifecycleManager.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager is started before the reload below so the load has a running manager.
        lifecycleManager.start();
        if (!initialized) {
            initialized = true;
            // Re-reads the adapter attached to the application list, which is the one from
            // onCreate unless onResult has replaced it.
            initAdapter = (CategoryListAdapter) appListView.getAdapter();
            // Covers a list view that has no adapter attached.
            if (initAdapter != null) {
                initAdapter.reload();
            }
        }
    }
}

/*
 * Lists the packages in one category, sorted by score or by time in two tabs, each backed by its
 * own PackageListAdapter. The category comes from the application object, where the category
 * screen stores it, or, if that is null, from the id and module id saved in the instance state
 * bundle. The score list is set up and refreshed in onCreate; CategoryPackageSortListener builds
 * the time list lazily. Tapping a package tags it with the current sort, stores it on the
 * application object and opens the detail activity.
 */
package com.evmerel.appstore.ui.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evmerel.appstore.adapter.PackageListItemClickListener;
import com.evmerel.appstore.adapter.PackageListAdapter;
import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.parser.CategoryItem;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.ui.BaseActivity;
import com.evmerel.appstore.ui.base.BaseListView;
import com.evmerel.appstore.ui.details.PackageDetailAcitivity;
import com.evmerel.appstore.ui.menu.MenuHelper;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;

import java.util.HashMap;

public class CategoryPackageListActivity extends BaseActivity implements PackageListItemClickListener {
    Context context;
    private LayoutInflater inflater = null;
    LoaderThreadManager lifecycleManager = null;
    HttpConnect helper = null;
    PackageListAdapter timeAdapter = null;
    PackageListAdapter scoreAdapter = null;
    private CategoryPackageSortListener sortClickListener = null;
    /**
     * Category whose packages are listed; its id and module id go into the request and are saved
     * in onSaveInstanceState.
     */
    CategoryItem appInfo = null;
    /**
     * Set by the sort listener once the time adapter exists.
     */
    boolean timeLoaded = false;
    /**
     * True while the score tab is selected; onItemSelected turns it into the package's sort type.
     */
    boolean sortByScore = true;
    private TextView backButton = null;
    TextView timeTab = null;
    TextView scoreTab = null;
    BaseListView timeListView = null;
    BaseListView scoreListView = null;
    private MenuHelper menuHelper = null;

    // 点击item
    @Override
    public final void onItemSelected(AppInfo appInfo1) {
        // Score sort maps to sort type 2, time sort to 1.
        if (sortByScore) {
            appInfo1.setSortType(2);
        } else {
            appInfo1.setSortType(1);
        }
        // The package is handed over through the application object rather than intent extras.
        LauncherApplication.getInstance().setStoreNetwork(appInfo1);
        Intent intent = new Intent();
        intent.setClass(context, PackageDetailAcitivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle0) {
        super.onCreate(bundle0);
        menuHelper = new MenuHelper(this);
        setContentView(R.layout.category_package_list_activity);
        context = this;
        inflater = LayoutInflater.from(this);
        lifecycleManager = new LoaderThreadManager();
        helper = new HttpConnect(this);
        sortClickListener = new CategoryPackageSortListener(this, (byte) 0);
        // The category stored by the previous screen is read first.
        appInfo = ((LauncherApplication) getApplication()).getStoreAuth();
        // This fallback needs bundle0 to be non-null, as it is when the activity is recreated
        // after onSaveInstanceState stored ID and from.
        if (appInfo == null) {
            appInfo = new CategoryItem();
            appInfo.setId(bundle0.getLong("ID"));
            appInfo.setModuleId(bundle0.getInt("from"));
        }
        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(new CategoryBackClickListener(this));
        scoreListView = (BaseListView) findViewById(R.id.list_view_score);
        timeListView = (BaseListView) findViewById(R.id.list_view_time);
        scoreTab = (TextView) findViewById(R.id.order_by_score);
        scoreTab.setOnClickListener(sortClickListener);
        timeTab = (TextView) findViewById(R.id.order_by_time);
        timeTab.setOnClickListener(sortClickListener);
        scoreListView.setVisibility(View.VISIBLE);
        timeListView.setVisibility(View.GONE);
        scoreTab.setSelected(true);
        scoreTab.setClickable(false);
        timeTab.setSelected(false);
        timeTab.setClickable(true);
        // The adapter also receives the category's module id.
        scoreAdapter = new PackageListAdapter(context, lifecycleManager, helper, scoreListView, 10, appInfo.getModuleId());
        scoreAdapter.setItemClickListener(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(appInfo.getId()));
        map.put("module_id", String.valueOf(appInfo.getModuleId()));
        // The score list uses order_type 3; the sort listener copies these parameters and sets it
        // to 1 for the time list.
        map.put("order_type", String.valueOf(3));
        scoreAdapter.setRequest("http://appstore.example/port/packages/", map);
        scoreListView.setAdapter(scoreAdapter);
        scoreListView.listView.setRecyclerListener(scoreAdapter.recycleListener);
        // This list loads directly in onCreate through refresh rather than waiting for onResume.
        scoreAdapter.refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return menuHelper.addSettingsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        helper.close();
        // Each adapter is checked for null because the time adapter exists only if the time tab
        // was opened.
        if (timeAdapter != null) {
            timeAdapter.clearCache();
            timeAdapter.requestPage();
        }
        if (scoreAdapter != null) {
            scoreAdapter.clearCache();
            scoreAdapter.requestPage();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        return MenuHelper.onMenuItemSelected(this, menuitem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the shared loader manager pauses loading while the activity is in the
        // background.
        lifecycleManager.stop();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return menuHelper.updateMenuVisibility(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleManager.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle0) {
        // ID and from are the keys onCreate reads back when the application object holds no
        // category.
        bundle0.putLong("ID", appInfo.getId());
        bundle0.putInt("from", appInfo.getModuleId());
        super.onSaveInstanceState(bundle0);
    }
}

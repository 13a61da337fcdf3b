/*
 * Shows the games in one category through a horizontal tab view. onCreate builds the tracker,
 * image loader, menu helper and an empty request map, and wires the header and the tab view. The
 * first onResume reads the category id and name from the launching intent and stores the id in the
 * map. It then hands the tracker, loader and map to the tab view, sets the title, and loads the
 * hot list. onActivityResult forwards account results to the account manager and download-progress
 * results to the tab view. Menu creation, preparation and selection are delegated to MenuHelper.
 */
package com.vivo.game.ui.categoriy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;

import com.vivo.game.account.AccountManager;
import com.vivo.game.data.ExposureTracker;
import com.vivo.game.image.ImageLoader;
import com.vivo.game.ui.base.HeaderView;
import com.vivo.game.ui.base.HorizonCategoriyTabView;
import com.vivo.game.ui.menu.MenuHelper;
import com.vivo.launcher.R;

import java.util.HashMap;

public class CategoriyListItemActivity extends Activity {
    
    private LayoutInflater layoutInflater = null;
    private Context context = null;
    
    private ExposureTracker statusTracker = null;
    private ImageLoader resourceManager = null;
    private boolean dataLoaded = false;

    private HorizonCategoriyTabView tabView = null;
    
    /**
     * Request parameters shared with the tab view through setRequestData; it holds the category
     * "id" as a string.
     */
    private HashMap requestMap = null;
    
    private MenuHelper menuHelper = null;
    private HeaderView headerView = null;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 0 and RESULT_OK is handed to the account manager.
        if ((requestCode == 0) && (resultCode == RESULT_OK)) {
            AccountManager.getInstance(this).handleResult(data);
        }

        // Result code 3 carries a progress update for one package. Missing "origin" and "comment"
        // extras default to 80 and 0f.
        if (resultCode == 3 && data != null) {
            int oldStatus = data.getIntExtra("origin", 80);
            String pkgName = data.getStringExtra("name");
            float progress = data.getFloatExtra("comment", 0f);
            // tabView is assigned only in onCreate; this check skips the update if it has not been
            // set.
            if (tabView != null) {
                tabView.updateProgress(pkgName, progress, oldStatus);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Drops the tab view's adapters before the activity finishes.
        tabView.clearAdapters();
        finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_categoriy_list_item_activity);
        
        context = CategoriyListItemActivity.this;
        layoutInflater = LayoutInflater.from(context);
        menuHelper = new MenuHelper(context);
        statusTracker = new ExposureTracker();
        resourceManager = new ImageLoader(context);
        
        tabView = (HorizonCategoriyTabView) findViewById(R.id.pager_view);
        requestMap = new HashMap();
        tabView.bindBackClick();
        // Gives the tab view a reference to this activity.
        tabView.setActivity(this);
        
        headerView = (HeaderView) findViewById(R.id.header);
        headerView.showBack();
        headerView.bindDefaultBackClick();
        headerView.showSearch();
        headerView.bindSearchClick();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        statusTracker.resume();
        if(!dataLoaded) {
            Intent intent = getIntent();
            // A missing "id" falls back to 0, so the request then sends "0". An id of 42 is sent
            // as "42".
            long categoriyId = intent.getLongExtra("id", 0);
            String categoriyName = intent.getStringExtra("name");
            
            requestMap.put("id", String.valueOf(categoriyId));
            // This must precede loadHotList, so the tab view already has the tracker, the loader
            // and the id map when it loads.
            tabView.setRequestData(statusTracker, resourceManager, requestMap);
            headerView.setTitle(categoriyName);
            tabView.loadHotList();
            // Later onResume calls skip reading the intent and reloading.
            dataLoaded = true;
        }
        
    }    

    @Override
    protected void onPause() {
        super.onPause();
        statusTracker.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resourceManager.release();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu items are created through a static helper, while onPrepareOptionsMenu uses the
        // instance built in onCreate.
        return MenuHelper.createOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return menuHelper.prepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuHelper.handleOptionsItem(this, item);
    }
}

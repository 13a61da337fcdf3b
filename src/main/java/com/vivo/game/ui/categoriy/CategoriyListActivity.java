/*
 * Shows a list of game categories and opens a detail screen when one is tapped. onCreate sets up
 * the header with search, the exposure tracker, the image loader and a presenter that also serves
 * as the list's adapter, and registers this activity as its category-click listener. The first
 * onResume starts the presenter's data load, guarded by dataLoaded. A tap routes by game type to
 * one of two activities, passing the item id. The tracker follows pause and resume, and the image
 * loader is released in onDestroy.
 */
package com.vivo.game.ui.categoriy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.game.adapter.CategoryListPresenter;
import com.vivo.game.adapter.OnCategoryClickListener;
import com.vivo.game.data.ExposureTracker;
import com.vivo.game.image.ImageLoader;
import com.vivo.game.ui.base.DoubleBaseListView;
import com.vivo.game.ui.base.HeaderView;
import com.vivo.game.ui.ScrollListener;
import com.vivo.game.ui.recommend.online.OnlineGameActivity;
import com.vivo.game.util.GameItem;
import com.vivo.launcher.R;

import java.util.HashMap;

public class CategoriyListActivity extends Activity implements OnCategoryClickListener, ScrollListener {

    private HeaderView headerView = null;
    private DoubleBaseListView listView = null;
    private CategoryListPresenter presenter = null;
    
    private ExposureTracker statusTracker = null;
    private ImageLoader resourceManager  = null;
    
    /**
     * Set on the first onResume, so loadData runs once per activity instance rather than on every
     * return to the foreground.
     */
    private boolean dataLoaded = false;
    private Context context = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_categoriy_list_activity);
        
        context = CategoriyListActivity.this;
        statusTracker = new ExposureTracker();
        resourceManager = new ImageLoader(context);
        
        headerView = (HeaderView) findViewById(R.id.header);
        headerView.hideBack();
        headerView.showSearch();
        headerView.bindSearchClick();
        headerView.setTitle(R.string.game_categoriy);
        
        listView = (DoubleBaseListView) findViewById(R.id.double_list);
        // The presenter is given the tracker, image loader and list view created above, so those
        // must exist before this line.
        presenter = new CategoryListPresenter(context, statusTracker, resourceManager, listView);
        presenter.setCategoryClickListener(this);
        
        HashMap hashMap = new HashMap();
        // Only the endpoint and an empty parameter map are handed over here; onResume later calls
        // loadData.
        presenter.loadCategories("http://203.0.113.10:9966/clientRequest/categories", hashMap);
        listView.setAdapter(presenter);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        resourceManager.release();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        statusTracker.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusTracker.resume();
        
        if(!dataLoaded) {
            dataLoaded = true;
            presenter.loadData();
        }
    }

    @Override
    public final void onCategoryClicked(GameItem gameItem) {
        // Online games open their own screen keyed by "id" alone. Other items open the category
        // item list, which reads both the "id" and "name" extras in its onResume.
        if(gameItem.isOnlineGame()) {
            Intent intent = new Intent();
            intent.setClass(context, OnlineGameActivity.class);
            intent.putExtra("id", gameItem.getId());
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, CategoriyListItemActivity.class);
            intent.putExtra("id", gameItem.getId());
            intent.putExtra("name", gameItem.getName());
            startActivity(intent);
        }
    }

    @Override
    public final void onTabSelected(boolean changed) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

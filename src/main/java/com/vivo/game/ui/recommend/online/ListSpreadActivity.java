/*
 * Lists activity, operation or gift-bag entries for the "type" extra, loading them through a
 * SpreadListAdapter bound to a BaseListView. onCreate builds the views and a first adapter; the
 * first onResume reads the type, picks the title, adapter mode and origin code, and sends the list
 * request. Tapping an item opens ListSpreadItemActivity with a detail origin derived from the list
 * origin, and only the gift-bag path waits for a result. onActivityResult then either patches the
 * matching item's gift fields or reloads the list after login. The type and origin fields are
 * written during loading and read later by the click and result handlers.
 */
package com.vivo.game.ui.recommend.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.vivo.game.account.AccountManager;
import com.vivo.game.adapter.OnSpreadItemClickListener;
import com.vivo.game.adapter.SpreadListAdapter;
import com.vivo.game.data.ExposureTracker;
import com.vivo.game.data.SpreadItem;
import com.vivo.game.image.ImageLoader;
import com.vivo.game.ui.base.BaseListView;
import com.vivo.game.ui.base.HeaderView;
import com.vivo.game.ui.menu.MenuHelper;
import com.vivo.launcher.R;

import java.util.HashMap;

/**
 * 列表页，列出活动，运营及礼券列表。
 */
public class ListSpreadActivity extends Activity implements OnSpreadItemClickListener {
    public static String TAG = "SampleLauncherGame.ListSpreadActivity";
    private HeaderView headerView = null;
    private Context context = null;
    private SpreadListAdapter adapter = null;
    private BaseListView listView = null;
    private ExposureTracker pageState = null;
    private ImageLoader imageLoader = null;
    /**
     * Set on the first onResume so the list request is sent once per instance, not on every return
     * to the screen.
     */
    private boolean loaded = false;
    private MenuHelper menuHelper = null;
    /**
     * Stays 0 when the launching intent has no "type" extra; only 1, 2 and 3 select a title and
     * mode.
     */
    private int type = 0;
    /**
     * Stays 0 for an unknown type, and onItemClick then starts no detail page because 0 matches
     * none of its branches.
     */
    private int origin = 0;
    private int detailOrigin = 0;
    private String userId = null;

    /**
     * Returns null when no account is logged in, so callers can leave the userId parameter out.
     */
    private String getLoginUserId() {
        AccountManager account = AccountManager.getInstance(this);
        if (account.isLoggedIn()) {
            return account.getUserId();
        } else {
            return null;
        }
    }

    /**
     * Rebuilds the gift-bag list from scratch: the old adapter is cleared, released and detached
     * from the list view first, so it no longer drives the list. Bag mode and origin 85 are always
     * forced, so this only reproduces the type 3 request. The userId key is always put, possibly
     * with a null value.
     */
    private void loadList() {
        if (adapter != null) {
            adapter.clear();
            adapter.release();
            adapter.setListView((BaseListView)null);
        }
        adapter = new SpreadListAdapter(context, pageState, imageLoader, listView);
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        adapter.setBagMode();
        origin = 85;
        HashMap map = new HashMap();
        userId = getLoginUserId();
        map.put("userId", userId);
        listView.setEmptyType(type);
        map.put("origin", String.valueOf(origin));
        map.put("type", String.valueOf(type));
        adapter.setRequest("http://203.0.113.10:9966/clientRequest/activityList", map);
        adapter.requestData();
    }

    @Override
    public final void onItemClick(SpreadItem spreadItem) {
        // The detail origin is picked from the list origin: 83 gives 73, 84 gives 75 and 85 gives
        // 77. For example, a gift-bag list (origin 85) opens the detail with origin 77 using
        // request code 5, so its result comes back here.
        long id = spreadItem.getId();
        int status = spreadItem.getStatus();
        Intent intent = new Intent();
        intent.setClass(context, ListSpreadItemActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putInt("status", status);
        bundle.putInt("type", type);
        // 详情页的来源由列表页的来源决定
        if (origin == 83) {
            detailOrigin = 73;
            bundle.putInt("origin", detailOrigin);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (origin == 84) {
            detailOrigin = 75;
            bundle.putInt("origin", detailOrigin);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (origin == 85) {
            detailOrigin = 77;
            bundle.putInt("origin", detailOrigin);
            intent.putExtras(bundle);
            startActivityForResult(intent, 5);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 0 carries an account result that AccountManager must handle before the
        // gift-bag list is reloaded with the now logged-in user; request code 1 just reloads.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                AccountManager.getInstance(this).handleResult(intent);
                if (type == 3) {
                    loadList();
                }
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK && type == 3) {
                loadList();
            }
        }
        // Checked for any request code: result code 5 carries the item id plus its new gift count
        // and ownership flag. The first list item with the same id is updated and only that row is
        // refreshed. A missing id extra reads as 0.
        if (resultCode == 5 && intent != null) {
            long longExtra = intent.getLongExtra("id", 0);
            int intExtra = intent.getIntExtra("gift",0);
            boolean booleanExtra = intent.getBooleanExtra("ishas",false);
            if (adapter != null && adapter.getCount() > 0) {
                int count = adapter.getCount();
                for (int i = 0; i < count; i++) {
                    SpreadItem item = (SpreadItem)adapter.getItem(i);
                    if (longExtra == item.getId()) {
                        item.setHasGift(booleanExtra);
                        item.setGiftCount(intExtra);
                        adapter.refreshItem(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Lets the layout's own background show, because the window paints nothing behind it.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.game_common_list_view);
        context = this;
        pageState = new ExposureTracker();
        imageLoader = new ImageLoader(context);
        menuHelper = new MenuHelper(context);
        headerView = (HeaderView) findViewById(R.id.header);
        headerView.bindDefaultBackClick();
        headerView.showBack();
        headerView.showSearch();
        headerView.bindSearchClick();
        listView = (BaseListView) findViewById(R.id.common_list_view);
        // Built before the type is known; onResume switches it to operate or bag mode once the
        // type extra is read.
        adapter = new SpreadListAdapter(context, pageState, imageLoader, listView);
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return MenuHelper.createOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageLoader.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuHelper.handleOptionsItem(this, item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with resume in onResume so exposure tracking stops while the page is hidden.
        pageState.pause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return menuHelper.prepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageState.resume();
        HashMap map = new HashMap();
        // Runs the first time only; later resumes keep the list already loaded.
        if (! loaded) {
            loaded = true;
            type = getIntent().getIntExtra("type",0);
            if (type == 1) {
                headerView.setTitle(R.string.game_activity);
                origin = 84;
            } else if(type == 2) {
                headerView.setTitle(R.string.game_operate);
                adapter.setOperateMode();
                origin = 83;
            } else if(type == 3) {
                headerView.setTitle(R.string.game_bag);
                adapter.setBagMode();
                origin = 85;
                userId = getLoginUserId();
                // The userId key is left out entirely when nobody is logged in.
                if (userId != null) {
                    map.put("userId", getLoginUserId());
                }
            }
            listView.setEmptyType(type);
            map.put("origin", String.valueOf(origin));
            map.put("type", String.valueOf(type));
            adapter.setRequest("http://203.0.113.10:9966/clientRequest/activityList", map);
            adapter.requestData();
        }
    }
}

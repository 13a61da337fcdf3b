/*
 * Shows a list of topics that the adapter fetches from a topic-list request, with back and search
 * buttons in the header. The request is set up in onCreate but sent only on the first onResume,
 * guarded by loaded. Clicking a topic opens GameListActivity with its id, description, title and
 * icon. Exposure tracking pauses and resumes with the activity, and the helper shared with the
 * adapter is released in onDestroy.
 */
package com.vivo.game.ui.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.vivo.game.account.AccountManager;
import com.vivo.game.adapter.SubjectItemListener;
import com.vivo.game.adapter.SubjectListAdapter;
import com.vivo.game.data.ExposureTracker;
import com.vivo.game.data.SubjectInfo;
import com.vivo.game.helper.LifecycleHelper;
import com.vivo.game.ui.base.BaseListView;
import com.vivo.game.ui.base.HeaderView;
import com.vivo.game.ui.menu.MenuHelper;
import com.vivo.launcher.R;

import java.util.HashMap;

/**
 * 专题 列表Activity
 */
public class SubjectListActivity extends Activity implements SubjectItemListener {
    private HeaderView header = null;
    private Context context = null;
    private BaseListView listView = null;
    private ExposureTracker exposureTracker = null;
    private LifecycleHelper lifecycleHelper = null;
    private SubjectListAdapter adapter = null;
    private boolean loaded = false;
    private MenuHelper menuHelper = null;
    private int listPadding = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.game_common_list_view);

        context = this;
        exposureTracker = new ExposureTracker();
        lifecycleHelper = new LifecycleHelper(this);
        menuHelper = new MenuHelper(context);

        header = (HeaderView) findViewById(R.id.header);
        header.showBackButton();
        header.showSearchButton();
        header.hideDivider();
        header.hideShadow();
        header.setTitle(R.string.subject);

        listView = (BaseListView) findViewById(R.id.common_list_view);

        // The adapter gets the list view itself plus the same tracker and helper, and recycled
        // rows are routed to its recycler listener.
        adapter = new SubjectListAdapter(context, exposureTracker, lifecycleHelper,
                listView);
        listView.setAdapter(adapter);
        listView.listView.setRecyclerListener(adapter.recyclerListener);

        adapter.setItemListener(this);

        HashMap<String, String> params = new HashMap<String, String>();
        // The origin is sent as a string with the list request, while onSubjectClick passes a
        // different origin as an int.
        params.put("origin", String.valueOf(52)); 
        adapter.setRequest("http://203.0.113.42:9966/clientRequest/topicList", params);

        // Rows have no divider and equal left and right padding from a dimension resource.
        listView.listView.setDivider(null);

        // 左右边距
        listPadding = context.getResources().getDimensionPixelSize(
                R.dimen.game_point_right);

        listView.listView.setPadding(listPadding, 0, listPadding, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        exposureTracker.resume();

        // Sends the request only once per instance, however often the activity resumes.
        if (!loaded) {
            loaded = true;
            adapter.requestData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        exposureTracker.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleHelper.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with RESULT_OK is passed to the account manager; other results are
        // ignored.
        if (requestCode == 0
                && resultCode == Activity.RESULT_OK) {
            AccountManager.getInstance(context).handleResult(data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    
    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        // Menu creation and item handling use static helpers; only menu preparation uses the
        // instance created in onCreate.
        return MenuHelper.createOptionsMenu(menu);
    }
    
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        return MenuHelper.handleOptionsItem(this, item);
    }
    
    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) { 
        return menuHelper.prepareOptionsMenu(menu);
    }


    @Override
    public final void onSubjectClick(SubjectInfo item) {
        // The extras travel in a Bundle, with the topic title under the key name and the icon URL
        // under icon.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(context, GameListActivity.class);

        bundle.putLong("id", item.getId());
        bundle.putString("desc", item.getDesc());
        bundle.putString("name", item.getTitle());
        bundle.putString("icon", item.getIconUrl());
        bundle.putInt("origin", 53);

        intent.putExtras(bundle);
        startActivity(intent);
    }
}

/*
 * Shows a fixed list of new games and opens a game detail screen when an item is clicked. onCreate
 * sets up the header, the padded list without dividers and the adapter's request with origin 41,
 * and the first onResume sends that request. List requests use origin 41 while detail screens are
 * opened with origin 42, and onActivityResult writes a returned comment score back into the
 * matching product row.
 */
package com.vivo.game.ui.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.vivo.game.account.AccountManager;
import com.vivo.game.adapter.OnProductItemClickListener;
import com.vivo.game.adapter.ProductListAdapter;
import com.vivo.game.data.ExposureTracker;
import com.vivo.game.data.ProductItem;
import com.vivo.game.image.ImageLoader;
import com.vivo.game.ui.base.BaseListView;
import com.vivo.game.ui.base.HeaderView;
import com.vivo.game.ui.detail.GameDetailActivity;
import com.vivo.game.ui.menu.MenuHelper;
import com.vivo.launcher.R;

import java.util.HashMap;

public class ProductListActivity extends Activity implements
		OnProductItemClickListener {
	public static String TAG = "VivoLauncherGame.ProductListActivity";

	private HeaderView headerView = null;
	private Context context = null;
	private ExposureTracker exposureTracker = null;
	private ImageLoader networkManager = null;
	private BaseListView listView = null;
	private ProductListAdapter adapter = null;
	/**
	 * Set on the first onResume so the list is requested once, not on every return to the screen.
	 */
	private boolean dataRequested = false;
	private MenuHelper menuHelper = null;
	/**
	 * The same dimension is applied as left and right padding of the inner ListView, with no top
	 * or bottom padding.
	 */
	private int listPadding = 0;

	@Override
	public final void openGameDetail(ProductItem item) {
		Intent gameDetail = new Intent();
		gameDetail.setClass(context, GameDetailActivity.class);
		gameDetail.putExtra("id", item.getGameId());
		gameDetail.putExtra("pkgName", item.getPackageName());
		// Detail screens opened from this list always receive origin 42, whatever the list request
		// used.
		gameDetail.putExtra("origin", String.valueOf(42));
		startActivityForResult(gameDetail, 3);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 carries an account result; result code 3 comes from the detail screen
		// opened with request code 3.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			AccountManager.getInstance(this).handleResult(data);
		}
		if (resultCode == 3 && data != null) {
			String pkgName = data.getStringExtra("name");
			float score = data.getFloatExtra("comment", 0f);
			if (adapter != null && adapter.getCount() > 0) {
				int count = adapter.getCount();
				// Stops at the first product whose package name equals the returned "name",
				// updates its score and redraws just that row.
				for (int i = 0; i < count; i++) {
					ProductItem item = (ProductItem) adapter.getItem(i);
					if (pkgName.equals(item.getPackageName())) {
						item.setCommentScore(score);
						adapter.refreshItem(i);
						break;
					}
				}
			}
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.game_common_list_view);

		context = this;
		exposureTracker = new ExposureTracker();
		networkManager = new ImageLoader(this);
		menuHelper = new MenuHelper(context);
		// title
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.initBackButton();
		headerView.initTitleView();
		headerView.initSearchButton();
		headerView.initMenuButton();
		headerView.setTitle(R.string.game_new_products);
		// list view
		listView = (BaseListView) findViewById(R.id.common_list_view);
		adapter = new ProductListAdapter(this, exposureTracker,
				networkManager, listView);
		listView.setAdapter(adapter);
		listView.listView.setDivider(null);
		listPadding = context.getResources().getDimensionPixelSize(
				R.dimen.game_point_right);
		listView.listView.setPadding(listPadding, 0, listPadding, 0);
		adapter.setOnItemClickListener(this);
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("origin", String.valueOf(41));
		
		// Only configures the request here; it is sent from onResume so it starts when the screen
		// first becomes visible.
		adapter.setRequest("http://203.0.113.42:9966/clientRequest/newGameList", requestParams);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return MenuHelper.createOptionsMenu(menu);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Releases the image loader and cancels outstanding adapter requests before releasing the
		// adapter.
		networkManager.release();
		if (adapter != null) {
			adapter.cancelRequests();
			adapter.release();
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuHelper.handleOptionsItem(this, item);
	}

	protected void onPause() {
		super.onPause();
		exposureTracker.pause();
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return menuHelper.prepareOptionsMenu(menu);
	}

	protected void onResume() {
		super.onResume();
		// The tracker is resumed on every resume and paused in onPause, matching the screen's
		// visible periods.
		exposureTracker.resume();
		if (!dataRequested) {
			dataRequested = true;
			adapter.setOrigin(String.valueOf(41));
			adapter.requestData();
		}
	}
}

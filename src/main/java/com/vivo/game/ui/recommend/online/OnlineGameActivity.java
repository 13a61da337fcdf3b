/*
 * Shows a list of online games below a header that holds three buttons and two ad images. onCreate
 * builds the views and a GameListAdapter, which owns the row data, image loading and exposure
 * tracking for the list. The list itself is filled by a single network request that onResume makes
 * the first time the activity resumes. Tapping a row opens the game detail screen for a result.
 * When a result comes back with code 3, onActivityResult finds the matching row by package name
 * and updates its score.
 */
package com.vivo.game.ui.recommend.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vivo.game.account.AccountManager;
import com.vivo.game.adapter.GameListAdapter;
import com.vivo.game.adapter.OnGameItemClickListener;
import com.vivo.game.data.ExposureTracker;
import com.vivo.game.image.ImageLoader;
import com.vivo.game.ui.base.BaseListView;
import com.vivo.game.ui.base.HeaderView;
import com.vivo.game.ui.detail.GameDetailActivity;
import com.vivo.game.ui.menu.MenuHelper;
import com.vivo.game.util.GameItem;
import com.vivo.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 网络游戏
 *
 */
public class OnlineGameActivity extends Activity implements
		View.OnClickListener, OnGameItemClickListener {

	private HeaderView headerView = null;

	private Context context = null;

	private View firstBtn = null;

	private View secondBtn = null;

	private View thirdBtn = null;

	private BaseListView listView = null;

	private LinearLayout headerLayout = null;

	private LayoutInflater inflater = null;

	private GameListAdapter adapter = null;

	private MenuHelper menuHelper = null;

	private ExposureTracker exposureTracker = null;

	private ImageLoader imageLoader = null;

	/**
	 * Set on the first onResume so the list request is sent once, not again each time the user
	 * returns from another screen.
	 */
	private boolean dataRequested = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.game_common_list_view);
		context = this;
		inflater = LayoutInflater.from(context);

		menuHelper = new MenuHelper(context);

		exposureTracker = new ExposureTracker();

		imageLoader = new ImageLoader(context);

		headerView = (HeaderView) findViewById(R.id.header);
		headerView.showBackButton();
		headerView.hideSearchButton();
		headerView.hideDownloadButton();
		headerView.setTitle(R.string.game_online_game);

		listView = (BaseListView) findViewById(R.id.common_list_view);

		// Inflated against the inner list with attachToRoot false, so it gets the list's layout
		// params but is only attached through addHeaderView below.
		headerLayout = (LinearLayout) inflater.inflate(
				R.layout.game_online_game_header, listView.listView, false);
		// The header is added before the adapter is set at setAdapter below, which older ListView
		// versions require for header views.
		listView.listView.addHeaderView(headerLayout, null, true);

		firstBtn = headerLayout.findViewById(R.id.first_btn);
		firstBtn.setOnClickListener(this);
		secondBtn = headerLayout.findViewById(R.id.second_btn);
		secondBtn.setOnClickListener(this);
		thirdBtn = headerLayout.findViewById(R.id.third_btn);
		thirdBtn.setOnClickListener(this);

		// 网络游戏广告
		adImageFirst = (ImageView) headerLayout
				.findViewById(R.id.online_adves_first);
		adImageSecond = (ImageView) headerLayout
				.findViewById(R.id.online_adves_second);
		// The adapter keeps these two views and loads the ad pictures into them through
		// loadAdImages.
		adImages = new ArrayList();
		adImages.add(adImageFirst);
		adImages.add(adImageSecond);

		adapter = new GameListAdapter(context, exposureTracker, imageLoader,
				listView);
		listView.setAdapter(adapter);
		// Lets the adapter react when the list recycles a row view.
		listView.listView.setRecyclerListener(adapter.recyclerListener);
		adapter.setOnGameItemClickListener(this);
		adapter.setAdImages(adImages);
		adapter.loadAdImages();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 with RESULT_OK is handed to AccountManager to finish an account step.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			AccountManager manager = AccountManager.getInstance(this);
			manager.handleResult(data);
		}
		// Result code 3 carries the package name in "name" and a score in "comment", which
		// defaults to 0. The scan stops at the first row with that package, so only one row is
		// updated. For example, a match at index 5 sets that item's score and then calls
		// refreshItem(5).
		if (resultCode == 3 && data != null) {
			String packageName = data.getStringExtra("name");
			float commonScore = data.getFloatExtra("comment", 0);
			if (adapter != null && adapter.getCount() > 0) {
				int count = adapter.getCount();
				for (int index = 0; index < count; index++) {
					GameItem gameItem = (GameItem) adapter.getItem(index);
					if (packageName.equals(gameItem.getPackageName())) {
						gameItem.setCommentScore(commonScore);
						adapter.refreshItem(index);
						break;
					}
				}
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		// secondBtn sends type 1, firstBtn type 2 and thirdBtn type 3. Any other view starts
		// ListSpreadActivity with no type extra.
		Intent intent = new Intent();
		intent.setClass(this, ListSpreadActivity.class);
		if (v == secondBtn) {
			intent.putExtra("type", 1);
		} else if (v == firstBtn) {
			intent.putExtra("type", 2);
		} else if (v == thirdBtn) {
			intent.putExtra("type", 3);
		}
		startActivity(intent);
	}

	/** {@inheritDoc} */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return MenuHelper.createOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the image loader and empties the adapter's cache when the activity goes away.
		imageLoader.release();
		if (adapter != null && adapter.getCache() != null) {
			adapter.getCache().clear();
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuHelper.handleOptionsItem(this, item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Exposure tracking is paused here and resumed in onResume, so it follows the activity's
		// visible life.
		exposureTracker.pause();
	}

	/** {@inheritDoc} */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return menuHelper.prepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		exposureTracker.resume();

		if (!dataRequested) {
			dataRequested = true;

			// The "id" extra of the launching intent defaults to 0 when it is absent and is sent
			// as a string. The origin value 70 is given both to the request parameters and to the
			// adapter.
			long appId = getIntent().getLongExtra("id", 0);

			HashMap params = new HashMap();
			params.put("id", String.valueOf(appId));
			params.put("origin", String.valueOf(70));

			String serverUrl = "http://203.0.113.1:9966/clientRequest/netGames";

			adapter.setRequest(serverUrl, params);
			adapter.setOrigin(String.valueOf(70));
			adapter.requestData();
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void openGameDetail(GameItem gameItem) {
		Intent intent = new Intent();
		intent.setClass(context, GameDetailActivity.class);
		intent.putExtra("id", gameItem.getId());
		intent.putExtra("pkgName", gameItem.getPackageName());
		intent.putExtra("origin", String
				.valueOf(72));
		// Starts the detail screen with request code 3. onActivityResult picks up the score change
		// by result code 3, not by this request code.
		startActivityForResult(intent, 3);
	}

	/**
	 * Filled in onCreate from the inflated list header.
	 */
	private ImageView adImageFirst = null;
	private ImageView adImageSecond = null;
	private ArrayList adImages = null;
}

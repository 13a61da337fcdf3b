/*
 * Shows a list of games for one subject or ad slot, read from the launching intent, with clicks
 * leading to a game detail screen. onCreate builds the header bar, a description header row and
 * the adapter, but sends no request; the first onResume reads the intent extras, picks the ad or
 * subject endpoint and asks the adapter to load data. originCode is shared by the list request,
 * the adapter and the detail intent, and onActivityResult writes a returned comment score back
 * into the matching row.
 */
package com.vivo.game.ui.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.game.account.AccountManager;
import com.vivo.game.adapter.GameListAdapter;
import com.vivo.game.adapter.OnGameItemClickListener;
import com.vivo.game.data.ExposureTracker;
import com.vivo.game.image.ImageRequest;
import com.vivo.game.image.ImageLoader;
import com.vivo.game.ui.base.BaseListView;
import com.vivo.game.ui.base.HeaderView;
import com.vivo.game.ui.detail.GameDetailActivity;
import com.vivo.game.ui.menu.MenuHelper;
import com.vivo.game.util.GameItem;
import com.vivo.game.util.ImageRequestQueue;
import com.vivo.launcher.R;

import java.util.HashMap;

public class GameListActivity extends Activity implements OnGameItemClickListener {
	private HeaderView headerView = null;

	/**
	 * Holds -1 until the first onResume reads "id" from the extras.
	 */
	private long itemId = -1;
	private CharSequence descriptionText = null;
	private String subtitle = null;
	private String subjectName = null;
	/**
	 * Read from the "origin" extra on first resume; 0 until then or if the extra is absent.
	 */
	private int originCode = 0;
	/**
	 * Set on the first onResume so later resumes do not read the intent or request the list again.
	 */
	private boolean dataRequested = false;

	private BaseListView listView = null;
	private GameListAdapter adapter = null;
	private View descriptionHeader = null;
	private TextView descriptionTextView = null;
	private ImageView iconView = null;
	private LayoutInflater layoutInflater = null;
	private Context context = null;

	private ExposureTracker exposureTracker = null;
	private ImageLoader networkManager = null;
	private MenuHelper menuHelper = null;

	@Override
	public final void openGameDetail(GameItem item) {
		Intent gameDetail = new Intent();
		gameDetail.setClass(context, GameDetailActivity.class);
		gameDetail.putExtra("id", item.getGameId());
		gameDetail.putExtra("pkgName", item.getPackageName());
		// A few list origins map to a different detail origin, for example 30 becomes 36; other
		// values pass through unchanged. The mapped value is written back to the field, so later
		// clicks send it as is, and since 36, 35, 51 and 54 are not keys it is not mapped again.
		if (originCode == 30) {
			originCode = 36;
		} else if (originCode == 34) {
			originCode = 35;
		} else if (originCode == 50) {
			originCode = 51;
		} else if (originCode == 53) {
			originCode = 54;
		}
		gameDetail.putExtra("origin", String.valueOf(originCode));
		// Request code 3 is the one whose result onActivityResult matches by result code 3 to
		// update a row's score.
		startActivityForResult(gameDetail, 3);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 carries an account result that AccountManager handles.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			AccountManager.getInstance(this).handleResult(data);
		}
		if (resultCode == 3 && data != null) {
			String pkgName = data.getStringExtra("name");
			float score = data.getFloatExtra("comment", 0f);
			if (adapter != null && adapter.getCount() > 0) {
				int count = adapter.getCount();
				// Only the first row whose package name equals the returned "name" gets the new
				// score and is redrawn.
				for (int i = 0; i < count; i++) {
					GameItem item = (GameItem) adapter.getItem(i);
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
		layoutInflater = LayoutInflater.from(context);
		menuHelper = new MenuHelper(context);
		exposureTracker = new ExposureTracker();
		networkManager = new ImageLoader(this);

		// title
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.initBackButton();
		headerView.initTitleView();
		headerView.initSearchButton();
		headerView.initMenuButton();
		// list view
		listView = (BaseListView) findViewById(R.id.common_list_view);
		// list header
		descriptionHeader = layoutInflater.inflate(R.layout.game_description,
				listView.listView, false);
		// The header is added before listView.setAdapter is called below, which older ListView
		// versions require.
		listView.listView.addHeaderView(descriptionHeader, null, true);
		descriptionTextView = (TextView) descriptionHeader
				.findViewById(R.id.subject_des);
		iconView = (ImageView) descriptionHeader.findViewById(R.id.subject_icon);
		// Disabled and unclickable so the description row does not react like a game row.
		descriptionHeader.setClickable(false);
		descriptionHeader.setEnabled(false);
		descriptionHeader.setSelected(false);
		// list item
		adapter = new GameListAdapter(context, exposureTracker, networkManager,
				listView);
		listView.setAdapter(adapter);
		adapter.setOnGameItemClickListener(this);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return MenuHelper.createOptionsMenu(menu);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Frees the image loader, then stops pending list requests before the adapter is released.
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
		// Exposure counting is paused while the screen is hidden and resumed in onResume.
		exposureTracker.pause();
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return menuHelper.prepareOptionsMenu(menu);
	}

	protected void onResume() {
		super.onResume();
		exposureTracker.resume();
		if (!dataRequested) {
			dataRequested = true;
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle = intent.getExtras();
			// 标识是否为广告位
			boolean isAdInfo = intent.getBooleanExtra("adinfo", false);
			originCode = bundle.getInt("origin", 0);
			adapter.setOrigin(String.valueOf(originCode));
			if (isAdInfo) {
				itemId = bundle.getLong("id");
				subtitle = bundle.getString("title");
				headerView.setTitle(subtitle);
				listView.listView.removeHeaderView(descriptionHeader);
				HashMap<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("id", String.valueOf(itemId));
				requestParams.put("origin", String.valueOf(originCode));
				adapter.setRequest("http://203.0.113.42:9966/clientRequest/adDetailList", requestParams);
				adapter.requestData();
			} else {
				itemId = bundle.getLong("id");
				subtitle = bundle.getString("desc");
				String imgUrl = bundle.getString("icon");
				try {
					// "desc" may hold HTML markup; if parsing throws, the raw text is shown
					// instead.
					descriptionText = Html.fromHtml(subtitle);
					descriptionTextView.setText(descriptionText);
				} catch (Exception e) {
					descriptionTextView.setText(subtitle);
				}
				subjectName = bundle.getString("name");
				headerView.setTitle(subjectName);
				// The subject icon loads on its own queue, separate from the list request.
				ImageRequest imgRequest = new ImageRequest(imgUrl, iconView,
						context, 9, null);
				ImageRequestQueue
						.enqueue(imgRequest);

				HashMap<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("id", String.valueOf(itemId));
				requestParams.put("origin", String.valueOf(originCode));

				// Only the subject path shows a loading state before the request; the ad path
				// requests straight away.
				adapter.showLoading();
				adapter.setRequest("http://203.0.113.42:9966/clientRequest/topicGame",
						requestParams);
				adapter.requestData();
			}
		}
	}
}

/*
 * Runs a game search screen whose text box switches between three views by setting their
 * visibility: a hot-word grid with its title, a pop-up list of history or suggestions, and the
 * result list. Typing non-empty text asks SearchSuggestLoader for suggestions. Clearing the box
 * shows up to ten recent history keywords read from the content provider. search() records the
 * keyword in the history table by inserting a row or raising its count, then replaces the result
 * adapter and sends the search request. The box hint is a random word from a ';'-separated
 * preference string, and a search with an empty box falls back to that word. The back key steps
 * from results or the pop-up to the hot grid before it finishes the activity.
 */
package com.vivo.game.ui.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vivo.game.AppNotificationManager;
import com.vivo.game.account.AccountManager;
import com.vivo.game.adapter.GameListAdapter;
import com.vivo.game.adapter.OnGameItemClickListener;
import com.vivo.game.data.BaseDataLoader;
import com.vivo.game.data.ExposureTracker;
import com.vivo.game.data.SearchResultLoader;
import com.vivo.game.data.SearchSuggestLoader;
import com.vivo.game.download.DownloadManager;
import com.vivo.game.image.ImageLoader;
import com.vivo.game.provider.GameProviderUris;
import com.vivo.game.ui.ScrollListener;
import com.vivo.game.ui.barcode.code.BarcodeActivity;
import com.vivo.game.ui.base.BaseListView;
import com.vivo.game.ui.base.HeaderView;
import com.vivo.game.ui.base.ListActionListener;
import com.vivo.game.ui.detail.GameDetailActivity;
import com.vivo.game.ui.menu.MenuHelper;
import com.vivo.game.util.GameItem;
import com.vivo.game.util.GridViewInScrollView;
import com.vivo.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 游戏搜索界面.
 *
 */
public class SearchListActivity extends Activity implements TextWatcher,
		View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
		OnGameItemClickListener, ListActionListener, ScrollListener {
	/**
	 * 默认显示的热搜词的条数.
	 */
	public static int defaultHotLine = 4;

	EditText keyWordEdit = null;

	private ImageView closeBtn = null;

	private ImageView searchAreaBtn = null;

	private ImageView barcodeBtn = null;

	BaseListView listView = null;

	private GameListAdapter resultAdapter = null;

	/** 曝光统计器 */
	private ExposureTracker exposureTracker = null;

	/** 图片加载器 */
	private ImageLoader imageLoader = null;

	Context context = null;

	private SearchSuggestLoader suggestLoader = null;

	private SearchHandler handler = null;

	/**
	 * 联想词列表.
	 */
	ArrayList suggestions = null;

	/** 搜索历史 */
	ArrayList historyList = null;

	private LinearLayout contentLayout = null;

	private InputMethodManager inputMethodManager = null;

	ContentResolver resolver = null;

	LayoutInflater inflater = null;

	/**
	 * 搜索热点
	 */
	GridViewInScrollView gridView = null;

	/**
	 * Set on the first onResume so the hot-word network request is sent once.
	 */
	private boolean hotRequested = false;

	private BaseDataLoader hotWordLoader = null;

	Cursor cursor = null;

	QueryHandler queryHandler = null;

	/** 热搜列表 */
	ArrayList hotWords = null;

	private String dropDownMethodName = "setDropDownAlwaysVisible";

	TextView hotListTitle = null;

	/** 当前热搜行数 */
	int hotLine = 0;

	/** 搜索框默认热搜词 */
	private String hotWord = null;

	/**
	 * Holds KEY_HOT_WORD, which updateHotWord reads, and HOT_ITEM, which onDestroy removes.
	 * prefListener watches it for changes.
	 */
	SharedPreferences prefs = null;

	/**
	 * 搜索框默认显示的值.
	 */
	private String hideHint = null;

	/** 为 true 时按返回键先回到热门列表 */
	private boolean showingHot = true;

	ListView popList = null;

	private MenuHelper menuHelper = null;

	private DownloadManager downloadManager = null;

	/** 按最后修改时间排序，获取最新的10条记录 */
	private String historyOrder = "lastmod DESC  LIMIT 10";

	/** 根据热搜词排序 */
	String hotOrder = "hot_order ASC";

	boolean resumed = false;

	private HeaderView headerView = null;

	/** 当前的所有热门搜索列表 */
	private ArrayList hotArrayList = null;

	/**
	 * Registered on prefs in onCreate.
	 */
	private PreferenceChangeListener prefListener = null;

	/** {@inheritDoc} */
	@Override
	public void afterTextChanged(Editable textEditable) {
		// A trimmed empty box hides the close button and pop-up and disables the search button.
		// showHistoryList may then reopen the pop-up with history.
		if (textEditable.toString().trim().length() <= 0) {
			closeBtn.setVisibility(View.GONE);
			popList.setVisibility(View.GONE);
			searchAreaBtn.setEnabled(false);
			hotListTitle.setText(R.string.game_hot_list_title);
			hideHint = context.getResources().getString(R.string.game_search_hide);
			searchAreaBtn.setEnabled(false);
			showHistoryList();
		} else {
			String key = keyWordEdit.getEditableText().toString().trim();
			popList.setAdapter(null);
			searchAreaBtn.setEnabled(true);
			closeBtn.setVisibility(View.VISIBLE);
			closeBtn.setEnabled(true);

			// Text equal to the current hint word, as set into the box by the search button, sends
			// no suggestion request.
			if (key.equals(hotWord)) {
				return;
			}

			HashMap params = new HashMap();
			params.put("search", key);

			if (suggestLoader != null) {
				// Cancels any pending suggestion request so that results for earlier text are not
				// loaded after the newer request.
				suggestLoader.cancel();
			}
			suggestLoader.request("http://203.0.113.1:9966/clientRequest/searchWord", params);
		}

	}

	/** {@inheritDoc} */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/** {@inheritDoc} */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Picks a new random hint each time another screen returns here.
		updateHotWord();
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			AccountManager manager = AccountManager.getInstance(this);
			manager.handleResult(data);
		}
		if (resultCode == 3 && data != null) {
			String packageName = data.getStringExtra("name");
			float commonScore = data.getFloatExtra("comment", 0);
			if (resultAdapter != null && resultAdapter.getCount() > 0) {
				int count = resultAdapter.getCount();
				for (int index = 0; index < count; index++) {
					GameItem gameItem = (GameItem) resultAdapter.getItem(index);
					if (packageName.equals(gameItem.getPackageName())) {
						gameItem.setCommentScore(commonScore);
						resultAdapter.refreshItem(index);
						break;
					}
				}
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onBackPressed() {
		// When results are showing, the grid is GONE and showingHot is true, so the first back
		// press returns to the hot grid instead of finishing. The title stays visible only if
		// hotWords holds entries.
		if (showingHot && !isFinishing() && gridView.getVisibility() == View.GONE) {
			showingHot = false;
			listView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			updateHotWord();
			hotListTitle.setVisibility(View.VISIBLE);
			if (hotWords != null && hotWords.size() > 0) {
				hotListTitle.setVisibility(View.VISIBLE);
				hotListTitle.setText(R.string.game_hot_list_title);
			} else {
				hotListTitle.setVisibility(View.GONE);
			}
			// Clearing the text fires afterTextChanged, which can open the history pop-up, so the
			// pop-up is hidden again after it.
			keyWordEdit.setText(null);
			popList.setVisibility(View.GONE);
		} else if (popList.getVisibility() == View.GONE) {
			if (resultAdapter != null && resultAdapter.getCache() != null) {
				resultAdapter.getCache().clear();
			}
			if (resultAdapter != null) {
				resultAdapter.cancelRequests();
				resultAdapter.release();
			}
			finish();
		} else {
			listView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			updateHotWord();
			if (hotWords != null && hotWords.size() > 0) {
				hotListTitle.setVisibility(View.VISIBLE);
				hotListTitle.setText(R.string.game_hot_list_title);
			} else {
				hotListTitle.setVisibility(View.GONE);
			}
			keyWordEdit.setText(null);
			popList.setVisibility(View.GONE);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		// closeBtn clears the box and forces the keyboard open. searchAreaBtn searches the typed
		// text, or the hint word if the box is empty. A tap on the box itself opens history only
		// when the box is empty.
		String key = keyWordEdit.getEditableText().toString().trim();
		if (v == closeBtn) {
			keyWordEdit.setText(null);
			if (inputMethodManager == null) {
				inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			}
			inputMethodManager.showSoftInput(keyWordEdit, InputMethodManager.SHOW_FORCED);
			keyWordEdit.setHint(null);
		} else if (v == searchAreaBtn) {
			if (key == null || key.toString().trim().length() <= 0) {
				hideHint = context.getResources().getString(
						R.string.game_search_hide);
				// The hint word is used only if it is not the default hint text. When it is, an
				// empty box searches nothing.
				if (hotWord != null && !hotWord.equals(hideHint)) {
					key = hotWord;
					keyWordEdit.setText(key);
					// Puts the cursor after the inserted hint word.
					keyWordEdit.setSelection(key.length());
					search(key);
				}
			} else {
				search(key);
			}
		} else if (v == barcodeBtn) {
			Intent intent = new Intent();
			intent.setClass(this, BarcodeActivity.class);
			startActivity(intent);
		} else if (v == keyWordEdit) {
			Log.i("LauncherGame.SearchListActivity", "key = " + key);
			if (key != null && key.length() != 0) {
				return;
			}
			showHistoryList();
			keyWordEdit.setHint(null);
			searchAreaBtn.setEnabled(false);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.white);
		setContentView(R.layout.game_search_list_activity);
		context = this;
		inflater = LayoutInflater.from(context);

		exposureTracker = new ExposureTracker();

		menuHelper = new MenuHelper(context);

		imageLoader = new ImageLoader(context);

		resolver = getContentResolver();

		contentLayout = (LinearLayout) findViewById(R.id.content);

		listView = (BaseListView) findViewById(R.id.common_list_view);

		keyWordEdit = (EditText) findViewById(R.id.search_key_word);

		popList = (ListView) findViewById(R.id.pop_list);

		popList.setOnTouchListener(this);

		keyWordEdit.setOnEditorActionListener(this);

		gridView = (GridViewInScrollView) findViewById(R.id.grid_view);
		gridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// 通过反射调用，系统不支持时忽略
		try {
			gridView.getClass().getMethod("setDragScrollbarEnable", boolean.class)
					.invoke(gridView, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		hotListTitle = (TextView) findViewById(R.id.hot_list_title);

		closeBtn = (ImageView) findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(this);

		searchAreaBtn = (ImageView) findViewById(R.id.search_area_btn);
		searchAreaBtn.setOnClickListener(this);

		barcodeBtn = (ImageView) findViewById(R.id.barcode_btn);
		barcodeBtn.setOnClickListener(this);

		// The handler is bound to the main looper, so the messages it handles run on the UI
		// thread.
		handler = new SearchHandler(this, getMainLooper());

		suggestLoader = new SearchSuggestLoader(context, handler,
				exposureTracker, imageLoader);
		// A SearchResultLoader is used here for the hot-word list. requestHotWords sends its
		// request.
		hotWordLoader = new SearchResultLoader(context, handler,
				exposureTracker, imageLoader);

		queryHandler = new QueryHandler(this, resolver);

		keyWordEdit.setOnClickListener(this);

		// MODE_MULTI_PROCESS, so changes written by other processes are picked up.
		prefs = context.getSharedPreferences(
				"com.vivo.game.load_data_num", Context.MODE_MULTI_PROCESS);

		// Both the result list and the hot grid are given the search box.
		listView.setFilterText(keyWordEdit);
		gridView.setEditText(keyWordEdit);
		downloadManager = AppNotificationManager.getInstance().getDownloadManager();
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.showHomeButton();
		headerView.hideMenuButton();
		headerView.hideDivider();
		headerView.setTitle(R.string.game_search_title);
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		}
		inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
				.getWindowToken(), 0);
		// Must run after prefs, searchAreaBtn and keyWordEdit are assigned, because it reads the
		// preference and updates both views.
		updateHotWord();
		prefListener = new PreferenceChangeListener(this);
		prefs.registerOnSharedPreferenceChangeListener(prefListener);
	}

	/** {@inheritDoc} */
		/** Hosts that ask for a dialog by id alone get the same dialogs. */
	@Override
	protected Dialog onCreateDialog(int id) {
		return onCreateDialog(id, null);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Only id 0 builds a dialog: a confirmation to clear search history, where DialogCallback
		// handles both buttons, cancel and dismiss. The dialog is also shown here. Any other id
		// returns null.
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (id == 0) {
			DialogCallback dialogCallback = new DialogCallback(this);
			builder.setTitle(R.string.use_mobile_title);
			builder.setMessage(R.string.clear_search_history);
			builder.setPositiveButton(R.string.ok, dialogCallback);
			builder.setNegativeButton(R.string.cancel, dialogCallback);
			builder.setOnCancelListener(dialogCallback);
			dialog = builder.create();
			dialog.setOnDismissListener(dialogCallback);
			dialog.show();
		}
		return dialog;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Hides the keyboard before the options menu opens.
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		}
		inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
				.getWindowToken(), 0);
		return MenuHelper.createOptionsMenu(menu);
	}

	/** {@inheritDoc} */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.release();
		// Closes the hot-word cursor if one was kept, then removes HOT_ITEM from the preference
		// file. commit writes the change synchronously.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		SharedPreferences preferrence = getSharedPreferences("com.vivo.game.load_data_num", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferrence.edit();
		editor.remove("com.vivo.game.HOT_ITEM");
		editor.commit();
	}

	/** {@inheritDoc} */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Uses the same empty-box fallback to the hint word as the search button, but without
		// moving the cursor. It always returns false, so the editor's default handling of the
		// action still runs.
		String key = keyWordEdit.getEditableText().toString().trim();
		if (key == null || key.toString().trim().length() <= 0) {
			hideHint = context.getResources().getString(
					R.string.game_search_hide);
			if (hotWord == null || hotWord.equals(hideHint)) {
				return false;
			}
			key = hotWord;
			keyWordEdit.setText(key);
		}
		search(key);
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// position indexes the suggestion list. Once the list is cleared, taps are ignored.
		// setText fires afterTextChanged and starts a suggestion request, which search() cancels
		// first.
		if (suggestions != null && suggestions.size() > 0) {
			String sugList = (String) suggestions.get(position);
			Log.i("LauncherGame.SearchListActivity", "sugList searchKeyWord = "
					+ sugList);
			suggestions.clear();
			keyWordEdit.setText(sugList);
			search(sugList);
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
		exposureTracker.pause();
		resumed = false;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		}
		inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
				.getWindowToken(), 0);
		return menuHelper.prepareOptionsMenu(menu);
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
		exposureTracker.resume();

		// The hot-word title is set only together with the first request.
		if (!hotRequested) {
			hotRequested = true;
			requestHotWords();
			hotListTitle.setText(R.string.game_hot_list_title);
		}

		// When neither results nor the pop-up are visible, the hot grid is shown.
		if (listView.getVisibility() == View.GONE
				&& popList.getVisibility() == View.GONE) {
			gridView.setVisibility(View.VISIBLE);
			hotListTitle.setVisibility(View.VISIBLE);
		}
		// While the cursor field is null, an async query for hot words ordered by hot_order is
		// started. Once the field is set, the existing cursor is requeried instead.
		if (cursor == null) {
			queryHandler.startQuery(0, null, GameProviderUris.HOT_WORD_URI, null, null, null, hotOrder);
		} else {
			cursor.requery();
		}

		// 监听搜索框输入
		keyWordEdit.addTextChangedListener(this);
	}

	/**
	 * 根据关键词搜索游戏.
	 * 
	 * @param key
	 *            搜索关键词.
	 */
	private void search(String key) {
		// showingHot is set to true here, so the next back press goes to the hot grid.
		if (suggestLoader != null) {
			suggestLoader.cancel();
		}

		showingHot = true;
		popList.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
		hotListTitle.setVisibility(View.GONE);
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		}
		inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
				.getWindowToken(), 0);

		// 清理搜索结果列表
		if (resultAdapter != null) {
			// The old adapter is detached from the list, cleared, released and removed from
			// download updates before a new one replaces it.
			resultAdapter.setListView((BaseListView) null);
			resultAdapter.clear();
			resultAdapter.release();
			downloadManager.removeListener(resultAdapter);
		}

		// 把该搜索词保存到搜索历史记录表中
		ContentValues values = new ContentValues();
		// Keeps one history row per keyword. An existing row gets its count raised, for example
		// from 2 to 3, and a fresh lastmod. A new keyword is inserted with count 1. lastmod is
		// what historyOrder sorts the history by.
		Cursor cursor = resolver.query(GameProviderUris.SEARCH_HISTORY_URI, null,
				"key=?", new String[] { key }, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int count = cursor.getInt(cursor.getColumnIndexOrThrow("count")) + 1;
			values.put("lastmod", System.currentTimeMillis());
			values.put("count", count);
			resolver.update(GameProviderUris.SEARCH_HISTORY_URI, values, "key=?",
					new String[] { key });
		} else {
			values.put("key", key);
			values.put("count", 1);
			values.put("lastmod", System.currentTimeMillis());
			resolver.insert(GameProviderUris.SEARCH_HISTORY_URI, values);
		}
		if (cursor != null) {
			cursor.close();
		}

		// A new adapter is built for each search and shows its loading state until data arrives.
		resultAdapter = new GameListAdapter(context, exposureTracker,
				imageLoader, listView);
		resultAdapter.setListView(listView);
		resultAdapter.showLoading();
		listView.setAdapter(resultAdapter);
		resultAdapter.setOnGameItemClickListener(this);
		resultAdapter.setListActionListener(this);
		listView.listView.setRecyclerListener(resultAdapter.recyclerListener);

		HashMap hashmap = new HashMap();
		hashmap.put("search", key);
		// The origin value 87 is given both to the request parameters and to the adapter.
		int whichFrom = 87;
		hashmap.put("origin", String.valueOf(whichFrom));
		resultAdapter.setOrigin(String.valueOf(whichFrom));
		resultAdapter.clear();
		resultAdapter.setRequest("http://203.0.113.1:9966/clientRequest/searchGame", hashmap);
		resultAdapter.requestData();
	}

	/**
	 * 显示搜索历史.
	 */
	private void showHistoryList() {
		Log.i("LauncherGame.SearchListActivity", "showHistoryList");
		historyList = new ArrayList();
		listView.setVisibility(View.GONE);
		
		// Reads only the "key" column, newest lastmod first, with at most 10 rows.
		Cursor cursor = resolver.query(GameProviderUris.SEARCH_HISTORY_URI, new String[] { "key" }, null, null, historyOrder);
		Log.i("LauncherGame.SearchListActivity", "cursor.getCount = " + cursor.getCount());
		if (cursor != null && cursor.getCount() > 0) {
			int count = cursor.getCount();
			while (cursor.moveToNext()) {
				String historyKeyWord = cursor.getString(0);
				historyList.add(historyKeyWord);
			}
			// The clear-history label is added as the last entry once every row has been read. For
			// example, 3 keywords give 4 entries.
			if (historyList.size() == count) {
				historyList.add(contentLayout.getResources().getString(
						R.string.game_clear_search_list));
			}
			
			// Clearing suggestions makes onItemClick ignore taps while the history list is shown.
			if (suggestions != null && suggestions.size() > 0) {
				suggestions.clear();
			}
			Log.i("LauncherGame.SearchListActivity", "size = " + historyList.size());
			if (historyList != null && historyList.size() > 0) {
				HistoryAdapter historyAdapter = new HistoryAdapter(this,
						historyList);
				popList.setAdapter(historyAdapter);
				if (!isFinishing()) {
					popList.setVisibility(View.VISIBLE);
				}
			}
		}

		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * 发出网络请求热搜词.
	 */
	final void requestHotWords() {
		// The hot-word request sends no parameters.
		HashMap params = new HashMap();
		String url = "http://203.0.113.1:9966/clientRequest/searchGameList";
		hotWordLoader.request(url, params);
	}

	/**
	 * 设置搜索框提示文字并开启或关闭搜索按钮.
	 */
	private void updateHotWord() {
		// The preference holds ';'-separated words and defaults to the default hint text. For
		// "a;b;c", length is 3, so the random index is 0, 1 or 2 and the hint becomes one of those
		// words.
		hotArrayList = new ArrayList();
		hotWord = prefs.getString("com.vivo.game.KEY_HOT_WORD", context.getResources()
				.getString(R.string.game_search_hide));
		String[] txts = hotWord.split(";");
		int length = txts.length;
		for (int i = 0; i < length; i++) {
			hotArrayList.add(txts[i]);
		}
		// Math.random() is below 1 and the cast truncates, so i always falls in the range 0 to
		// length - 1.
		int i = (int) (Math.random() * length);
		Log.i("LauncherGame.SearchListActivity", "hotArrayList.size = " + hotArrayList.size()
				+ ", i = " + i + ", length = " + length);
		hotWord = (String) hotArrayList.get(i);
		Log.i("LauncherGame.SearchListActivity", "hotWord = " + hotWord);
		hideHint = context.getResources().getString(R.string.game_search_hide);
		// The search button is enabled only when a real hot word is available, not the default
		// hint text.
		if (hotWord != null && !hotWord.equals(hideHint)) {
			searchAreaBtn.setEnabled(true);
		} else {
			searchAreaBtn.setEnabled(false);
		}
		Log.i("test", "onResume hotWord = " + hotWord);
		keyWordEdit.setHint(hotWord);
	}

	/** {@inheritDoc} */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/** {@inheritDoc} */
	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		// Dragging inside the pop-up list hides the keyboard. Returning false lets the list still
		// handle the touch and scroll.
		switch (paramMotionEvent.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (this.inputMethodManager == null) {
				this.inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
			}
			this.inputMethodManager.hideSoftInputFromWindow(getWindow()
					.getDecorView().getWindowToken(), 0);
			break;
		}
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public final void onLoadState(int state) {
		// State 0 switches back to the hot grid, starts an unordered hot-word query and changes
		// the title to the load-result text. Other states are ignored.
		switch (state) {
		case 0:
			gridView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			hotListTitle.setVisibility(View.VISIBLE);
			queryHandler.startQuery(0, null, GameProviderUris.HOT_WORD_URI, null, null, null, null);
			hotListTitle.setText(R.string.game_load_result);
			break;

		default:
			break;
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void openGameDetail(GameItem gameItem) {
		Intent intent = new Intent();
		intent.setClass(context, GameDetailActivity.class);
		intent.putExtra("id", gameItem.getId());
		intent.putExtra("pkgName", gameItem.getPackageName());
		// The value 88 is sent as the origin, together with the item's type.
		int whichFrom = 88;
		intent.putExtra("origin", String.valueOf(whichFrom));
		intent.putExtra("type", gameItem.getType());
		startActivityForResult(intent, 3);
	}

	/** {@inheritDoc} */
	@Override
	public final void onTabSelected(boolean changed) {

	}
}

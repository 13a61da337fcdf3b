/*
 * Shows a grid of unlock styles fetched from a server, with an empty-text view and a loading
 * layout shown in its place when needed. loadNextPage builds a list URL and starts a
 * PreviewDataTask, and parseUnlockList SAX-parses a response stream into items and posts a message
 * code to uiHandler. updateList, showErrorMessage and updateUI then switch the views among the
 * grid, the empty text and the loading layout. Installed and locked flags on each item are rebuilt
 * from content-provider rows by state. appContext and sharedItems are static, so every pager
 * instance shares them, and destroy releases the client, the tasks and the receiver.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;
import com.vivo.launcher.theme.classictheme.colorutil.ThemeHttpClient;
import com.vivo.launcher.theme.classictheme.db.ThemeContract;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class OnlineUnlockViewPager extends FrameLayout implements
		UnlockStateListener {
	/**
	 * Set by each constructor, so the most recently constructed pager's context wins; the static
	 * helpers below read it and need a pager to have been constructed first.
	 */
	static Context appContext = null;
	/**
	 * Defaults only; updateUrlsForDensity overwrites both before each first-page request.
	 */
	public static String listUrl = "http://theme.example/balance/unlock/list?model=demo";
	public static String detailUrl = "http://theme.example/balance/unlock/details?model=demo";
	// shared between the list and the detail screen
	public static ArrayList sharedItems = new ArrayList();
	/**
	 * Wraps items, so adding to, removing from or flag changes on items show up after
	 * notifyDataSetChanged.
	 */
	OnlineUnlockListAdapter adapter;
	Handler uiHandler;

	TelephonyManager telephonyManager;
	private View contentView;

	/**
	 * Size of the most recently parsed batch, not of items after de-duplication.
	 */
	int totalCount;

	GridView gridView;
	TextView emptyText;
	RelativeLayout loadLayout;
	/**
	 * Holds UnlockInfo objects; parseUnlockList appends to it rather than replacing it.
	 */
	ArrayList items = new ArrayList();
	HashMap itemMap = new HashMap();

	/**
	 * Every task started by loadNextPage is kept here so destroy can cancel it; entries are never
	 * removed.
	 */
	ArrayList loadTasks = new ArrayList();

	Object lock = new Object();
	private Handler workHandler = null;
	private HandlerThread workThread = null;
	ThemeHttpClient httpClient = null;
	private final int retryLimit = 3;
	int parseCount = 0;
	private HashMap loadingMap = new HashMap();
	/**
	 * Chooses grid or empty text; set true only by a non-empty parse and reset to false by
	 * loadNextPage.
	 */
	boolean hasUnlock = false;
	boolean userScrolled = false;
	boolean firstLoad = true;
	private boolean isLoading = false;
	int loadState = 0;
	boolean bottomReached = false;
	private BroadcastReceiver stateReceiver = new OnlineDownloadStateReceiver(this);
	private View.OnClickListener emptyClickListener = new OnlineUnlockClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new OnlineUnlockItemClickListener(this);
	AbsListView.OnScrollListener scrollListener = new OnlineUnlockScrollListener(this);

	/**
	 * Both constructors set appContext before initView, because initView reads it.
	 */
	public OnlineUnlockViewPager(Context context) {
		super(context);

		appContext = context;
		initView();
	}

	public OnlineUnlockViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		appContext = context;
		initView();
	}

	/**
	 * Returns the column-1 values of unlock-style rows whose state equals the argument, or null
	 * rather than an empty list when the cursor is null or has no rows. The cursor is closed in
	 * the finally block even if reading throws.
	 */
	private static ArrayList queryByState(int state) {
		ArrayList unlockStyle = null;
		String selection = "state = " + state;
		Cursor cursor = null;
		try {
			cursor = appContext.getContentResolver().query(
					ThemeContract.unlockStyleUri, null, selection,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				unlockStyle = new ArrayList();
				String id = cursor.getString(1);
				unlockStyle.add(id);
				while (cursor.moveToNext()) {
					id = cursor.getString(1);
					unlockStyle.add(id);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return unlockStyle;
	}

	// Parses the unlock list sent by the server and reports the result to the UI handler.
	static void parseUnlockList(OnlineUnlockViewPager pager, InputStream stream) {
		int index = 0;
		// Locks on the pager, so parses for the same pager run one at a time with any other code
		// synchronized on it.
		synchronized (pager) {
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				try {
					// Turns off external entity handling; a parser that rejects these features is
					// used with its defaults.
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) {
					// the parser may not support these features
				}
				SAXParser parser = factory.newSAXParser();
				UnlockXmlHandler handler = new UnlockXmlHandler();
				handler.setStateListener(pager);
				if (stream != null) {
					try {
						parser.parse(stream, handler);
					} catch (SocketTimeoutException e) {
						pager.uiHandler.obtainMessage(OnlineUnlockEventHandler.NETWORK_ERROR_MSG).sendToTarget();
						pager.parseCount = 0;
						return;
					} catch (Exception e) {
						// keep whatever was parsed so far
					}
					// Any other parse failure falls through to here, so unlocks collected before
					// the failure are still shown.
					ArrayList list = handler.getUnlocks();
					if (list == null || list.size() == 0) {
						pager.uiHandler.obtainMessage(OnlineUnlockEventHandler.EMPTY_LIST_MSG).sendToTarget();
						return;
					}
					// Copies the batch onto items, then records its size; for example 12 parsed
					// entries on an empty list give 12 items and totalCount 12.
					for (int i = 0; i < list.size(); i++) {
						pager.items.add((UnlockInfo) list.get(i));
					}
					pager.totalCount = list.size();
					list.clear();
					Log.i("OnlineUnlockViewPager", "get theme items:\n");
					// index starts at 0, so items kept from earlier parses are logged again too.
					for (; index < pager.items.size(); index++) {
						Log.i("OnlineUnlockViewPager", ((UnlockInfo) pager.items.get(index)).toString());
					}
					Log.i("OnlineUnlockViewPager", "\n");
					if (pager.totalCount > 0) {
						pager.hasUnlock = true;
					}
					pager.uiHandler.obtainMessage(OnlineUnlockEventHandler.REFRESH_LIST_MSG).sendToTarget();
				}
				// A null stream skips parsing and posts NETWORK_ERROR_MSG instead.
				if (stream == null || "e".equals(stream)) {
					pager.uiHandler.obtainMessage(OnlineUnlockEventHandler.NETWORK_ERROR_MSG).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			pager.parseCount = 0;
		}
	}

	/**
	 * Chooses the size suffix from densityDpi, except that a 540-pixel width or height forces the
	 * 540x960 class through the marker 270. For example a 1080x1920 screen at 480 dpi matches
	 * DENSITY_XXHIGH and gets the 1080x1920 URLs, while 320 dpi matches no branch and falls to
	 * 720x1280.
	 */
	static public void updateUrlsForDensity() {
        // density and px size
        Resources r = appContext.getResources();
        int density = r.getDisplayMetrics().densityDpi;
        // 540px screens get their own size class
        int widthPixels = r.getDisplayMetrics().widthPixels;
        int heightPixels = r.getDisplayMetrics().heightPixels;
        if (widthPixels == 540 || heightPixels == 540) {
            density = 270;
        }
        if (density == DisplayMetrics.DENSITY_MEDIUM) {
        	listUrl = "http://theme.example/balance/unlock/list?model=demo&width=320&height=480";
        	detailUrl = "http://theme.example/balance/unlock/details?model=demo&width=320&height=480";
        } else if (density == DisplayMetrics.DENSITY_HIGH) {
        	listUrl = "http://theme.example/balance/unlock/list?model=demo&width=480&height=800";
        	detailUrl = "http://theme.example/balance/unlock/details?model=demo&width=480&height=800";
        } else if (density == 270) {
        	listUrl = "http://theme.example/balance/unlock/list?model=demo&width=540&height=960";
        	detailUrl = "http://theme.example/balance/unlock/details?model=demo&width=540&height=960";
        } else if (density == DisplayMetrics.DENSITY_XXHIGH) {
        	listUrl = "http://theme.example/balance/unlock/list?model=demo&width=1080&height=1920";
        	detailUrl = "http://theme.example/balance/unlock/details?model=demo&width=1080&height=1920";
        } else if (density == DisplayMetrics.DENSITY_XXXHIGH) {
        	listUrl = "http://theme.example/balance/unlock/list?model=demo&width=1440&height=2560";
        	detailUrl = "http://theme.example/balance/unlock/details?model=demo&width=1440&height=2560";
        } else {
        	listUrl = "http://theme.example/balance/unlock/list?model=demo&width=720&height=1280";
        	detailUrl = "http://theme.example/balance/unlock/details?model=demo&width=720&height=1280";
        }
    }

	/**
	 * Wires the grid to items and the listeners, creates uiHandler and the HTTP client, and
	 * empties the static sharedItems, so constructing a pager clears the list the detail screen
	 * reads. Without mounted external storage, the no-sdcard layout is attached instead and the
	 * receiver is not registered, although the grid and its adapter are still built.
	 */
	private void initView() {
		LayoutInflater localLayoutInflater = LayoutInflater.from(getContext());
		contentView = localLayoutInflater.inflate(R.layout.online_unlock, null);

		telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			Log.v("OnlineUnlockViewPager", "imei = "
					+ telephonyManager.getDeviceId());
		}

		loadLayout = (RelativeLayout) contentView.findViewById(R.id.load_layout);
		loadLayout.setVisibility(View.VISIBLE);
		gridView = (GridView) contentView.findViewById(R.id.list);
		emptyText = (TextView) contentView.findViewById(R.id.empty_text);
		emptyText.setOnClickListener(emptyClickListener);
		emptyText.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);

		items.clear();

		adapter = new OnlineUnlockListAdapter(appContext, items);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setOnScrollListener(scrollListener);

		uiHandler = new OnlineUnlockEventHandler(this);

		sharedItems.clear();

		// The client is created at most once per instance.
		if (httpClient == null) {
			httpClient = new ThemeHttpClient(appContext);
		}

		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			contentView = localLayoutInflater.inflate(R.layout.layout_no_sdcard, null);
			this.addView(contentView);
		} else {
			this.addView(contentView);
			IntentFilter localIntentFilter = new IntentFilter();
			localIntentFilter.addAction("action.vivo.launcher.unlock.download.state.changed");
			appContext.registerReceiver(stateReceiver, localIntentFilter);
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			}
		}
	}

	/**
	 * The flag is never cleared in this class.
	 */
	static void setBottomReached(OnlineUnlockViewPager pager) {
		pager.bottomReached = true;
	}

	/**
	 * Marks an item locked when its id appears among rows with state 4, and unlocked otherwise; a
	 * null query result unlocks every item. Each id is compared against every row, so the cost is
	 * items times rows.
	 */
	final void refreshDownloadState() {
		ArrayList downloaded = queryByState(4);
		if (downloaded != null) {
			for (int i = 0; i < items.size(); i++) {
				String id = ((UnlockInfo)items.get(i)).getId();
				boolean hasFound = false;
				for (int j = 0; j < downloaded.size(); j++) {
					String id2 = (String)downloaded.get(j);
					if (id.equals(id2)) {
						hasFound = true;
						break;
					}
				}
				if (hasFound) {
					((UnlockInfo)items.get(i)).setLocked(true);
				} else {
					((UnlockInfo)items.get(i)).setLocked(false);
				}
			}
		} else {
			for (int i = 0; i < items.size(); i++) {
				((UnlockInfo)items.get(i)).setLocked(false);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Like bottomReached, this flag is never cleared here.
	 */
	static void setUserScrolled(OnlineUnlockViewPager pager) {
		pager.userScrolled = true;
	}

	/**
	 * Same matching as refreshDownloadState, but against rows with state 3 and setting the
	 * installed flag.
	 */
	final void refreshUnlockState() {
		ArrayList installed = queryByState(3);
		if (installed != null) {
			for (int i = 0; i < items.size(); i++) {
				String id = ((UnlockInfo)items.get(i)).getId();
				boolean hasFound = false;
				for (int j = 0; j < installed.size(); j++) {
					String id2 = (String)installed.get(j);
					if (id.equals(id2)) {
						hasFound = true;
						break;
					}
				}
				if (hasFound) {
					((UnlockInfo)items.get(i)).setInstalled(true);
				} else {
					((UnlockInfo)items.get(i)).setInstalled(false);
				}
			}
		} else {
			for (int i = 0; i < items.size(); i++) {
				((UnlockInfo)items.get(i)).setInstalled(false);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Removes later duplicates by id, keeping the first; k-- rechecks the element shifted into
	 * slot k. For ids [a,b,a,a], i=0 removes index 2 twice, leaving [a,b]. sharedItems then points
	 * at the same list object, and the flags are refreshed before the views are switched.
	 */
	static void updateList(OnlineUnlockViewPager pager) {
		Log.v("OnlineUnlockViewPager", "UnlockOnline updateList hasUnlock = " + pager.hasUnlock);
		// drop entries with the same id
		if (pager.items != null && pager.items.size() >= 2) {
			for (int i = 0; i < pager.items.size(); i++) {
				for (int k = i + 1; k < pager.items.size(); k++) {
					if (((UnlockInfo) pager.items.get(i)).getId().equals(((UnlockInfo) pager.items.get(k)).getId())) {
						pager.items.remove(k);
						k--;
					}
				}
			}
		}
		sharedItems = pager.items;
		pager.refreshUnlockState();
		pager.refreshDownloadState();
		pager.adapter.notifyDataSetChanged();
		if (pager.hasUnlock) {
			pager.emptyText.setVisibility(View.GONE);
			pager.gridView.setVisibility(View.VISIBLE);
		} else {
			pager.emptyText.setVisibility(View.VISIBLE);
			pager.gridView.setVisibility(View.GONE);
		}
		pager.loadLayout.setVisibility(View.GONE);
		// Sends what=1 to the adapter's handler with the list and items.size() minus totalCount; a
		// first load of 12 unique entries gives arg1 = 0, and two duplicates removed from 12 give
		// -2.
		Message message = pager.adapter.uiHandler.obtainMessage(1);
		message.obj = pager.items;
		message.arg1 = pager.items.size() - pager.totalCount;
		pager.adapter.uiHandler.sendMessage(message);
	}

	/**
	 * Keeps the grid visible if an earlier parse found unlocks; the toast is shown only while
	 * external storage is mounted.
	 */
	static void showErrorMessage(OnlineUnlockViewPager pager) {
		Log.v("OnlineUnlockViewPager", "UnlockOnline errorMessage hasUnlock = " + pager.hasUnlock);
		if (pager.hasUnlock) {
			pager.emptyText.setVisibility(View.GONE);
			pager.gridView.setVisibility(View.VISIBLE);
		} else {
			pager.emptyText.setVisibility(View.VISIBLE);
			pager.gridView.setVisibility(View.GONE);
		}
		pager.loadLayout.setVisibility(View.GONE);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String message = appContext.getResources().getString(R.string.network_err);
			Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Forces the empty state whatever hasUnlock is.
	 */
	static void updateUI(OnlineUnlockViewPager pager) {
		Log.v("OnlineUnlockViewPager", "UnlockOnline updateUI");
		pager.emptyText.setVisibility(View.VISIBLE);
		pager.gridView.setVisibility(View.GONE);
		pager.loadLayout.setVisibility(View.GONE);
	}

	/**
	 * Requests data again only when the empty text is showing and the network is available; the
	 * state flags are refreshed every time.
	 */
	public final void refresh() {
		if ((null != emptyText) && (emptyText.getVisibility() == View.VISIBLE)) {
			if (!NetworkUtilities.isNetworkUnavailable(appContext)) {
				loadNextPage();
			}
		}
		refreshUnlockState();
		refreshDownloadState();
	}

	/**
	 * Sends a request only while items is empty, so startIndex is always 0 and later pages are not
	 * requested here. The elapsed-time parameter makes each URL differ.
	 */
	public final void loadNextPage() {
		if (items != null && items.size() > 0) {
			// only the first page is requested here
		} else {
			hasUnlock = false;
			updateUrlsForDensity();

			long elapsedRealtime = SystemClock.elapsedRealtime();
			String url = listUrl + "&imei="
					+ telephonyManager.getDeviceId() + "&elapsedtime=" + String.valueOf(elapsedRealtime) + "&startIndex=" + items.size() + "&type=0";
			Log.v("OnlineUnlockViewPager", "url = " + url);

			PreviewDataTask task = new PreviewDataTask(this);
			task.execute(new String[] { url });
			loadTasks.add(task);
		}
	}

	/**
	 * Cancels every tracked task not already cancelled, then unregisters the receiver; the
	 * IllegalArgumentException covers a pager built without mounted storage, which never
	 * registered it.
	 */
	public final void destroy() {
		if (httpClient != null) {
			httpClient.close();
		}
		adapter.clear();
		int count = loadTasks.size();
		for (int i = 0; i < count; i++) {
			PreviewDataTask task = (PreviewDataTask) loadTasks.get(i);
			if (!task.isCancelled()) {
				task.cancel(true);
			}
		}

		BroadcastReceiver receiver = stateReceiver;
		try {
			appContext.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// receiver was not registered
		}
	}

	/**
	 * parseUnlockList passes this pager to the XML handler through setStateListener; this callback
	 * clears firstLoad.
	 */
	@Override
	public final void onStateEnd() {
		firstLoad = false;
	}

}

/*
 * Hosts the app store's five tab activities and routes incoming intents to a tab. onCreate records
 * screen metrics into static fields, registers a connectivity receiver and asks the download
 * service to query its downloads. onResume checks NetworkUtils.getNetworkType and either builds
 * the tabs directly, shows the use-mobile warning dialog (id 1), or goes through dialog id 0,
 * which opens the Manage tab. setupTabsFromIntent runs at most once per instance: it registers
 * receivers, shows the update count, builds the tabs and selects one from the launching intent.
 * Later intents go through onNewIntent with the same routing. Search parameters live in the static
 * sQueryParams, read through getQueryParams and cleared on every pause.
 */
package com.evmerel.appstore.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.evmerel.appstore.download.AutoUpdateReceiver;
import com.evmerel.appstore.download.DownloadManager;
import com.evmerel.appstore.download.OpenDownloadService;
import com.evmerel.appstore.downloadui.ActivityFinishDialog;
import com.evmerel.appstore.net.NetworkUtils;
import com.evmerel.appstore.ui.category.CategoriyListActivity;
import com.evmerel.appstore.ui.homepage.RecommendedListActivity;
import com.evmerel.appstore.ui.manage.ManageActivity;
import com.evmerel.appstore.ui.menu.AppstoreSettings;
import com.evmerel.appstore.ui.menu.MenuHelper;
import com.evmerel.appstore.ui.search.SearchActivity;
import com.evmerel.appstore.ui.toprank.TopPackageListActivity;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * The tab activity for appstore entry
 */
public class AppStoreTabActivity extends TabActivity implements OnTabSelectedListener {
	/**
	 * Extras of the latest intent; onTabSelected passes them to the tab's onResult once and then
	 * sets them to null.
	 */
	private Bundle intentExtras = null;
	private Uri intentData = null;
	private String hostName = null;
	private String schemeName = null;
	private static ActivityFinishDialog sImageCache = null;
	private static final String TAG = "vivolauncher.AppStoreTabActivity";
	/**
	 * Guards setupTabsFromIntent so receivers, the prefs listener and the tabs are set up only
	 * once per instance.
	 */
	boolean tabsInitialized = false;
	private String mKey = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private InputMethodManager mInputManager;
	private DownloadManager appUpdater;
	private int notiTextSizeDefault, notiTextSizeSmall;
	private int mTabHeight;
	private SharedPreferences prefs = null;
	private PreferenceChangeListener prefsListener = null;
	private TabChangeReceiver tagChangeReceiver = null;
	public static boolean sSaveFlowEnabled = false;
	/**
	 * Shared across instances through static accessors; parseQueryParams and the search-intent
	 * branches add entries, and onPause clears it.
	 */
	private static HashMap sQueryParams = new HashMap();
	public static boolean sSearchPending = false;
	private static ImageView sAnimationIcon = null;
	private static ImageView sAnimationTag = null;
	private static AlertDialog sWarningDialog = null;
	/**
	 * Stays 0 when the reflective lookup in onCreate fails.
	 */
	private static int sStatusBarHeight = 0;
	/**
	 * Index 0 is screen width minus one tab height, index 1 is screen height minus four thirds of
	 * a tab height.
	 */
	private static int[] sContentSize = { 0, 0 };
	/**
	 * Order sets tab index order, and each class name becomes its tab's tag, which
	 * setCurrentTabByTag and onTabSelected rely on.
	 */
	private static Class[] sTabActivities = new Class[] { RecommendedListActivity.class, TopPackageListActivity.class,
			CategoriyListActivity.class, SearchActivity.class, ManageActivity.class };
	public static String sScreenSize = null;
	public static float sDensity = -1.0f;
	private TabWidget mTabWidget;
	TextView updateNotiNum = null;
	TextView tipsView = null;
	CheckBox noMoreWarningBox = null;
    private TextView noMoreWarningText = null;
    private MenuHelper menuHelper = null;
    
    private NetworkChangeReceiver connectivityReceiver = null;
	private boolean newIntentReceived = false;
	
	/**
	 * Get the query params for search
	 * @return query params
	 */
	public static HashMap getQueryParams() {
		return sQueryParams;
	}

	/**
	 * Get query params from uri
	 * @return query params
	 */
	private HashMap parseQueryParams(String key, Uri parameUri) {
		// A q parameter takes priority; id is read only when q is absent.
		String query = parameUri.getQueryParameter("q");

		if (query != null) {
			// For pub: the prefix is dropped and the value trimmed, and every double quote is
			// stripped, so a quoted publisher name ends up bare.
			if (query.startsWith("pub:")) {
				mKey = query.replace("pub:", "").trim();
				mKey = mKey.replace("^\"|\"$", "");
				mKey = mKey.replace("\"", "");
			} else if (query.startsWith("pname:")) {
				mKey = query.replace("pname:", "");
				// pname: always stores under package_name, whatever key the caller passed.
				key = "package_name";
			}
		} else {
			mKey = parameUri.getQueryParameter("id");
		}

		Log.i(TAG, "key = " + mKey);
		// Entries are added without clearing, so keys from earlier calls remain until
		// clearQueryParams or onPause.
		sQueryParams.put(key, mKey);

		return sQueryParams;
	}

	/**
	 * Dismiss dialog safe
	 * @param id dialog id that to dismiss.
	 */
	final void safeDismissDialog(int id) {
		try {
			// dismissDialog throws IllegalArgumentException for an id never shown through
			// showDialog; catching it lets onDestroy and onResume dismiss both ids
			// unconditionally.
			dismissDialog(id);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "safeDismissDialog, found IllegalArgumentException");
		}
	}

	/**
	 * Update notification count
	 */
	void updateNotiCount(TextView textView, int numNotifications) {
		Log.d(TAG, "There are " + numNotifications + " packages has new version");
		if (textView != null) {
			// Zero hides the badge; for example 42 shows "42" at the default size, 250 shows "250"
			// at the small size, and 1500 shows "..." at the small size.
			if (numNotifications == 0) {
				textView.setVisibility(View.GONE);
			} else {
				int textSize = 0;
				String notiNum = String.valueOf(numNotifications);
				if (numNotifications < 100) {
					textSize = notiTextSizeDefault;
				} else if (numNotifications < 1000) {
					textSize = notiTextSizeSmall;
				} else {
					textSize = notiTextSizeSmall;
					notiNum = "...";
				}
				// Sizes are pixel values from getDimensionPixelSize, hence COMPLEX_UNIT_PX.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				textView.setText(notiNum);
				textView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Clear the query params
	 */
	public static void clearQueryParams() {
		sQueryParams.clear();
	}
	
	/**
	 * Get the status bar height
	 * 
	 * @return status bar height
	 */
	public static int getStatusBarHeight() {
		return sStatusBarHeight;
	}

	/**
	 * Initialize the tabs
	 */
	final void setupTabsFromIntent() {
		// Initialize only once
		if (!tabsInitialized) {
			tabsInitialized = true;
			
			PackageManager pm = getPackageManager();
			try {
   				pm.getPackageInfo("com.vivo.launcher", PackageManager.GET_ACTIVITIES);
   			} catch (PackageManager.NameNotFoundException ex) {
   				Log.i(TAG, "get com.evmerel.appstore info from package, catch NameNotFoundException");
   			}

			IntentFilter changeTag = new IntentFilter();
			changeTag.addAction("com.evmerel.appstore.ACTION_CHANGE_TAG");
			tagChangeReceiver = new TabChangeReceiver(this);
			// Unregistered in onDestroy; registering here rather than in onCreate means it exists
			// only after the tabs are set up.
			registerReceiver(tagChangeReceiver, changeTag);

			prefs = getSharedPreferences("com.evmerel.appstore.new_package_num", Context.MODE_PRIVATE);
			prefsListener = new PreferenceChangeListener(this);
			prefs.registerOnSharedPreferenceChangeListener(prefsListener);
			
			// The badge starts from the stored count; later changes to this preference file reach
			// PreferenceChangeListener, which receives this activity.
			int mNumNotifications = prefs.getInt("com.evmerel.appstore.NEW_PACKAGE_NUM", 0);
			updateNotiNum = (TextView) findViewById(R.id.update_noti_num);
			updateNotiCount(updateNotiNum, mNumNotifications);
			
			// Both the broadcast and the service intent name their target class, so only those
			// components receive them.
			Intent intent = new Intent("com.vivo.launcher.appstore.Intent.ACTION_CHECK_UPDATE");
			intent.setClass(this, AutoUpdateReceiver.class);
			sendBroadcast(intent);
			Intent decIntent = new Intent("com.evmerel.appstore.Action.FORCE_STOP_PACKAGE");
			decIntent.setClass(this, OpenDownloadService.class);
			startService(decIntent);

			// Tabs must exist before any setCurrentTabByTag call below, since selection is by the
			// tags added here.
			setupTabs();
			
			// Set by onCreateDialog for id 0; opens the Manage tab with its target tab set to 1
			// instead of routing the launch intent.
			if (openManagePending) {
				ManageActivity.setTargetTab(1);
				getTabHost().setCurrentTabByTag(ManageActivity.class.getName());
				openManagePending = false;
	        } else {
				Intent i = this.getIntent();
				intentExtras = i.getExtras();
				intentData = i.getData();
				if (intentData != null) {
					hostName = intentData.getHost();
					schemeName = intentData.getScheme();
				}
				
				Log.i(TAG, "parameUri = " + intentData + "-----hostStr = " + hostName + "----schemeStr = " + schemeName);
				Log.i(TAG, "startAppStore ,intent.getAction() = " + i.getAction());
				
				// Routing order: explicit actions first, then data URIs with both host and scheme,
				// then the TARGET_TAB extra.
				if ("com.evmerel.appstore.ACTION_VIEW_HUB_COMPLEX".equals(i.getAction())) {
					getTabHost().setCurrentTabByTag(CategoriyListActivity.class.getName());
				} else if ("com.evmerel.appstore.Action.SEARCH_PACKAGE".equals(i.getAction())) {
					sSearchPending = true;
					mKey = i.getStringExtra("APP_NAME");
					
					if (sQueryParams != null) {
						sQueryParams.clear();
						sQueryParams.put("key", mKey);
					}
					getTabHost().setCurrentTabByTag(SearchActivity.class.getName());
				} else if (intentData != null && hostName != null && schemeName != null) {
					// For the two store web hosts, a path containing details is treated as a
					// package lookup and anything else as a keyword search.
					if (hostName.equals("market.android.com") || hostName.equals("play.google.com")) {
						String pathString = intentData.getEncodedPath();
						if (pathString != null && pathString.contains("details")) {
							parseQueryParams("package_name", intentData);
						} else {
							parseQueryParams("key", intentData);
						}

						getTabHost().setCurrentTabByTag(SearchActivity.class.getName());
					} else if (schemeName.equals("market") || schemeName.equals("goMarket") || schemeName.equals("vivoMarket")) {
						// For the store schemes the host selects the lookup kind; any other host
						// still opens the search tab with nothing added to the parameters.
						if (hostName.equals("details")) {
							parseQueryParams("package_name", intentData);
						} else if (hostName.equals("search")) {
							parseQueryParams("key", intentData);
						}

						getTabHost().setCurrentTabByTag(SearchActivity.class.getName());
					}
				} else {
					String tabString = i.getStringExtra("com.evmerel.appstore.TARGET_TAB");
					// Defaults to -1 when the extra is missing; it is applied only when a
					// non-empty TARGET_TAB is present.
					int mgmtTab = i.getIntExtra("com.evmerel.appstore.MANAGEMENT_TARGET_TAB", -1);

					if (tabString != null && tabString.length() != 0) {
						ManageActivity.setTargetTab(mgmtTab);
						getTabHost().setCurrentTabByTag(tabString);
					}
				}
			}
		}
	}

	/**
	 * Add the appstore tabs
	 */
	private void setupTabs() {
		final Resources resource = getResources();
		final String[] tabLabels = resource.getStringArray(R.array.appstore_tab_labels);
		final TypedArray tabIcons = resource.obtainTypedArray(R.array.appstore_tab_icons);
		final TabHost tabHost = getTabHost();
		// The cast below requires the layout's tab host to be a ClickableTabHost; it reports
		// selections to onTabSelected.
		mTabWidget = getTabWidget();
		((ClickableTabHost) tabHost).setOnTabChangeListener(this);

		int length = sTabActivities.length;
		View v = null;
		ImageView iconView = null;

		TabHost.TabSpec spec;
		Intent intent;

		// labels and icons are indexed by i, so both arrays need at least one entry per class in
		// sTabActivities.
		for (int i = 0; i < length; i++) {
			intent = new Intent();
			intent.setClass(this, sTabActivities[i]);
			spec = tabHost.newTabSpec(sTabActivities[i].getName());

			v = mInflater.inflate(R.layout.tab_item_view, null);
			iconView = (ImageView) v.findViewById(R.id.imageview);

			TypedArray icons = this.getResources().obtainTypedArray(R.array.appstore_tab_icons);

			if (iconView != null)
				iconView.setImageDrawable(icons.getDrawable(i));

			String[] labels = this.getResources().getStringArray(R.array.appstore_tab_labels);
			TextView textView = (TextView) v.findViewById(R.id.textview);
			textView.setText(labels[i]);

			spec.setIndicator(v);
			spec.setContent(intent);
			// Each tab hosts its activity by explicit intent and is tagged with the class name.
			tabHost.addTab(spec);
		}
	}

	/** 
	 * Called on tab selection; notifies the tab activity and hides the soft keyboard.
	 */
	@Override
	public final void onTabSelected(int preIndex, int curtentIndex) {
		// The embedded activity is found by the tag of the previously selected tab, since tab tags
		// equal activity class names.
		final Activity activityCurrent = getLocalActivityManager().getActivity(sTabActivities[preIndex].getName());
		if (activityCurrent != null) {
			if (activityCurrent instanceof ResultCallback) {
				// onResult gets false when the same tab is selected again and true when selection
				// moves to another tab.
				if (preIndex == curtentIndex)
					((ResultCallback) activityCurrent).onResult(false, intentExtras);
				else
					((ResultCallback) activityCurrent).onResult(true, intentExtras);
			}
		}

		// Clearing here delivers a launch intent's extras to only one onResult call.
		intentExtras = null;

		if (mInputManager == null)
			mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Hides the soft keyboard on every tab selection, with no flags.
		mInputManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);

	}

	/**
	 * Destroy the members for appstore
	 */
	@Override
	public void finish() {
		super.finish();
		// onBackPressed calls finish directly, so back also clears the shared image cache and
		// cancels downloads.
		LauncherApplication.getInstance().clearCacheStore();
		LauncherApplication.getInstance().cancelDownloads();
	}

    @Override
    public void onBackPressed() {
        finish();
    }
    
	/**
	 * Initialize the activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.white);
		mInflater = LayoutInflater.from(this);
		
		setContentView(R.layout.appstore);

		mContext = this;
		
		menuHelper = new MenuHelper(mContext);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Density is stored statically so other classes can read it without a Context.
		AppStoreTabActivity.sDensity = dm.density;
		
		Resources res = this.getResources();
		notiTextSizeDefault = res.getDimensionPixelSize(R.dimen.app_notification_fontsize_default_appstore);
		notiTextSizeSmall = res.getDimensionPixelSize(R.dimen.app_notification_fontsize_small_appstore);
		mTabHeight = res.getDimensionPixelSize(R.dimen.tab_height);
		
		sAnimationIcon = (ImageView) findViewById(R.id.Animaiton_icon);
		sAnimationTag = (ImageView) findViewById(R.id.Animation_tag);
		
		connectivityReceiver = new NetworkChangeReceiver(this);
		IntentFilter inetFilter = new IntentFilter();
		inetFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, inetFilter);
		
		DisplayMetrics mr = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mr);
		AppStoreTabActivity.sDensity = dm.density;
		
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		AppStoreTabActivity.sScreenSize = mScreenWidth + " * " + mScreenHeight;
		
		int screenWidth = mr.widthPixels;
		int screenHeight = mr.heightPixels;
		AppStoreTabActivity.sContentSize[0] = screenWidth - mTabHeight;
		// With a tab height of 96 px on a 1080 by 1920 screen, this yields 984 and 1920 minus 128,
		// which is 1792.
		AppStoreTabActivity.sContentSize[1] = screenHeight - mTabHeight * 4 / 3;

		try {
   			// Reads the platform's internal status_bar_height resource id by reflection and
   			// resolves it to pixels; any failure is logged and the static value stays 0.
   			Class<?> c = Class.forName("com.android.internal.R$dimen");
   			Object obj = c.newInstance();
   			Field field = c.getField("status_bar_height");
   			int x = Integer.parseInt(field.get(obj).toString());
   			AppStoreTabActivity.sStatusBarHeight = getResources().getDimensionPixelSize(x);
   		} catch (Exception e1) {
   			e1.printStackTrace();
   		}
   		
		appUpdater = LauncherApplication.getInstance().getDownloadService();
		// Asks the shared download service to query its downloads once per creation.
		appUpdater.queryDownloads();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Id 0 creates no dialog: it marks the Manage tab as pending and builds the tabs, so null
		// is returned.
		if (id == 0) {
			openManagePending = true;
			setupTabsFromIntent();
		} else if (id == 1) {
            View layout = mInflater.inflate(R.layout.use_mobile_warning_dialog_appstore, null, false);
            builder.setTitle(R.string.use_mobile_title_appstore);
            builder.setView(layout);
            // One listener object handles the positive and negative buttons, cancel, dismiss and
            // show events of this dialog.
            FlowWarningDialogListener l = new FlowWarningDialogListener(AppStoreTabActivity.this, layout);
            builder.setPositiveButton(R.string.open, l);
            builder.setNegativeButton(R.string.cancel, l);
            builder.setOnCancelListener(l);
            noMoreWarningText = (TextView) layout.findViewById(R.id.no_more_warning_text);
            tipsView = (TextView) layout.findViewById(R.id.tips);
            noMoreWarningBox = (CheckBox) layout.findViewById(R.id.no_more_warning);
            noMoreWarningText.setOnClickListener(new MobileCheckClickListener(AppStoreTabActivity.this));
            noMoreWarningBox.setOnCheckedChangeListener(new MobileCheckChangeListener(AppStoreTabActivity.this));
            builder.setOnCancelListener(l);

            // With the save-flow setting on, no warning is built; the flag is set and the tabs are
            // built at once, so null is returned.
            if (AppstoreSettings
                    .getAppPreferences(AppStoreTabActivity.this)
                    .getBoolean("com.evmerel.appstore.SAVE_FLOW_SETTING",
                            false)) {
                AppstoreSettings.saveFlowEnabled = true;
                setupTabsFromIntent();
            } else {
                AlertDialog dl = builder.create();
                dl.setOnDismissListener(l);
                dl.setOnShowListener(l);
                dialog = dl;
            }
        }
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return menuHelper.addSettingsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		// Both managed dialog ids are dismissed; safeDismissDialog absorbs the error for an id
		// never shown.
		safeDismissDialog(0);
		safeDismissDialog(1);

		if (prefs != null) {
			prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
		}
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
		}
		if (tagChangeReceiver != null) {
			unregisterReceiver(tagChangeReceiver);
		}
		// Static views are nulled only when they belong to this instance, so a newer instance's
		// views stay set.
		if (sAnimationIcon != null && sAnimationIcon.getContext() == this) {
			sAnimationIcon = null;
		}
		if (sAnimationTag != null && sAnimationTag.getContext() == this) {
			sAnimationTag = null;
		}
	}

	/** Mobile data came up while paused: the next onResume runs the network check again. */
	final void handleMobileNetworkConnected() {
		// Read by onResume, whose network check runs only after a new intent, before the tabs
		// exist, or when this flag is set.
		resumeRefresh = true;
	}

	@Override
	public void onNewIntent(Intent i) {
		// Makes the next onResume rerun its network check, which can build the tabs if they do not
		// exist yet.
		newIntentReceived = true;

		Intent intent = new Intent("com.evmerel.appstore.Action.FORCE_STOP_PACKAGE");
		intent.setClass(this, OpenDownloadService.class);
		startService(intent);

		intentExtras = i.getExtras();
		intentData = i.getData();
		Log.i(TAG, "onNewIntent, intent.getAction() = " + i.getAction());
		Log.i(TAG, "onNewIntent, key = " + i.getStringExtra("APP_NAME"));

		if (intentData != null) {
			hostName = intentData.getHost();
			schemeName = intentData.getScheme();
		}

		if ("com.evmerel.appstore.ACTION_VIEW_HUB_COMPLEX".equals(i.getAction())) {
			getTabHost().setCurrentTabByTag(CategoriyListActivity.class.getName());
		} else if ("com.evmerel.appstore.Action.SEARCH_PACKAGE".equals(i.getAction())) {
			// Unlike the launch path, existing query entries are kept and the key is added beside
			// them.
			sSearchPending = true;
			mKey = i.getStringExtra("APP_NAME");
			
			sQueryParams.put("key", mKey);
			getTabHost().setCurrentTabByTag(SearchActivity.class.getName());
		} else if (intentData != null && hostName != null && schemeName != null) {
			if (hostName.equals("market.android.com") || hostName.equals("play.google.com")) {
				String paramsStr = intentData.getEncodedPath();
				if (paramsStr != null && paramsStr.contains("details")) {
					parseQueryParams("package_name", intentData);
				} else {
					parseQueryParams("key", intentData);
				}

				getTabHost().setCurrentTabByTag(SearchActivity.class.getName());
			} else if (schemeName.equals("market") || schemeName.equals("goMarket") || schemeName.equals("vivoMarket")) {
				if (hostName.equals("details")) {
					parseQueryParams("package_name", intentData);
				} else if (hostName.equals("search")) {
					parseQueryParams("key", intentData);
				}

				getTabHost().setCurrentTabByTag(SearchActivity.class.getName());
			}
		} else {
			String tabString = i.getStringExtra("com.evmerel.appstore.TARGET_TAB");
			int mgmtTab = i.getIntExtra("com.evmerel.appstore.MANAGEMENT_TARGET_TAB", -1);
			Log.i(TAG, "values = " + mgmtTab);
			if (tabString != null && tabString.length() != 0) {
				ManageActivity.setTargetTab(mgmtTab);
				getTabHost().setCurrentTabByTag(tabString);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    return menuHelper.onMenuItemSelected(this, item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		// Query parameters last only while the activity is in the foreground.
		sQueryParams.clear();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (mInputManager == null)
			mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// The keyboard is hidden before the menu opens; visibility of items is left to MenuHelper.
		mInputManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
		return menuHelper.updateMenuVisibility(menu);
	}

	@Override
	public boolean onSearchRequested() {
		// Returns false without calling super, so the search key starts no system search.
		return false;
	}

	boolean paused = true;
	boolean resumeRefresh = false;

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;

		Log.i(TAG, "onResume,intent.getAction = " + getIntent().getAction());
		
		int networkState = NetworkUtils.getNetworkType(this);
		if (newIntentReceived || !tabsInitialized || resumeRefresh) {
			newIntentReceived = false;
			// Value 0 goes through dialog 0, value 2 builds the tabs directly, and value 1 takes
			// the mobile-data path that may show the use-mobile warning.
			switch (networkState) {
			case 0:

				safeDismissDialog(1);
				if (!tipsShown) {
					showDialog(0);
				}
				break;
			case 2:
				setupTabsFromIntent();
				break;

			case 1: {
				SharedPreferences appPrefs = AppstoreSettings.getAppPreferences(this);
				// A stored USE_MOBILE of 0 requires the warning or the save-flow setting; any
				// other value builds the tabs without asking.
				if (appPrefs.getInt("com.evmerel.appstore.USE_MOBILE", 0) == 0) {
					safeDismissDialog(0);
					boolean skipNoNetDialog = appPrefs.getBoolean("com.evmerel.appstore.SAVE_FLOW_SETTING",
									false);

					// Cleared only on this path, before the warning may be shown.
					resumeRefresh = false;
					if (skipNoNetDialog) {
						AppstoreSettings.saveFlowEnabled = true;
						setupTabsFromIntent();
					} else {
						safeDismissDialog(0);
						if (!warningShown) {
							showDialog(1, null);
						}
					}
				} else {
					setupTabsFromIntent();
				}
				break;
			}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the selected tab index under CurrentTab before the framework saves its own state.
		outState.putInt("CurrentTab", getTabHost().getCurrentTab());
		super.onSaveInstanceState(outState);
	}

	boolean dialogShown = false;
	boolean tipsShown = false;
	boolean warningShown = false;
	private boolean openManagePending = false;
	/**
	 * Long copies of the display size, used to build sScreenSize as width * height.
	 */
	private long mScreenWidth = -1, mScreenHeight = -1;
    private long accelerationIds = -1;
    private long resumeIds = -1;

}

/*
 * Shows a recommendation screen made of an ad carousel, a new-games strip, a topics strip and a
 * main list of recommended games, all built from rows read from a content provider and sorted by
 * item_order. onStart starts that query once per instance and schedules a repeating task every
 * four seconds. loadItems splits the rows by item_type into four lists and works out each
 * recommended game's install state from the package manager and a package-status table. It then
 * hands the lists to bindViews. The status and download-id maps are filled in loadItems, read
 * while rows are converted, and cleared in onDestroy. The refresh executor is created in onStart,
 * shut down in onPause and onStop, and recreated in onResume only if it was shut down, so one
 * schedule runs while the screen is in the foreground.
 */
package com.vivo.game.ui.recommend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vivo.game.adapter.GameStripAdapter;
import com.vivo.game.adapter.RecommendItemListener;
import com.vivo.game.adapter.RecommendListAdapter;
import com.vivo.game.data.AdInfo;
import com.vivo.game.data.BaseDataLoader;
import com.vivo.game.data.ExposureTracker;
import com.vivo.game.data.RecommendDataLoader;
import com.vivo.game.helper.LifecycleHelper;
import com.vivo.game.image.ImageRequest;
import com.vivo.game.provider.GameProviderUris;
import com.vivo.game.ui.ScrollListener;
import com.vivo.game.ui.base.DoubleBaseListView;
import com.vivo.game.ui.base.HeaderView;
import com.vivo.game.ui.detail.GameDetailActivity;
import com.vivo.game.util.AdvertisingListener;
import com.vivo.game.util.AdvertisingMutiScreenView;
import com.vivo.game.util.DualListItem;
import com.vivo.game.util.GameItem;
import com.vivo.game.util.HorizontalListView;
import com.vivo.game.image.ImageLoader;
import com.vivo.game.util.ScreenChangeListener;
import com.vivo.launcher.R;
import com.vivo.launcher.widget.BBKCountIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 游戏推荐列表
 */
public class RecommendListActivity extends Activity implements View.OnClickListener,
        RecommendItemListener, ScrollListener, ScreenChangeListener {
    private static final String TAG = "VivoLauncherGame.RecommendListActivity";
    private HeaderView header = null;
    private LinearLayout headerLayout = null;
    private LayoutInflater inflater = null;
    Context context = null;

    DoubleBaseListView listView = null;

    // "精品推荐"区域控件
    private HorizontalListView newProductList = null;

    // "精选专题"区域控件
    private HorizontalListView subjectList = null;

    private LinearLayout productMoreButton = null;
    private LinearLayout subjectMoreButton = null;
    
    // 广告栏
    AdvertisingMutiScreenView advertisingView = null;
    
    private BBKCountIndicator advertisingIndicator = null;
    
    private RelativeLayout advertisingArea = null;

    /**
     * Set on the first onResume and never reset for the life of this instance.
     */
    private boolean resumed = false;

    /**
     * Static, so every instance in the process shares it: it becomes true once
     * registerStatusObserver runs and false again when any instance is destroyed.
     */
    static boolean active = false;

    // 推荐数据列表
    ArrayList recommendItems = null;
    // 推荐数据列表，2个一组
    ArrayList itemPairs = null;
    /**
     * Each temp field holds only the last object built in loadItems; the matching list keeps all
     * of them.
     */
    GameItem tempRecommendItem = null;

    // 游戏推荐广告数据
    ArrayList adList = null;
    AdInfo tempAdInfo = null;

    // "精品推荐"区域数据
    ArrayList productList = null;
    GameItem tempNewGame = null;

    // "精选专题"区域数据
    ArrayList subjectItems = null;
    GameItem tempTopicItem = null;

    ExposureTracker exposureTracker = null;
    LifecycleHelper lifecycleHelper = null;

    /**
     * Closed in onDestroy if it is set and still open.
     */
    Cursor cursor = null;
    AsyncQueryHandler queryHandler = null;

    ContentResolver contentResolver = null;

    BaseDataLoader dataLoader = null;

    MainHandler mainHandler = null;

    /**
     * These helpers are created with the instance, before onCreate, so they exist before any
     * lifecycle callback runs.
     */
    Runnable refreshRunnable = new ReloadRunnable(this);
    Handler resultHandler = new ResultHandler(this);

    /**
     * Only registerStatusObserver registers this observer, for the recommend URI and the URIs
     * below it; onDestroy unregisters it.
     */
    ContentObserver statusObserver = new StatusObserver(this, new Handler());
    private RecommendListAdapter adapter = null;

    /**
     * Keeps the receiver registered at most once in onCreate, and lets onDestroy unregister it
     * only if it was registered.
     */
    private boolean receiverRegistered = false;
    /**
     * Limits the first provider query to one per instance, although onStart runs every time the
     * screen returns.
     */
    private boolean queryStarted = false;
    private SharedPreferences preferences = null;
    private PreferenceChangeListener preferenceListener = null;
    /**
     * These map a package name to its stored status and to its download id. They are rebuilt from
     * the package-status table in loadItems, but only when that table has rows.
     */
    HashMap statusByPackage = null;
    HashMap downloadIdByPackage = null;
    
    boolean enabled = true;
    
    // 定时刷新任务
    ScheduledExecutorService refreshExecutor;
    
    /**
     * Inflates the list header from its own layout and adds it as a list header, so the ad area,
     * both strips and their "more" buttons scroll with the recommendation rows. That is why those
     * views are looked up in headerLayout, not in the activity layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.game_recommend_list_activity);
        
        context = this;
        inflater = LayoutInflater.from(context);
        
        exposureTracker = new ExposureTracker();
        lifecycleHelper = new LifecycleHelper(this);

        header = (HeaderView) findViewById(R.id.header);
        header.setTitle(R.string.game_recommend);
        header.showLogo();
        header.hideDivider();
        header.hideShadow();

        listView = (DoubleBaseListView) findViewById(R.id.base_list_view);

        // Passing the inner list gives the header correct layout parameters; attachToRoot is false
        // because addHeaderView does the attaching.
        headerLayout = (LinearLayout) inflater.inflate(
                R.layout.game_recommend_list_header, listView.listView, false);

        listView.listView.addHeaderView(headerLayout, null, true);
        advertisingArea = (RelativeLayout) headerLayout.findViewById(R.id.advertising_area);
        advertisingView = (AdvertisingMutiScreenView) headerLayout.findViewById(R.id.advertising_mutiscreenview);
        advertisingIndicator = (BBKCountIndicator) headerLayout.findViewById(R.id.advertising_indicator);
        // Page changes in the carousel reach onScreenChanged, which updates the page indicator.
        advertisingView.setScreenChangeListener(this);
        
        advertisingView.setAdvertisingListener(adTouchListener);
        
        productMoreButton = (LinearLayout) headerLayout.findViewById(R.id.product_more);
        productMoreButton.setOnClickListener(this);
        subjectMoreButton = (LinearLayout) headerLayout.findViewById(R.id.subject_more);
        subjectMoreButton.setOnClickListener(this);

        newProductList = (HorizontalListView) headerLayout
                .findViewById(R.id.new_product_list);

        subjectList = (HorizontalListView) headerLayout
                .findViewById(R.id.subject_list);

        contentResolver = getContentResolver();
        queryHandler = new AsyncQueryHandler(this, contentResolver);

        mainHandler = new MainHandler(this, getMainLooper());

        // Multi-process mode makes the file reload, so other processes see the first-page flag
        // that this activity removes in onDestroy and reloadData.
        preferences = getSharedPreferences("com.vivo.game.load_data_num",
                Context.MODE_MULTI_PROCESS);
        preferenceListener = new PreferenceChangeListener(this);
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);

        if (!receiverRegistered) {
            IntentFilter ifilter = new IntentFilter();
            ifilter.addAction("com.vivo.launcher.game.ACTION_PACKAGE_STATUS_CHANGED");

            // The receiver is registered on the activity context and must be unregistered in
            // onDestroy; the flag tracks this.
            context.registerReceiver(statusReceiver, ifilter);
            receiverRegistered = true;
        }
    }
    

    
    /**
     * Tears down in this order: releases the helper, closes the cursor if open, unregisters the
     * observer, receiver and preference listener, removes the first-page-loaded key, then empties
     * both status maps.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        lifecycleHelper.release();
        
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        getContentResolver().unregisterContentObserver(statusObserver);
        active = false;

        if (receiverRegistered) {
            context.unregisterReceiver(statusReceiver);
            receiverRegistered = false;
        }

        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        }

        SharedPreferences.Editor loadDataNumPreferences = getSharedPreferences(
                "com.vivo.game.load_data_num", Context.MODE_MULTI_PROCESS
        ).edit();

        // This is the same key that reloadData removes before it sends a fresh first-page request.
        loadDataNumPreferences.remove("com.vivo.game_FIRST_PAGE_LOADED").commit();

        if (statusByPackage != null) {
            statusByPackage.clear();
        }

        if (downloadIdByPackage != null) {
            downloadIdByPackage.clear();
        }
    }

    /**
     * Like the other listener fields, these are built at construction so onCreate and bindViews
     * can register them.
     */
    private BroadcastReceiver statusReceiver = new PackageStatusReceiver(this);

    private AdvertisingListener adTouchListener = new AdTouchListener(this);
    
    /**
     * 检查应用安装状态：0 未安装，3 可更新，4 已安装；必要时同步到数据库
     */
    final int checkPackageStatus(String packageName, long packageVersion, int status) {
        // First reads the live state from the package manager: 0 if not installed, 3 if
        // packageVersion is newer than the installed versionCode, otherwise 4. It then reconciles
        // that with the stored status, where a negative value means there is no stored row and the
        // live state is returned. Example: stored 4, installed versionCode 5, packageVersion 7
        // gives live 3, so the row is set to status 3 and versionCode 7, and 3 is returned. A null
        // package name returns 0 without any lookup.
        int packageStatus = 0;

        if (packageName != null) {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = null;

            try {
                // getPackageInfo throws for an unknown package; the catch leaves packageInfo null,
                // which maps to live state 0 below.
                packageInfo = pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.i(TAG, "checkPackageStatus, package "
                        + packageName + "is not fount");
            }

            if (packageInfo == null) {
                packageStatus = 0;
            } else if (packageVersion > packageInfo.versionCode) {
                packageStatus = 3;
            } else {
                packageStatus = 4;
            }

            // For a stored 4 or 3, only a change to live 3 or to live 0 is written back. Stored 4
            // with live 4, or stored 3 with live 4, returns the stored value unchanged.
            if (status >= 0) {
                if (status == 4 || status == 3) {
                    if (packageStatus == 3) {
                        ContentValues values = new ContentValues();
                        values.put("status", 3);
                        values.put("versionCode", packageVersion);

                        contentResolver.update(GameProviderUris.PACKAGE_STATUS_URI, values, "name=?", new String[] {
                            packageName
                        });

                        status = 3;
                        return status;
                    } else if (packageStatus == 0
                            && (status == 4
                            || status == 3)) {
                        // The package is gone although the table says installed or updatable, so
                        // its row is reset to 0 and 0 is returned.
                        ContentValues values = new ContentValues();
                        values.put("status", 0);
                        contentResolver.update(GameProviderUris.PACKAGE_STATUS_URI, values, "name=?", new String[] {
                            packageName
                        });

                        status = 0;
                        return status;
                    }
                    return status;
                } else if (status == 2) {
                    if (packageInfo != null && packageInfo.versionCode == packageVersion) {
                        ContentValues values = new ContentValues();
                        values.put("status", 4);
                        contentResolver.update(GameProviderUris.PACKAGE_STATUS_URI, values, "name=?", new String[] {
                            packageName
                        });
                        status = 4;
                        return status;
                    }
                } else {
                    // Any other non-negative stored value, such as 1, is returned as is, ignoring
                    // the live state.
                    return status;
                }
            }
        }

        // Reached for a null package name, a negative stored status, or a stored 2 whose version
        // does not match.
        return packageStatus;
    }

    /**
     * 从查询结果中读取推荐、广告、新游和专题数据
     */
    final void loadItems(Cursor itemCursor) {
        // A null or closed cursor is only closed. Otherwise all four lists are replaced with new
        // ones, so a reload never mixes old and new rows.
        if (itemCursor != null && !itemCursor.isClosed()) {
            recommendItems = new ArrayList();
            adList = new ArrayList();
            productList = new ArrayList();
            subjectItems = new ArrayList();

            // The whole package-status table is read once up front, so each recommended row costs
            // a map lookup instead of a query.
            Cursor statusCursor = contentResolver.query(GameProviderUris.PACKAGE_STATUS_URI,
                    new String[] {"name", "status", "downloadId"}, null, null, null);
            // Both maps are replaced only when the table has rows. With an empty table they keep
            // their previous contents, which are null on the first load.
            if (statusCursor != null && statusCursor.getCount() > 0) {
                statusByPackage = new HashMap();
                downloadIdByPackage = new HashMap();
                while (statusCursor.moveToNext()) {
                    String name = statusCursor.getString(0);
                    int status = statusCursor.getInt(1);
                    long downloadId = statusCursor.getLong(2);
                    statusByPackage.put(name, status);
                    downloadIdByPackage.put(name, downloadId);
                }
            }
            // The status cursor is closed whether or not it had rows.
            if (statusCursor != null) {
                statusCursor.close();
            }

            // Each row is routed by item_type, and rows of any other type are skipped. Backslashes
            // in image URLs become forward slashes.
            while (itemCursor.moveToNext()) {
                // A value of -1 tells checkPackageStatus that no stored row exists for this
                // package.
                int status = -1;
                String itemType = itemCursor.getString(itemCursor.getColumnIndexOrThrow("item_type"));
                if (itemType.equals("recommend")) {
                    tempRecommendItem = new GameItem();
                    String picUrl = itemCursor.getString(itemCursor.getColumnIndexOrThrow("pic_url")).replace("\\", "/");
                    tempRecommendItem.setPicUrl(picUrl);
                    String iconUrl = itemCursor.getString(itemCursor.getColumnIndexOrThrow("icon")).replace("\\", "/");
                    tempRecommendItem.setIconUrl(iconUrl);
                    String title = itemCursor.getString(itemCursor.getColumnIndexOrThrow("title"));
                    tempRecommendItem.setTitle(title);
                    String listType = itemCursor.getString(itemCursor.getColumnIndexOrThrow("list_type"));
                    tempRecommendItem.setListType(listType);
                    long size = itemCursor.getLong(itemCursor.getColumnIndexOrThrow("item_size"));
                    tempRecommendItem.setSize(size);
                    String packageName = itemCursor.getString(itemCursor.getColumnIndexOrThrow("pkg_name"));
                    tempRecommendItem.setPackageName(packageName);
                    String apkUrl = itemCursor.getString(itemCursor.getColumnIndexOrThrow("apk_url"));
                    tempRecommendItem.setApkUrl(apkUrl);
                    float comment = itemCursor.getFloat(itemCursor.getColumnIndexOrThrow("comment"));
                    tempRecommendItem.setComment(comment);
                    long downloadCount = itemCursor.getLong(itemCursor.getColumnIndexOrThrow("download"));
                    tempRecommendItem.setDownloadCount(downloadCount);
                    long id = itemCursor.getLong(itemCursor.getColumnIndexOrThrow("item_id"));
                    tempRecommendItem.setId(id);
                    long versionCode = itemCursor.getLong(itemCursor.getColumnIndexOrThrow("version_code"));
                    tempRecommendItem.setVersionCode(versionCode);
                    String versionName = itemCursor.getString(itemCursor.getColumnIndexOrThrow("version_name"));
                    tempRecommendItem.setVersionName(versionName);
                    if (statusByPackage != null && statusByPackage.size() > 0
                            && statusByPackage.containsKey(packageName)) {
                        // The cast matches the Integer boxed into the map above; the download id
                        // is read the same way as a Long.
                        status = (Integer) statusByPackage.get(packageName);
                    }
                    // This call may also update the package-status table as a side effect.
                    int packageStatus = checkPackageStatus(packageName, versionCode, status);
                    tempRecommendItem.setStatus(packageStatus);
                    if (downloadIdByPackage != null && downloadIdByPackage.size() > 0
                            && downloadIdByPackage.containsKey(packageName)) {
                        long downloadId = (Long) downloadIdByPackage.get(packageName);
                        tempRecommendItem.setDownloadId(downloadId);
                    }
                    recommendItems.add(tempRecommendItem);
                    continue;
                }
                if (itemType.equals("adinfo")) {
                    tempAdInfo = new AdInfo();
                    String picUrl = itemCursor.getString(itemCursor.getColumnIndexOrThrow("pic_url")).replace("\\", "/");
                    tempAdInfo.setPicUrl(picUrl);
                    String title = itemCursor.getString(itemCursor.getColumnIndexOrThrow("title"));
                    tempAdInfo.setTitle(title);
                    long id = itemCursor.getLong(itemCursor.getColumnIndexOrThrow("item_id"));
                    tempAdInfo.setId(id);
                    int count = itemCursor.getInt(itemCursor.getColumnIndexOrThrow("count"));
                    tempAdInfo.setCount(count);
                    long gameId = itemCursor.getLong(itemCursor.getColumnIndexOrThrow("gameId"));
                    tempAdInfo.setGameId(gameId);
                    String packageName = itemCursor.getString(itemCursor.getColumnIndexOrThrow("pkg_name"));
                    tempAdInfo.setPackageName(packageName);
                    long topicId = itemCursor.getLong(itemCursor.getColumnIndexOrThrow("topic_id"));
                    tempAdInfo.setTopicId(topicId);
                    long activityId = itemCursor.getLong(itemCursor.getColumnIndexOrThrow("activity_id"));
                    tempAdInfo.setActivityId(activityId);
                    int type = itemCursor.getInt(itemCursor.getColumnIndexOrThrow("type"));
                    tempAdInfo.setType(type);
                    String desc = itemCursor.getString(itemCursor.getColumnIndexOrThrow("desc"));
                    tempAdInfo.setDesc(desc);
                    adList.add(tempAdInfo);
                    continue;
                }
                if (itemType.equals("newgame")) {
                    tempNewGame = new GameItem();
                    String picUrl = itemCursor.getString(itemCursor.getColumnIndexOrThrow("pic_url")).replace("\\", "/");
                    // For new games, pic_url becomes the icon URL and no picture URL is set.
                    tempNewGame.setIconUrl(picUrl);
                    String title = itemCursor.getString(itemCursor.getColumnIndexOrThrow("title"));
                    tempNewGame.setTitle(title);
                    String packageName = itemCursor.getString(itemCursor.getColumnIndexOrThrow("pkg_name"));
                    tempNewGame.setPackageName(packageName);
                    long id = itemCursor.getLong(itemCursor.getColumnIndexOrThrow("item_id"));
                    tempNewGame.setId(id);
                    int firstPublish = itemCursor.getInt(itemCursor.getColumnIndexOrThrow("first_pub"));
                    tempNewGame.setFirstPublish(firstPublish);
                    productList.add(tempNewGame);
                    continue;
                }
                if (itemType.equals("topic")) {
                    tempTopicItem = new GameItem();
                    // For topics the two fields swap: pic_url becomes the icon URL and icon
                    // becomes the picture URL, and icon gets no slash conversion.
                    String picUrl = itemCursor.getString(itemCursor.getColumnIndexOrThrow("pic_url")).replace("\\", "/");
                    tempTopicItem.setIconUrl(picUrl);
                    String title = itemCursor.getString(itemCursor.getColumnIndexOrThrow("title"));
                    tempTopicItem.setTitle(title);
                    long id = itemCursor.getLong(itemCursor.getColumnIndexOrThrow("item_id"));
                    tempTopicItem.setId(id);
                    String icon = itemCursor.getString(itemCursor.getColumnIndexOrThrow("icon"));
                    tempTopicItem.setPicUrl(icon);
                    String desc = itemCursor.getString(itemCursor.getColumnIndexOrThrow("desc"));
                    tempTopicItem.setDesc(desc);
                    subjectItems.add(tempTopicItem);
                }
            }
            // Views are bound only after every row is read, so all four lists are complete.
            bindViews();
        }
        // The passed cursor is closed in every case, so callers must not use it afterwards.
        if (itemCursor != null) {
            itemCursor.close();
        }
    }

    /**
     * Watches the recommend URI and every URI below it. The static active flag records that an
     * instance is watching.
     */
    final void registerStatusObserver() {
        getContentResolver().registerContentObserver(GameProviderUris.RECOMMEND_URI, true, statusObserver);
        active = true;
    }

    /**
     * 重新从服务器加载推荐列表
     */
    final void reloadData() {
        // Shows the loading state and clears the first-page flag. It then sends a first-page
        // request through a new loader that reports back to mainHandler, replacing any previous
        // loader.
        listView.showLoading();
        getSharedPreferences("com.vivo.game.load_data_num", Context.MODE_MULTI_PROCESS).edit()
                .remove("com.vivo.game_FIRST_PAGE_LOADED").commit();
        dataLoader = new RecommendDataLoader(context, mainHandler, exposureTracker, lifecycleHelper);
        HashMap params = new HashMap();
        // Requests page 1; the origin value is sent as a string and passed through unchanged.
        params.put("page_index", String.valueOf(1));
        params.put("origin", String.valueOf(20));
        dataLoader.request("http://203.0.113.42:9966/clientRequest/recommendList", params);
    }

    @Override
    public final void onScreenChanged(int current, int total) {
        advertisingIndicator.update(current, total);
    }

    @Override
    public final void onGameItemClick(GameItem item) {
        // Opens the detail screen with request code 3. When that screen returns result code 3,
        // onActivityResult refreshes the game's score.
        Intent intent = new Intent();
        intent.setClass(context, GameDetailActivity.class);
        intent.putExtra("id", item.getId());
        intent.putExtra("pkgName", item.getPackageName());
        intent.putExtra("origin", String.valueOf(21));
        startActivityForResult(intent, 3);
    }

    @Override
    public void onClick(View v) {

        // Views are compared by identity, so only the two header "more" buttons open the full
        // product or subject lists; any other view does nothing.
        if (v == productMoreButton) {
            Intent intent = new Intent();
            intent.setClass(RecommendListActivity.this, ProductListActivity.class);
            startActivity(intent);

        } else if (v == subjectMoreButton) {
            Intent intent = new Intent();
            intent.setClass(RecommendListActivity.this, SubjectListActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 如果应用详情页面有更新，则这里属性该应用的评分显示
        if (resultCode == 3 && data != null) {
            // Only result code 3 with data is handled. The loop stops at the first pair whose
            // first or second game has the returned package and refreshes just that half. For
            // example, a match on the second game of pair 2 calls refreshItem(2, false). If a
            // package appears in several rows, only the first is updated.
            String packageName = data.getStringExtra("name");
            float commentScore = data.getFloatExtra("comment", 0);
            if (adapter != null && adapter.getCount() > 0) {
                int count = adapter.getCount();
                for (int i = 0; i < count; i++) {
                    // Every adapter item is cast to a DualListItem holding two games.
                    DualListItem item = (DualListItem) adapter.getItem(i);
                    GameItem firstItem = item.getFirst();
                    GameItem secondItem = item.getSecond();
                    if (packageName.equals(firstItem.getPackageName())) {
                        firstItem.setComment(commentScore);
                        adapter.refreshItem(i, true);
                        break;
                    } else if (packageName.equals(secondItem.getPackageName())) {
                        secondItem.setComment(commentScore);
                        adapter.refreshItem(i, false);
                        break;
                    }
                }
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        // After the default back handling, the adapter's loaded items are cleared and its tasks
        // are cancelled and released, then finish is called explicitly.
        super.onBackPressed();
        
        if (adapter != null && adapter.getLoadedItems() != null) {
            adapter.getLoadedItems().clear();
        }

        if (adapter != null) {
            adapter.cancelTasks();
            adapter.release();
        }

        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stopping the schedule here keeps the refresh task running only while the activity is in
        // the foreground; onResume restarts it.
        refreshExecutor.shutdown();
        
        exposureTracker.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        exposureTracker.resume();

        Log.i(TAG, "t3 = " + System.currentTimeMillis());

        if (!resumed) { // the first time the activity is loaded.
            resumed = true;
        }

        // After a pause without a stop, onStart does not run, so a new single-thread executor is
        // made here. After a stop, onStart has already made a live one and this step is skipped.
        // Either way the first run comes 1 second after start, then every 4 seconds.
        if (refreshExecutor.isShutdown()) {
            refreshExecutor = Executors.newSingleThreadScheduledExecutor();
            refreshExecutor.scheduleAtFixedRate(
                    new RefreshTask(this), 1, 4, TimeUnit.SECONDS);
        }
    }
    
    /**
     * 加载游戏推荐列表
     */
    final void bindViews() {

        // Groups recommended games into pairs, two per row. An odd count leaves the last game out
        // of the pairs; for example, 7 games give 3 pairs covering games 0 to 5.
        int recommendCount = 0;

        itemPairs = new ArrayList();
        recommendCount = recommendItems.size();
        Log.i(TAG, "recommend item count is " + recommendCount);

        if (recommendCount % 2 != 0) {
            recommendCount = recommendCount - 1;
        }

        for (int i = 0; i < recommendCount; i += 2) {
            DualListItem dualItem = new DualListItem();
            
            dualItem.setFirst((GameItem)recommendItems.get(i));
            dualItem.setSecond((GameItem)recommendItems.get(i + 1));
            itemPairs.add(dualItem);
        }

        // The adapter is created once and cleared on later binds, so the same object keeps its
        // listener and recycler hooks.
        if (adapter == null) {
            adapter = new RecommendListAdapter(context, exposureTracker, lifecycleHelper, 
                    listView);
        } else {
            adapter.clear();
        }

        listView.setAdapter(adapter);
        adapter.setItemListener(this);
        
        HashMap params = new HashMap();
        // The adapter gets the flat game list, the list request address and empty params, not
        // itemPairs.
        adapter.loadData(recommendItems, "http://203.0.113.42:9966/clientRequest/recommendList", params);

        // Recycled rows are reported to the adapter's recycler listener.
        listView.listView.setRecyclerListener(adapter.recyclerListener);

// 加载顶部广告栏
        if(adList == null) {
            // The ad area is made visible whether or not ads exist.
            advertisingArea.setVisibility(View.VISIBLE);
            Log.i(TAG, "advertise is null!" );
        }else {
            int adLength = adList.size();
            Log.i(TAG, "advertise item size is " + adLength);
            
            if (adLength > 0) {
                advertisingArea.setVisibility(View.VISIBLE);
                for (int i = 0; i < adLength; i++) {
                    // Pages are reused by index. A page is inflated and added only when the
                    // carousel has none at that index, so rebinding with the same number of ads or
                    // fewer adds nothing.
                    RelativeLayout pageView = (RelativeLayout) advertisingView.getPage(i);
                    if (pageView == null) {
                        pageView = (RelativeLayout) inflater.inflate(R.layout.advertising_row, advertisingArea, false);
                        advertisingView.addPage(pageView);
                        }
                        ImageView imageFirst = (ImageView)pageView.findViewById(R.id.advertising_first);
                             
                        AdInfo ad = (AdInfo) adList.get(i);
                        
                        // The lifecycle helper serves as the image loader, so image requests go
                        // through the helper that onDestroy releases.
                        ImageLoader loader = lifecycleHelper;
                        ImageRequest imageRequest = new ImageRequest(ad.getPicUrl(), imageFirst,
                                context, 3, null);

                        loader.loadImage(imageRequest); 
                           
                        // Each image carries its ad as its tag and gets its own click handler
                        // bound to that ad.
                        imageFirst.setTag(ad);
                        imageFirst.setOnClickListener(new AdClickHandler(this, ad));
                }                
            } else {
                advertisingArea.setVisibility(View.VISIBLE);
            }
        }

//设置"精品推荐"列表数据
        if (productList != null) {
            Log.i(TAG, "productList'size is " + productList.size());
        } else {
            Log.i(TAG, "productList is null! ");
        }

        Resources xmlResources = context.getResources();

        // The edge padding and the extra right spacing of the strip come from dimension resources.
        int padding = xmlResources.getDimensionPixelSize(R.dimen.game_product_list_view_to_edge);
        int extraInterval = xmlResources.getDimensionPixelSize(R.dimen.game_product_list_view_to_right);
        // The boolean is true for the product strip and false for the subject strip, in both the
        // adapter and the click listener.
        GameStripAdapter productAdapter = new GameStripAdapter(context,
                inflater, productList, true);

        newProductList.setListAdapter(productAdapter);
        newProductList.setEdgeSpace(padding);
        newProductList.setRightSpace(extraInterval);
        newProductList.setOnItemClickListener(new ListItemClickListener(this, productList, true));
        newProductList.setRecyclerListener(productAdapter.recyclerListener);
        newProductList.setVisibility(View.VISIBLE);

//设置"精选专题"列表数据
        xmlResources = context.getResources();
        padding = xmlResources.getDimensionPixelSize(R.dimen.game_subject_list_view_to_edge);

        GameStripAdapter subjectAdapter = new GameStripAdapter(context,
                inflater, subjectItems, false);

        subjectList.setListAdapter(subjectAdapter);
        subjectList.setEdgeSpace(padding);
        // The subject strip reuses the product strip's right-spacing value; only its edge padding
        // has its own resource.
        subjectList.setRightSpace(extraInterval);
        subjectList.setOnItemClickListener(new ListItemClickListener(this, subjectItems, false));
        subjectList.setRecyclerListener(subjectAdapter.recyclerListener);
        subjectList.setVisibility(View.VISIBLE);
    }

    /**
     * Left empty, so tab selection has no effect on this screen.
     */
    @Override
    public final void onTabSelected(boolean changed) {
        
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        // Every start creates a fresh executor that first runs after 1 second and then every 4
        // seconds at a fixed rate.
        refreshExecutor = Executors.newSingleThreadScheduledExecutor();
        refreshExecutor.scheduleAtFixedRate(
                new RefreshTask(this), 1, 4, TimeUnit.SECONDS);

        // The query uses token 0, no cookie, projection or selection, and orders rows by
        // item_order ascending.
        if (queryHandler != null && !queryStarted) {
            queryStarted = true;
            listView.showLoading();
            queryHandler.startQuery(0, null, GameProviderUris.RECOMMEND_URI, null, null, null, "item_order ASC");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    
        // Shutdown lets a run already in progress finish but starts no further runs.
        refreshExecutor.shutdown();
    }
}

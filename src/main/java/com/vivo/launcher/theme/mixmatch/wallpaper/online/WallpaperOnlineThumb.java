/*
 * Shows a grid of online wallpaper thumbnails for the categories passed in the launching intent,
 * with a tab bar to switch category and pull-to-load-more paging. onCreate builds four lists
 * parallel to categories: thumbLists, loadedFlags, refreshFlags and previewPaths. selectedIndex
 * picks which entry of each is current. loadThumbsForSelection posts MSG_LOAD_THUMB to
 * ThumbHandler for a category already loaded, or starts a UriListLoadThread otherwise. openPreview
 * hands the selected category's item list to WallpaperOnlinePreview, and releaseResources stops
 * the thread, releases the adapter and unregisters the receiver.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.mixmatch.wallpaper.CategoryListener;
import com.vivo.launcher.theme.mixmatch.wallpaper.WallpaperCategoryTitleBar;
import com.vivo.launcher.theme.mixmatch.wallpaper.WallpaperLog;
import com.vivo.launcher.theme.mixmatch.wallpaper.online.MyGridView.PullToRefreshGridView;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperItem;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;
import com.vivo.launcher.widget.VivoActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class WallpaperOnlineThumb extends VivoActivity implements CategoryListener {
    private final String tag = "WallpaperOnlineThumb";
    int type = 1;
    /**
     * Index into categories and into each of the parallel lists. It comes from the "index" extra
     * and must be a valid index.
     */
    int selectedIndex = 0;
    /**
     * When true, the activity title bar is hidden and the category tabs stay visible. When false,
     * the tab bar is hidden instead.
     */
    private boolean isCategory = true;
    private WallpaperCategoryTitleBar titleBar = null;
    PullToRefreshGridView gridContainer = null;
    GridView gridView = null;
    RelativeLayout progressLayout = null;
    RelativeLayout noDataLayout = null;
    ArrayList categories = new ArrayList();
    OnlineThumbAdapter thumbAdapter = null;
    private Thread loadThread = null;
    public ArrayList thumbLists = new ArrayList();
    /**
     * Holds one entry per category, in the same order as categories: a loaded flag, a refresh flag
     * and a next-page URL.
     */
    ArrayList loadedFlags = new ArrayList();
    ArrayList refreshFlags = new ArrayList();
    ArrayList previewPaths = new ArrayList();
    private final int MSG_LOAD_THUMB = 1001;
    private final int MSG_NOTIFY_DATA = 1002;
    private final int MSG_UPDATE_TITLE = 1003;
    private final int MSG_SCROLL_TO = 1004;
    private final int MSG_SHOW_PROGRESS = 1005;
    Handler handler = new ThumbHandler(this);
    private BroadcastReceiver mediaReceiver = new ThumbReceiver(this);

    /**
     * Rebuilds the tabs from each category's title and then reselects selectedIndex, so the tab
     * matching the current category is highlighted.
     */
    private void pushTitlesToTitleBar() {
        ArrayList titles = new ArrayList();
        for (int i = 0, size = categories.size(); i < size; i++) {
            titles.add(((WallpaperLink) categories.get(i)).getTitle());
        }
        titleBar.addTabs(titles);
        titleBar.selectTab(selectedIndex);
    }

    /**
     * Any pending load request is removed before sending, so only the latest id is queued. For
     * example, requests for 2 and then 3 in quick succession leave just 3.
     */
    void requestThumbLoad(int id) {
        Message msg = new Message();
        msg.what = MSG_LOAD_THUMB;
        msg.arg1 = id;
        handler.removeMessages(MSG_LOAD_THUMB);
        handler.sendMessage(msg);
    }

    /**
     * position indexes the selected category's item list, and that whole list is sent as the
     * preview's data. When hasLockTheme returns false, only the network-error toast appears.
     */
    void openPreview(int position) {
        if (WallpaperUtils.hasLockTheme(this)) {
            Intent intent = new Intent(this, WallpaperOnlinePreview.class);
            intent.putExtra("type", type);
            intent.putExtra("pos", position);
            intent.putExtra("data", (Serializable) thumbLists.get(selectedIndex));
            startActivity(intent);
        } else {
            WallpaperUtils.showToast(this, R.string.wallpaper_network_err);
        }
    }

    /**
     * Runs from both onBackClick and onDestroy, so it can run twice. The second unregister throws
     * IllegalArgumentException, which is swallowed.
     */
    private void releaseResources() {
        if (null != loadThread) {
            loadThread.interrupt();
        }
        if (thumbAdapter != null) {
            thumbAdapter.release();
        }
        try {
            unregisterReceiver(mediaReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Sets each item's downloaded flag from whether its file exists, so files added or removed
     * elsewhere show correctly on the next refresh.
     */
    void markDownloadedState(int id) {
        for (int j = 0, size = ((ArrayList) thumbLists.get(id)).size(); j < size; j++) {
            WallpaperItem item = (WallpaperItem) ((ArrayList) thumbLists.get(id)).get(j);
            String dir = WallpaperUtils.getWallpaperDir(type);
            File picFile = new File(dir + item.getId() + ".jpg");
            if (!picFile.exists()) {
                item.setDownloaded(false);
            } else {
                item.setDownloaded(true);
            }
        }
    }

    final void loadThumbsForSelection() {
        if ((Boolean) loadedFlags.get(selectedIndex)) {
            requestThumbLoad(this.selectedIndex);
        } else {
            // Any earlier loader thread is interrupted before a new one replaces it.
            if (loadThread != null) {
                loadThread.interrupt();
            }
            loadThread = new UriListLoadThread(this);
            loadThread.start();
        }
    }

    // The grid is on its last page when the selected category has no further url
    void updateLastPageState() {
        // A null or empty URL means there is no next page. For example, previewPaths entry "" sets
        // last page to true.
        boolean lastPage = previewPaths.get(selectedIndex) == null
                || ((String) previewPaths.get(selectedIndex)).equals("");
        gridContainer.setLastPage(lastPage);
    }

    @Override
    public final void onBackClick() {
        releaseResources();
        finish();
    }

    /**
     * Reselecting the current tab does nothing. When hasLockTheme returns false, the bar is
     * pointed back at the previous tab and selectedIndex is kept. Otherwise the grid is hidden,
     * the progress view shown and MSG_SHOW_PROGRESS posted.
     */
    @Override
    public final void onCategorySelected(int id) {
        boolean reload = id != selectedIndex;
        boolean connected = WallpaperUtils.hasLockTheme(this);
        if (reload) {
            if (connected) {
                this.selectedIndex = id;
                gridView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                handler.removeMessages(MSG_SHOW_PROGRESS);
                handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
            } else {
                titleBar.selectTab(selectedIndex);
                WallpaperUtils.showToast(this, R.string.wallpaper_network_err);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 1);
        selectedIndex = intent.getIntExtra("index", 0);
        isCategory = intent.getBooleanExtra("category", true);
        categories = (ArrayList) intent.getExtras().getSerializable("data");
        if (categories == null || categories.size() == 0) {
            finish();
            return;
        }
        setContentView(R.layout.wallpaper_online_thumb);
        setLeftText("");
        setTitleText(((WallpaperLink) categories.get(selectedIndex)).getTitle());
        if (this.isCategory) {
            hideTitleBar();
        }

        // Clearing thumbLists keeps it the same length as categories, one empty list per category.
        if (thumbLists.size() > 0) {
            thumbLists.clear();
        }
        for (int i = 0, size = categories.size(); i < size; i++) {
            ArrayList thumbs = new ArrayList();
            thumbLists.add(thumbs);
            // One Boolean instance is added to both flag lists. Boolean is immutable, so changing
            // a flag means replacing the element, not mutating shared state.
            Boolean b = new Boolean(false);
            loadedFlags.add(b);
            refreshFlags.add(b);
            String url = ((WallpaperLink) categories.get(i)).getUrl();
            previewPaths.add(url);
        }

        titleBar = (WallpaperCategoryTitleBar) findViewById(R.id.titlebar);
        titleBar.setListener(this);
        pushTitlesToTitleBar();
        if (!this.isCategory) {
            titleBar.setVisibility(View.GONE);
        }

        gridContainer = (PullToRefreshGridView) findViewById(R.id.list);
        gridView = (GridView) gridContainer.getContentView();
        thumbAdapter = new OnlineThumbAdapter(this, type);
        thumbAdapter.attachScrollListener(gridView);
        gridView.setAdapter(thumbAdapter);
        gridView.setOnItemClickListener(new ThumbItemClickListener(this));
        gridContainer.setOnLoadMoreListener(new ThumbLoadMoreListener(this));

        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        noDataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
        // Type 1 uses WallpaperUtils.threeColumnDivisor columns and any other type uses
        // twoColumnDivisor.
        gridView.setNumColumns(type == 1 ? WallpaperUtils.threeColumnDivisor
                : WallpaperUtils.twoColumnDivisor);

        // The grid stays hidden behind the progress view until the first load has run.
        gridView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);

        loadThumbsForSelection();

        // As in the preview screen, media events need a filter with the file scheme, while the
        // data-less download-success action needs a separate filter.
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentfilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentfilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentfilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentfilter.addAction(Intent.ACTION_MEDIA_SHARED);
        intentfilter.addDataScheme("file");
        registerReceiver(mediaReceiver, intentfilter);

        IntentFilter intentfilter1 = new IntentFilter();
        intentfilter1.addAction("com.vivo.launcher.action.download_success");
        registerReceiver(mediaReceiver, intentfilter1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * A restored instance always finishes at once, and any exception from super is swallowed
     * first.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        WallpaperLog.log(tag, "WallpaperOnlineThumb onRestoreInstanceState()");
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks files on return, for example after a wallpaper was downloaded or deleted in the
        // preview, and redraws the grid.
        if (WallpaperUtils.hasLockTheme(this)) {
            markDownloadedState(selectedIndex);
            thumbAdapter.notifyDataSetChanged();
        }
    }
}

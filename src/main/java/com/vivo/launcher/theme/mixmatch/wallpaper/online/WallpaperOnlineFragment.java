/*
 * A FrameLayout page that inflates a list, an empty-data view and a storage-unmounted view, then
 * fetches wallpaper lists in background tasks. The main constructor adds two fixed categories
 * built from the wallpaper_top_new and wallpaper_top_hot strings with the list and hot-list URLs,
 * then starts a LoadListThread for the hot categories. startTasks launches one FetchDataTask for
 * each category and each hot category. Gaining focus, or tapping the empty view, either shows a
 * network error toast or restarts loading, and release clears the shared PaperCache and cancels
 * the tasks.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.mixmatch.wallpaper.WallpaperLog;
import com.vivo.launcher.theme.mixmatch.wallpaper.online.cache.PaperCache;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;

import java.util.ArrayList;

public class WallpaperOnlineFragment extends FrameLayout {

    Context context = null;
    int type = 1;
    private View contentView = null;

    WallpaperPairView headerView = null;
    ListView listView = null;
    TextView emptyView = null;
    private LinearLayout unmountLayout = null;

    OnlineWallpaperRowAdapter rowAdapter = null;

    /**
     * Filled by the main constructor with two links; initHeader passes this list to the header
     * view.
     */
    ArrayList<WallpaperLink> categories = new ArrayList<WallpaperLink>();
    /**
     * Cleared by loadHotCategories before a LoadListThread is started for this fragment;
     * startTasks fetches each entry it holds at the time of the call.
     */
    ArrayList<WallpaperLink> hotCategories = new ArrayList<WallpaperLink>();

    PaperCache loader = null;
    /**
     * Each started task is added here and none is removed, so cancelTasks walks every task started
     * so far and cancels those not yet cancelled.
     */
    ArrayList<FetchDataTask> fetchTasks = new ArrayList<FetchDataTask>();

    /**
     * When false, gaining focus reloads the hot categories instead of restarting the fetch tasks.
     */
    boolean reloadOnFocus = true;

    Handler handler = new FragmentHandler(this);

    public WallpaperOnlineFragment(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        loader = PaperCache.getInstance();
        initView();
        if (categories.size() > 0)
            categories.clear();
        String name = context.getResources().getString(
                R.string.wallpaper_top_new);
        WallpaperLink w = new WallpaperLink(name, WallpaperUtils.getListUrl());
        categories.add(w);
        String nameHot = context.getResources().getString(
                R.string.wallpaper_top_hot);
        WallpaperLink wHot = new WallpaperLink(nameHot, WallpaperUtils.getHotListUrl());
        categories.add(wHot);
        loadHotCategories();
    }


    /**
     * Only inflates the views: categories stay empty and loader stays null, which release checks
     * before clearing.
     */
    public WallpaperOnlineFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent and then attached to this FrameLayout by addView below.
        contentView = LayoutInflater.from(context).inflate(
                R.layout.wallpaper_online, null);
        listView = (ListView) contentView.findViewById(R.id.list);
        listView.setDivider(null);
        emptyView = (TextView) contentView.findViewById(R.id.nodata);
        // retryListener is declared further down, but as an instance field initializer it is
        // already set when the constructor body calls initView.
        emptyView.setOnClickListener(retryListener);
        unmountLayout = (LinearLayout) contentView.findViewById(R.id.unmount_layout);
        // With storage unmounted, only the unmount layout stays visible.
        if (!WallpaperUtils.isStorageMounted()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            unmountLayout.setVisibility(View.VISIBLE);
        }
        addView(contentView);
    }

    private void loadHotCategories() {
        if (hotCategories.size() > 0) {
            hotCategories.clear();
        }
        new LoadListThread(this).start();
    }

    /**
     * Static helper that builds the header from the fragment's context, type and categories and
     * adds it above the list rows.
     */
    static void initHeader(WallpaperOnlineFragment fragment) {
        fragment.headerView = new WallpaperPairView(fragment.context, fragment.type, fragment.categories);
        fragment.listView.addHeaderView(fragment.headerView);
    }

    private void cancelTasks() {
        for (FetchDataTask aFetchTasks : fetchTasks) {
            if (!aFetchTasks.isCancelled())
                aFetchTasks.cancel(true);
        }
    }

    /**
     * Cancels earlier tasks, then runs the fixed categories first and the hot ones after; with 2
     * categories and 3 hot ones, 5 tasks are added to fetchTasks.
     */
    final void startTasks() {
        WallpaperLog.log("WallpaperOnlineFragment", "startTask size=" + hotCategories.size());
        cancelTasks();
        int size = categories.size();
        for (int i = 0; i < size; i++) {
            FetchDataTask t = new FetchDataTask(this, categories.get(i));
            t.execute("");
            fetchTasks.add(t);
        }
        int sizeHot = hotCategories.size();
        for (int i = 0; i < sizeHot; i++) {
            FetchDataTask t = new FetchDataTask(this, hotCategories.get(i));
            t.execute("");
            fetchTasks.add(t);
        }
    }

    public final void release() {
        if (loader != null)
            loader.clear();
        cancelTasks();
    }

    public final void onFragmentFocus(boolean z) {
        WallpaperLog.log("WallpaperOnlineFragment", "onFragmentFocus focus=" + z);
        if (z) {

            // Shows the network toast when there is no lock theme and storage is mounted.
            // Otherwise it reloads: it restarts tasks once the header and rowAdapter exist, or
            // it reloads hot categories when reloadOnFocus is false.
            if (!WallpaperUtils.hasLockTheme(context) && WallpaperUtils.isStorageMounted()) {
                WallpaperUtils.showToast(context, R.string.wallpaper_network_err);
            } else {
                if (reloadOnFocus) {
                    // A restart needs both the header and the row adapter; until both exist,
                    // gaining focus does nothing on this path.
                    if ((headerView != null) && (rowAdapter != null)) {
                        cancelTasks();
                        startTasks();
                    }
                } else {
                    loadHotCategories();
                }
            }
        }
    }

    /**
     * Tapping the empty view takes the same path as gaining focus.
     */
    private OnClickListener retryListener = new OnClickListener() {
        public void onClick(View v) {
            onFragmentFocus(true);
        }
    };
}

/*
 * Shows wallpaper thumbnails from two loaders: id 1 delivers the system list and id 2 the
 * downloaded list. A trailing "more" item launches the external wallpaper component. Tapping a
 * thumbnail cancels any earlier WallpaperLoadTask and starts a new one to apply the wallpaper in
 * the background. It also records the tapped position as pendingPosition, so the highlight moves
 * at once. A WallpaperChangeReceiver, registered in onCreateView and unregistered in
 * onDestroyView, re-runs refreshSelection 1.5 s after each wallpaper-change broadcast.
 * DownloadedWallpaperLoader receives this fragment as its LoaderCallback; onLoadReset and
 * onLoadFinished2 toggle refreshEnabled, which gates rebuilding the list.
 */
package com.vivo.launcher.classic.menu;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.launcher.LauncherComponents;
import com.vivo.launcher.R;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuWallpaperFragment extends BaseMenuFragment implements
        LoaderManager.LoaderCallbacks, OnItemClickListener, LoaderCallback {
    /**
     * 系统默认壁纸的列表
     */
    private List systemWallpapers;
    /**
     * 用户壁纸缓存列表
     */
    private List userWallpapers;
    /**
     * "更多"项
     */
    private View moreView;
    /**
     * 记录点击壁纸的异步Task
     */
    private WallpaperLoadTask loadTask;
    /**
     * Becomes true when the system list (loader 1) arrives; it decides whether a later user-list
     * rebuild may append the "more" item.
     */
    private boolean loaded;
    /**
     * Written by WallpaperLoadTask from pendingPosition after a successful apply, and set to 0 by
     * refreshWallpapers when an item matches the applied key.
     */
    int selectedPosition = -1;
    //点击壁纸选择
    int pendingPosition = -1;
    //是否允许刷新壁纸列表
    private boolean refreshEnabled = true;

    /**
     * 刷新壁纸选择框
     */
    final void refreshSelection() {
        // Two modes. While a tap is pending, the highlight follows the position alone, e.g.
        // pendingPosition 2 with 5 children selects only child 2, even if it is the "more" item.
        // Otherwise, each item's name is compared with the stored applied-wallpaper key.
        int count = itemsView.getChildCount();
        if (pendingPosition >= 0) {
            for (int a = 0; a < count; a++) {
                boolean selected = pendingPosition == a ? true : false;
                ((MenuItemView)itemsView.getChildAt(a)).setSelected(selected);
            }
            return;
        }
        // Once the fragment is detached there is no context for reading the stored key, so the
        // name-matching pass is skipped; the pending branch above needs no context.
        if(getActivity() == null) return;
        String applied = WallpaperUtils.getApplyWall(getActivity());
        for (int a = 0; a < count; a++) {
            MenuItemView mv = (MenuItemView) itemsView.getChildAt(a);
            // The "more" item has no WallpaperItem tag, so it keeps whatever selected state it
            // already has.
            if (mv == moreView) {
                continue;
            }
            WallpaperItem item = (WallpaperItem) mv.getTag();
            boolean selected;
            // A null or empty applied key, or an untagged item, leaves the item unselected.
            if (applied == null || item == null || applied.equals("")) {
                selected = false;
            } else {
                selected = applied.equals(item.name) ? true : false;
            }
            mv.setSelected(selected);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        emptyView.setText(R.string.theme_unavailable_hint);
        itemsView.setItemClickListener(this);
        loadingView.setVisibility(View.VISIBLE);
        loaded = false;
        // Both loaders start together and may finish in either order; onLoadFinished handles each
        // id separately.
        getLoaderManager().initLoader(1, null, this);
        getLoaderManager().initLoader(2, null, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Id 1 gives the system list; any other id gives the downloaded-wallpaper loader, which
        // also reports to this fragment through LoaderCallback.
        if (id == 1) {
            return new WallpaperLoader(getActivity());
        }
        return new DownloadedWallpaperLoader(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The "more" item is built before the layout is inflated, so it already exists when either
        // loader finishes and calls refreshWallpapers.
        MenuItemView moreItem = this.createItemView(getActivity(), R.layout.menu_item_view);
        moreItem.setIconScaleType(ImageView.ScaleType.CENTER_INSIDE);
        moreItem.setIconResource(R.drawable.menu_item_more);
        moreItem.setTitleResource(R.string.menu_item_more);
        moreItem.setTitleVisible(false);
        moreView = moreItem;
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This registration is paired with the unregisterReceiver in onDestroyView; both must
        // change together, or the receiver leaks or unregistering throws.
        getActivity().registerReceiver(wallpaperReceiver, intentFilter);
        return inflater.inflate(R.layout.menu_wallpaper_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        moreView = null;
        getActivity().unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        List wallpapers = (List) data;
        Log.d("vivoLauncher.MenuWallpaper", "on load finish..."
                + "size=" + (wallpapers != null ? wallpapers.size() : "null")
                + ", loader id=" + loader.getId());
        // The loading view is hidden as soon as either loader reports, even if the other is still
        // running.
        loadingView.setVisibility(View.GONE);
        switch (loader.getId()) {
        case 1:
            systemWallpapers = wallpapers;
            loaded = true;
            refreshWallpapers(true);
            break;
        case 2:
            userWallpapers = wallpapers;
            refreshWallpapers(loaded);
            break;
        }
    }

    /**
     * 把所有的壁纸资源刷新到列表中
     *
     * @param showMore
     *            是否有更多入口
     */
    private void refreshWallpapers(boolean showMore) {
        Log.d("vivoLauncher.MenuWallpaper", "Menu Wallpaper, notify data change");
        // The list is rebuilt from scratch on each call. While refresh is disabled, or external
        // storage is not mounted, it stays empty behind the empty view.
        itemsView.removeAllViews();
        if (!refreshEnabled || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        String applied = WallpaperUtils.getApplyWall(getActivity());
        if (systemWallpapers != null) {
            // Iterates over a copy of the loader's list.
            List items = new ArrayList(systemWallpapers);
            for (int a = 0, count = items.size(); a < count; a++) {
                // System items are added before user items. onItemClick depends on this order to
                // map a position back to the right list.
                WallpaperItem item = (WallpaperItem) items.get(a);
                MenuItemView menuItemView = this.createItemView(getActivity(),
                        R.layout.menu_wallpaper_item_view);
                menuItemView.setTag(item);
                menuItemView.setIconBitmap(item.bitmap);
                menuItemView.setTitle(item.name);
                menuItemView.setTitleVisible(false);
                boolean selected = false;
                if (applied != null && !applied.equals("")) {
                    if (applied.equals(item.name)) {
                        selected = true;
                    }
                }
                menuItemView.setSelected(selected);
                if (selected) {
                    selectedPosition = 0;
                }
                itemsView.addView(menuItemView);
            }

        }

        if (userWallpapers != null) {
            // User wallpapers follow the system ones, so their positions start at
            // systemWallpapers.size().
            List items = new ArrayList(userWallpapers);
            for (int a = 0, count = items.size(); a < count; a++) {
                WallpaperItem item = (WallpaperItem) items.get(a);
                MenuItemView menuItemView = this.createItemView(getActivity(),
                        R.layout.menu_wallpaper_item_view);
                menuItemView.setTag(item);
                menuItemView.setIconBitmap(item.bitmap);
                menuItemView.setTitle(item.name);
                menuItemView.setTitleVisible(false);
                boolean selected = false;
                if (applied != null && !applied.equals("")) {
                    if (applied.equals(item.name)) {
                        selected = true;
                    }
                }
                menuItemView.setSelected(selected);
                if (selected) {
                    selectedPosition = 0;
                }
                itemsView.addView(menuItemView);
            }
        }

        if (showMore) {
            // "more" is always last, at position system count + user count.
            itemsView.addView(moreView);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        Log.d("vivoLauncher.MenuWallpaper", "on loader reset");
        itemsView.removeAllViews();
        // A reset clears the views and re-enables refreshing, so the next delivered list is shown.
        refreshEnabled = true;
    }

    /**
     * 点击回调
     */
    @Override
    public final void onItemClick(View v, int position) {
        // The "more" item opens the wallpaper component with extra "type" = 2; a failed launch is
        // only logged.
        if (v == moreView) {
            Intent intent = new Intent();
            intent.setComponent(LauncherComponents.WALLPAPER_COMPONENT);
            intent.putExtra("type", 2);
            try {
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            // A context for the theme package is handed to WallpaperLoadTask. If that package is
            // missing, this throws, the catch below logs it, and no wallpaper is applied.
            Context context = getActivity().createPackageContext(LauncherComponents.THEME_TAB_COMPONENT.getPackageName(),
                    Context.CONTEXT_IGNORE_SECURITY);

            // Maps a position to its source list. Example: with 3 system wallpapers, position 1 is
            // system item 1, and position 4 is user item 4 − 3 = 1.
            int size = systemWallpapers != null ? systemWallpapers.size() : 0;
            WallpaperItem item = position < size ? (WallpaperItem) systemWallpapers.get(position)
                    : (WallpaperItem) userWallpapers.get(position - size);
            // An earlier task still running is cancelled before the new one starts, so the latest
            // tap is the one being applied.
            if (this.loadTask != null) {
                if (!this.loadTask.isCancelled()) {
                    this.loadTask.cancel(true);
                }
            }
            this.loadTask = new WallpaperLoadTask(this, context, item);
            this.loadTask.execute(new Integer[] { 0 });

            // 刷新选择框（只需要改pending即可）
            this.pendingPosition = position;
            refreshSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the fragment; registered and unregistered with the view lifecycle in
     * onCreateView and onDestroyView.
     */
    private BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver(this);

    @Override
    public final void onLoadReset() {
        // Called by DownloadedWallpaperLoader through LoaderCallback; while refreshEnabled is
        // false, refreshWallpapers shows only the empty view.
        this.refreshEnabled = false;
    }

    @Override
    public final void onLoadFinished2() {
        // Re-enables list rebuilding once the downloaded loader signals it has finished.
        this.refreshEnabled = true;
    }
}

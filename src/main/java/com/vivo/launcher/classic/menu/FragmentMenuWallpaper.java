/*
 * Shows wallpaper thumbnails in a menu row, filled by two independent loaders: id 1 for built-in
 * wallpapers and id 2 for theme wallpapers. Whenever either loader delivers, refreshItems rebuilds
 * the row. Built-in items come first, then theme items, then an optional more tile. Items whose
 * path equals the current system wallpaper path are checked. A click on a wallpaper starts an
 * ApplyWallpaperTask and records the clicked position as pendingPosition, which updateSelection
 * checks ahead of any path match. A broadcast receiver for wallpaper changes lives from
 * onCreateView to onDestroyView.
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

import com.vivo.launcher.R;
import com.vivo.launcher.LauncherComponents;
import com.vivo.launcher.theme.mixmatch.wallpaper.helper.WallpaperInfoHelper;

import java.util.ArrayList;
import java.util.List;

public class FragmentMenuWallpaper extends FragmentMenu implements LoaderManager.LoaderCallbacks, UpdatesToggle, OnItemClickListener {
    /**
     * Built-in wallpapers from loader 1; their items sit first in the row, so this list's size is
     * the offset that maps a clicked position onto themeWallpapers.
     */
    private List localWallpapers;
    /**
     * Theme wallpapers from loader 2, placed after the built-in ones.
     */
    private List themeWallpapers;
    /**
     * More tile built in onCreateView and kept outside the row, so refreshItems can re-append it
     * after clearing the container.
     */
    private View moreView;
    /**
     * Reset in onActivityCreated and set only when loader 1 delivers; decides whether a
     * theme-loader refresh may append the more tile.
     */
    private boolean localLoaded;
    /**
     * Latest apply task; a new click asks it to cancel before replacing it.
     */
    private ApplyWallpaperTask applyTask;
    // 列表中含当前系统壁纸时置为 0
    int selectedIndex = -1;
    // 被用户选择的， 待改变的壁纸项， 但目前正在异步加载壁纸
    int pendingPosition = -1;
    /**
     * When false, refreshItems shows the empty view instead of items; changed by disableUpdates,
     * enableUpdates and onLoaderReset.
     */
    private boolean updatesEnabled = true;
    private BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver(this);

    /**
     * Clears the container and rebuilds it from both list fields, so whichever loader finishes
     * redraws everything loaded so far.
     */
    private void refreshItems(boolean showMore) {
        Log.d("vivoLauncher.MenuWallpaper", "Menu Wallpaper, notify data change");
        itemContainer.removeAllViews();
        // Items are built only while updates are on and external storage is mounted; otherwise the
        // cleared row stays empty and the hint shows (8 is GONE, 0 is VISIBLE).
        if (updatesEnabled && Environment.getExternalStorageState().equals("mounted")) {
            emptyView.setVisibility(8);
            String systemWallpaperPath = WallpaperInfoHelper.getCurrentWallpaperPath(getActivity());
            MenuItemView item;
            WallpaperItem wallpaper;
            boolean selected;
            if (this.localWallpapers != null) {
                // Iterates over a snapshot copy of the field's list.
                List list = new ArrayList(this.localWallpapers);
                for (int i = 0, size = list.size(); i < size; i++) {
                    wallpaper = (WallpaperItem) list.get(i);
                    item = createItemView(getActivity(), R.layout.menu_wallpaper_item_view);
                    item.setTag(wallpaper);
                    item.setIcon(wallpaper.thumbnail);
                    item.setLabelVisible(false);
                    // Checked only if the current path is non-null, non-empty and equal to this
                    // item's path: a current path equal to the item's path checks it, an empty
                    // current path checks nothing.
                    selected = systemWallpaperPath != null &&
                            !systemWallpaperPath.equals("") &&
                            systemWallpaperPath.equals(wallpaper.path);
                    item.setSelected(selected);
                    if (selected) {
                        // Any match sets 0 whatever the item's position, and nothing here sets it
                        // back to -1.
                        selectedIndex = 0;
                    }
                    itemContainer.addView(item);
                }
            }
            if (this.themeWallpapers != null) {
                List list = new ArrayList(this.themeWallpapers);
                for (int i = 0, size = list.size(); i < size; i++) {
                    wallpaper = (WallpaperItem) list.get(i);
                    item = createItemView(getActivity(), R.layout.menu_wallpaper_item_view);
                    item.setTag(wallpaper);
                    item.setIcon(wallpaper.thumbnail);
                    item.setLabelVisible(false);
                    selected = systemWallpaperPath != null &&
                            !systemWallpaperPath.equals("") &&
                            systemWallpaperPath.equals(wallpaper.path);
                    item.setSelected(selected);
                    if (selected) {
                        selectedIndex = 0;
                    }
                    itemContainer.addView(item);
                }
            }
            // The more tile goes last, so child indexes line up with the positions onItemClick
            // maps onto the two lists.
            if (showMore) {
                itemContainer.addView(this.moreView);
            }
        } else {
            emptyView.setVisibility(0);
        }
    }

    /**
     * Re-applies check marks on the existing children without rebuilding them.
     */
    final void updateSelection() {
        int i;
        int childCount = itemContainer.getChildCount();
        // 用户点击、仍在异步应用中的壁纸项优先显示为选中，
        // 覆盖按系统壁纸路径匹配得到的结果
        if (this.pendingPosition >= 0) {
            // Each child index is compared with the clicked position, so every other child, the
            // more tile included, is unchecked.
            for (i = 0; i < childCount; i++) {
                boolean selected = this.pendingPosition == i;
                ((MenuItemView) itemContainer.getChildAt(i)).setSelected(selected);
            }
        } else if (getActivity() != null) {
            // 系统壁纸路径
            String systemWallpaperPath = WallpaperInfoHelper.getCurrentWallpaperPath(getActivity());
            for (i = 0; i < childCount; i++) {
                MenuItemView item = (MenuItemView) itemContainer.getChildAt(i);
                // The more tile carries no wallpaper tag and is left untouched in this branch.
                if (item != this.moreView) {
                    WallpaperItem wallpaper = (WallpaperItem) item.getTag();
                    boolean selected = systemWallpaperPath != null &&
                            wallpaper != null && !systemWallpaperPath.equals("") &&
                            systemWallpaperPath.equals(wallpaper.path);

                    item.setSelected(selected);
                }
            }
        }
    }

    @Override
    public final void enableUpdates() {
        this.updatesEnabled = true;
    }

    @Override
    public final void onItemClick(View view, int position) {
        if (view == this.moreView) {
            // 打开更多壁纸
            Intent intent = new Intent();
            intent.setComponent(LauncherComponents.WALLPAPER_COMPONENT);
            intent.putExtra("type", 2);
            try {
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // 创建主题应用的context
                Context context = getActivity().createPackageContext(LauncherComponents.THEME_TAB_COMPONENT.getPackageName(), 2);
                WallpaperItem item;
                // Positions below the built-in count index localWallpapers; the rest index
                // themeWallpapers after subtracting it. With 3 built-in and 4 theme items,
                // position 5 maps to theme index 2. With no built-in list the size is 0, so every
                // position goes to the theme list.
                int size = this.localWallpapers != null ? this.localWallpapers.size() : 0;
                if (position < size) {
                    item = (WallpaperItem) this.localWallpapers.get(position);
                } else {
                    item = (WallpaperItem) this.themeWallpapers.get(position - size);
                }
                // 取消之前的应用壁纸的异步任务
                if (this.applyTask != null && !this.applyTask.isCancelled()) {
                    this.applyTask.cancel(true);
                }
                // 启动新的应用壁纸异步任务
                this.applyTask = new ApplyWallpaperTask(this, context, item);
                this.applyTask.execute(new Integer[]{Integer.valueOf(0)});
                // 记录用户选择的项目index
                this.pendingPosition = position;
                // 更新对勾位置
                updateSelection();
            } catch (Exception e) {
                // A failure before the pendingPosition assignment, such as the theme package
                // lookup throwing, lands here and leaves pendingPosition and the check marks as
                // they were.
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void disableUpdates() {
        this.updatesEnabled = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hint shown by refreshItems when storage is not mounted or updates are off.
        this.emptyView.setText(R.string.theme_unavailable_hint);
        this.itemContainer.setOnItemClickListener(this);
        // The spinner stays until the first loader to finish calls onLoadFinished.
        this.progressView.setVisibility(View.VISIBLE);
        // 自带壁纸加载完成了才显示更多
        this.localLoaded = false;
        // Ids 1 and 2 must match onCreateLoader and the switch in onLoadFinished; the two loaders
        // may finish in either order.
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
    public Loader onCreateLoader(int loaderId, Bundle args) {
        // Any id other than 1 gets the theme loader.
        if (loaderId == 1) {
            // 自带壁纸
            return new BuiltinWallpaperLoader(getActivity());
        }
        // 主题壁纸
        return new ThemeWallpaperLoader(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MenuItemView item = createItemView(getActivity(), R.layout.menu_item_view);
        item.setIconScaleType(ImageView.ScaleType.CENTER_INSIDE);
        item.setIconResource(R.drawable.menu_item_more);
        item.setLabelResource(R.string.menu_item_more);
        item.setLabelVisible(false);
        this.moreView = item;
        // This receiver is unregistered in onDestroyView, pairing one registration with each view
        // lifecycle.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // 监听系统壁纸变化
        getActivity().registerReceiver(this.wallpaperReceiver, intentFilter);
        return inflater.inflate(R.layout.menu_wallpaper_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.moreView = null;
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // data : List<WallpaperItem>
        Loader wallpaperLoader = loader;
        boolean showMore;
        List<WallpaperItem> result = (List<WallpaperItem>) data;
        Log.d("vivoLauncher.MenuWallpaper", "on load finish..." +
                "size=" + (result != null ? Integer.valueOf(result.size()) : "null") + ", loader id=" +
                wallpaperLoader.getId());
        // 隐藏加载进度
        this.progressView.setVisibility(View.GONE);
        // 这个switch跟上面loader对应
        switch (wallpaperLoader.getId()) {
            // The built-in result always brings the more tile. If the theme loader finished first,
            // the row held only theme items; once built-in arrives it becomes built-in, theme,
            // then the tile.
            case 1:
                this.localWallpapers = result;
                this.localLoaded = true;
                // 自带壁纸加载完成，这时候主题壁纸可能加载完或者没加载完，所以要显示更多图标
                showMore = true;
                refreshItems(showMore);
                break;
            // The theme result shows the tile only if built-in wallpapers already arrived.
            case 2:
                this.themeWallpapers = result;
                // 主题壁纸加载完成, 更多图标的显示就要看自带壁纸加载完成了没
                showMore = this.localLoaded;
                refreshItems(showMore);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        Log.d("vivoLauncher.MenuWallpaper", "on loader reset");
        // Clears the row and turns updates back on; the list fields keep their last results.
        this.itemContainer.removeAllViews();
        this.updatesEnabled = true;
    }
}

/*
 * Lists panel widgets from WidgetRegistry in a paged view, sorted with WidgetInfoComparator and
 * followed by a tile for system widgets. A click on a widget passes its icon view, preview and a
 * new PendingWidgetInfo to the paged view. A long click starts a drag, and the system tile calls
 * pickSystemWidget. onViewCreated sets up the paged view and registers it with the launcher model
 * as both a widget and a package observer. onDestroyView undoes both steps. onCreateView must run
 * first, since it sets launcher and moreView, which onViewCreated and populateItems read.
 */
package com.vivo.launcher.classic.menu;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.launcher.Launcher;
import com.vivo.launcher.ModelObservable;
import com.vivo.launcher.PackageUpdateListener;
import com.vivo.launcher.R;
import com.vivo.launcher.ThemeInfo;
import com.vivo.launcher.ThemeResources;
import com.vivo.launcher.WidgetUpdateListener;
import com.vivo.launcher.classic.AppWidgetPagedItemsView;
import com.vivo.launcher.classic.ClassicLauncher;
import com.vivo.launcher.classic.WidgetItemInfo;
import com.vivo.launcher.model.WidgetRegistry;
import com.vivo.launcher.spirit.PendingWidgetInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FragmentMenuWidget extends FragmentMenu implements MenuItemLongClickListener, OnItemClickListener {
    /**
     * Static, replaced from WidgetRegistry each time a view is created.
     */
    private static HashSet widgetSet = null;
    /**
     * Registry map whose values, not keys, become the listed items.
     */
    private HashMap widgetItems = null;
    // 最大预览尺寸
    private int[] previewSize = new int[2];
    private Drawable defaultBackground;
    private AppWidgetPagedItemsView itemsView;
    /**
     * Set to true by the only constructor.
     */
    private final boolean showAllItems;
    private Launcher launcher;
    private View moreView;

    public FragmentMenuWidget() {
        this.showAllItems = true;
    }

    /**
     * A null or empty list shows the empty view and returns before the system tile is added, so
     * the page is left blank.
     */
    private void populateItems(List widgetList) {
        this.itemsView.removeAllViews();
        if (widgetList == null || widgetList.size() <= 0) {
            this.emptyView.setVisibility(View.VISIBLE);
            return;
        }
        this.emptyView.setVisibility(View.GONE);
        Resources res = this.launcher.getResources();
        ((ClassicLauncher) this.launcher.getLauncherImpl()).updateWidgetInfo();
        Iterator iterator = widgetList.iterator();
        while (iterator.hasNext()) {
            WidgetItemInfo widgetInfo = (WidgetItemInfo) iterator.next();
            String currentTheme = ThemeInfo.getCurrentTheme();
            // && binds tighter than ||, so a widget is shown when the theme is known (non-null and
            // not "unknown") or when it is marked visible in all themes.
            if (currentTheme != null && !currentTheme.equals("unknown") || widgetInfo.visibleInAllThemes) {
                String resourceName = widgetInfo.labelName.toString();
                // widget item view
                MenuItemView item = createItemView(this.launcher, R.layout.menu_item_view);
                // getIdentifier gets no type or package here, so labelName must be a fully
                // qualified resource name; an unresolved name gives id 0, and getString then
                // throws.
                String label = res.getString(res.getIdentifier(resourceName, null, null));
                item.setLabel(label);
                item.setSelected(false);
                Bitmap preview = widgetInfo.preview;
                // Without a preview the item keeps the icon from its layout.
                if (preview != null) {
                    item.setIcon(preview);
                }
                item.setTag(widgetInfo);
                this.itemsView.addView(item);
            }
        }
        // The system tile always goes after the shown widgets.
        this.itemsView.addView(this.moreView);
        // 恢复当前页
        if (this.itemsView.getCurrentPage() >= 0) {
            // Re-applies the page index that was current before the rebuild.
            this.itemsView.setCurrentPage(this.itemsView.getCurrentPage());
        }
    }

    @Override
    public void onItemClick(View item, int position) {
        if (item == this.moreView) {
            ((ClassicLauncher) this.launcher.getLauncherImpl()).pickSystemWidget();
            return;
        }
        WidgetItemInfo widgetInfo = (WidgetItemInfo) item.getTag();
        if (widgetInfo != null) {
            // Widgets without a preview are ignored on click.
            Bitmap icon = widgetInfo.preview;
            if (icon != null) {
                View v;
                // For a MenuItemView only its icon view is passed on, not the whole cell.
                if (item instanceof MenuItemView) {
                    v = ((MenuItemView) item).getIconView();
                } else {
                    v = item;
                }
                this.itemsView.handleItemClick(v, icon, new PendingWidgetInfo(widgetInfo));
            }
        }
    }

    @Override
    public boolean onItemLongClick(View item) {
        // Returns whether the paged view began a drag; the system tile has no tag, so a long press
        // on it returns false.
        boolean startOfLongDrag = false;
        WidgetItemInfo widgetInfo = (WidgetItemInfo) item.getTag();
        if (widgetInfo != null) {
            startOfLongDrag = this.itemsView.startDrag(item, widgetInfo.preview, new PendingWidgetInfo(widgetInfo));
        }
        return startOfLongDrag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d("vivoLauncher.FragmentMenuWidget", "onActivityCreated...");
        super.onActivityCreated(savedInstanceState);
        this.itemsView.setItemClickListener((OnItemClickListener) this);
        this.itemsView.setOnItemLongClickListener((MenuItemLongClickListener) this);
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d("vivoLauncher.FragmentMenuWidget", "onAttach...");
        super.onAttach(activity);
        Resources resources = activity.getResources();
        // 图标背景
        this.defaultBackground = ThemeResources.loadDrawable(activity.getApplicationContext(), "/data/data/com.vivo.launcher/theme/launcher/icon_bg_one.png");
        if (this.defaultBackground == null) {
            this.defaultBackground = resources.getDrawable(R.drawable.icon_bg_one);
        }
        // Maximum preview width at index 0 and height at index 1, in pixels.
        this.previewSize[0] = resources.getDimensionPixelSize(R.dimen.menu_item_preview_max_width);
        this.previewSize[1] = resources.getDimensionPixelSize(R.dimen.menu_item_preview_max_height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("vivoLauncher.FragmentMenuWidget", "onCreateView...");
        this.launcher = (Launcher) getActivity();
        MenuItemView item = createItemView(getActivity(), R.layout.menu_item_view);
        item.setIconScaleType(ImageView.ScaleType.CENTER_INSIDE);
        item.setIconResource(R.drawable.menu_item_more);
        item.setLabelResource(R.string.menu_item_system_widget);
        item.setLabelVisible(true);
        this.moreView = item;
        return inflater.inflate(R.layout.menu_widget_layout, container, false);
    }

    @Override
    public void onDestroy() {
        Log.d("vivoLauncher.FragmentMenuWidget", "onDestroy...");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Log.d("vivoLauncher.FragmentMenuWidget", "onDestroyView...destory items view setup");
        super.onDestroyView();
        // Detaches the paged view, then unregisters the same two observer roles registered in
        // onViewCreated before dropping the references.
        this.itemsView.setup((ClassicLauncher) null, (FragmentMenuWidget) null);
        ModelObservable model = this.launcher.getModel();
        model.unregisterObserver((WidgetUpdateListener) this.itemsView);
        model.unregisterObserver((PackageUpdateListener) this.itemsView);
        this.itemsView = null;
        this.moreView = null;
    }

    @Override
    public void onDetach() {
        Log.d("vivoLauncher.FragmentMenuWidget", "onDetach...");
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("vivoLauncher.FragmentMenuWidget", "onViewCreated...");
        ClassicLauncher classicLauncher = (ClassicLauncher) this.launcher.getLauncherImpl();
        // 见 menu_widget_layout.xml
        this.itemsView = (AppWidgetPagedItemsView) view.findViewById(R.id.menu_items_view);
        this.itemsView.setup(classicLauncher, this);
        ModelObservable model = classicLauncher.getLauncherModel();
        // 加到observable的列表中
        model.registerObserver((WidgetUpdateListener) this.itemsView);
        model.registerObserver((PackageUpdateListener) this.itemsView);
        widgetSet = WidgetRegistry.getWidgetsNeedCheck();
        widgetItems = WidgetRegistry.getPanelWidgets();
        // HashMap iteration order is not defined, so the values are copied out and sorted to give
        // a fixed display order.
        final ArrayList<WidgetItemInfo> widgetList = new ArrayList<WidgetItemInfo>();
        final Set<Map.Entry> set = widgetItems.entrySet();
        for (Map.Entry entry : set) {
            widgetList.add((WidgetItemInfo) entry.getValue());
        }
        Collections.sort(widgetList, new WidgetInfoComparator(this));
        populateItems(widgetList);
    }

    public static void prepareStatics() {
    }

    public static void releaseStatics() {
    }
}

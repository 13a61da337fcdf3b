/*
 * Lists preconfigured widgets from LauncherPreconfigParser, sorted with MenuItemComparator, in an
 * AppWidgetPagedItemsView, followed by a "more" item that opens the widget picker. onViewCreated
 * attaches the paged view to the current ClassicLauncherFragment and registers it as a drop target
 * and drag listener. onDestroyView undoes both before dropping the view reference. A tap on a
 * widget with a preview image adds it through addWidgetAt, and a long press starts a drag of it.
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
import com.vivo.launcher.R;
import com.vivo.launcher.ThemedIconUtilities;
import com.vivo.launcher.DragController;
import com.vivo.launcher.DragEventListener;
import com.vivo.launcher.DropTarget;
import com.vivo.launcher.classic.AppItemInfo;
import com.vivo.launcher.classic.AppWidgetPagedItemsView;
import com.vivo.launcher.classic.ClassicLauncherFragment;
import com.vivo.launcher.model.LauncherPreconfigParser;
import com.vivo.launcher.spirit.CustomWidgetInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MenuWidgetFragment extends BaseMenuFragment implements
        OnItemLongClickListener, OnItemClickListener {
    /**
     * Filled from LauncherPreconfigParser.getOrderWidgetMap in onViewCreated; only its AppItemInfo
     * values are displayed.
     */
    private HashMap widgetMap;
    private Drawable background;
    private View moreView;
    private AppWidgetPagedItemsView widgetItemsView;
    private Launcher launcher;
    /**
     * Static, so every instance shares it; it is replaced on each onViewCreated.
     */
    private static HashSet widgetSet = new HashSet();
    /**
     * Holds the maximum preview width at index 0 and height at index 1, read from dimensions in
     * onAttach.
     */
    private int[] previewSize;
    private final boolean enabled;

    public static void init() {
    }

    public static void release() {
    }

    public MenuWidgetFragment() {
        enabled = true;
        this.widgetMap = null;
        this.previewSize = new int[2];
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d("vivoLauncher.FragmentMenuWidget", "onActivityCreated...");
        super.onActivityCreated(savedInstanceState);
        widgetItemsView.setItemClickListener(this);
        widgetItemsView.acceptsDrag(this);
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d("vivoLauncher.FragmentMenuWidget", "onAttach...");
        super.onAttach(activity);

        Resources res = activity.getResources();
        // A themed background file is preferred. The bundled icon_bg_one drawable is used when the
        // file cannot be loaded, i.e. the call returns null.
        this.background = ThemedIconUtilities.loadDrawableFromFile(activity.getApplicationContext(),
                "/data/data/com.vivo.launcher/theme/launcher/icon_bg_one.png");
        if (background == null) {
            this.background = res.getDrawable(R.drawable.icon_bg_one);
        }
        previewSize[0] = res.getDimensionPixelSize(R.dimen.menu_item_preview_max_width);
        previewSize[1] = res.getDimensionPixelSize(R.dimen.menu_item_preview_max_height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("vivoLauncher.FragmentMenuWidget", "onCreateView...");
        // The activity must be a Launcher; onViewCreated, showWidgets, onItemClick and
        // onDestroyView all use this cached reference.
        launcher = (Launcher) getActivity();
        MenuItemView moreItem = this
                .createItemView(getActivity(), R.layout.menu_item_view);
        moreItem.setIconScaleType(ImageView.ScaleType.CENTER_INSIDE);
        moreItem.setIconResource(R.drawable.menu_item_more);
        moreItem.setTitleResource(R.string.menu_item_system_widget);
        moreItem.setTitleVisible(true);
        moreView = moreItem;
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
        // Reverses the attach in onViewCreated; afterwards the paged view is unregistered from
        // drag handling and released.
        this.widgetItemsView.attach(null, null);
        DragController controller = this.launcher.getDragController();
        controller.removeDropTarget((DropTarget) widgetItemsView);
        controller.removeDragListener((DragEventListener) widgetItemsView);
        // Nulling these means that, after onDestroyView, the fields hold no reference to the
        // destroyed view or the "more" item.
        this.widgetItemsView = null;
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
        // This method requires ClassicLauncherFragment to be the current fragment.
        ClassicLauncherFragment fragment = (ClassicLauncherFragment) this.launcher.getCurrentFragment();
        this.widgetItemsView = (AppWidgetPagedItemsView) view.findViewById(R.id.menu_items_view);
        // The paged view is attached to the launcher fragment and this fragment before it is
        // registered for drag and drop.
        this.widgetItemsView.attach(fragment, this);
        // 添加拖放监听
        DragController controller = fragment.getDragController();
        controller.addDropTarget(widgetItemsView);
        controller.addDragListener(widgetItemsView);
        // 初始化
        widgetSet = LauncherPreconfigParser.getMultiWidgetKeys();
        widgetMap = LauncherPreconfigParser.getOrderWidgetMap();
        HashMap map = this.widgetMap;
        ArrayList items = new ArrayList();
        // Only the map's values are collected; their display order comes from the sort below, not
        // from map iteration.
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            AppItemInfo item = (AppItemInfo) entry.getValue();
            items.add(item);
        }
        Collections.sort(items, new MenuItemComparator(this));
        showWidgets(items);
    }

    /**
     * 显示所有widget
     *
     * @param list
     */
    private void showWidgets(List list) {
        // The list is rebuilt from scratch. With a null or empty list, only the empty view shows,
        // and no "more" item is added.
        this.widgetItemsView.removeAllViews();
        if (list == null || list.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        final Resources resources = launcher.getResources();
        ((ClassicLauncherFragment) launcher.getCurrentFragment()).getInnerWidgetIds();
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            AppItemInfo item = (AppItemInfo) iterator.next();
            MenuItemView menuItemView = this.createItemView(launcher, R.layout.menu_item_view);
            // item.title holds a resource name resolved with getIdentifier and no type or package,
            // so it must be fully qualified ("package:type/name"). If the name is unknown,
            // getIdentifier yields 0 and getString throws Resources.NotFoundException.
            menuItemView.setTitle(resources.getString(resources.getIdentifier(item.title.toString(), null, null)));
            menuItemView.setSelected(false);
            Bitmap preview = item.previewImage;
            // Widgets without a preview keep the layout's default icon; onItemClick ignores them.
            if (preview != null) {
                menuItemView.setIconBitmap(preview);
            }
            menuItemView.setTag(item);
            this.widgetItemsView.addView(menuItemView);
        }
        // 添加更多按钮
        this.widgetItemsView.addView(this.moreView);
        // Re-snaps to the current page so the rebuilt pages line up with the page shown before.
        if (this.widgetItemsView.getCurrentPage() >= 0) {
            this.widgetItemsView.snapToPage(this.widgetItemsView.getCurrentPage());
        }
    }

    @Override
    public final boolean onItemLongClick(View v) {
        // The "more" item has no tag, so a long press on it returns false and starts no drag.
        // Otherwise, the result is whether startWidgetDrag began a drag.
        AppItemInfo item = (AppItemInfo) v.getTag();
        boolean loaded = false;
        if (item != null) {
            CustomWidgetInfo app = new CustomWidgetInfo(item);
            loaded = this.widgetItemsView.startWidgetDrag(v, item.previewImage, app);
        }
        return loaded;
    }

    @Override
    public final void onItemClick(View v, int position) {
        // "more" opens the widget picker on the current ClassicLauncherFragment. Other items are
        // added only when they have a tag and a preview image.
        if (v == moreView) {
            ClassicLauncherFragment launcher = (ClassicLauncherFragment) this.launcher.getCurrentFragment();
            launcher.openWidgetPicker();
        } else {
            AppItemInfo item = (AppItemInfo) v.getTag();
            if (item != null) {
                Bitmap image = item.previewImage;
                if (image != null) {
                    View view = v;
                    if (v instanceof MenuItemView) {
                        // For a MenuItemView, its icon child rather than the whole item is passed
                        // to addWidgetAt as the source view.
                        view = ((MenuItemView)v).getIcon();
                    }
                    CustomWidgetInfo t = new CustomWidgetInfo(item);
                    this.widgetItemsView.addWidgetAt(view, image, t);
                }
            }
        }
    }
}

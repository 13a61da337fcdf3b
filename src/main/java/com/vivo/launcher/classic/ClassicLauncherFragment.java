package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.vivo.launcher.DeleteDropTarget;
import com.vivo.launcher.DragController;
import com.vivo.launcher.DragEventListener;
import com.vivo.launcher.DragLayer;
import com.vivo.launcher.DragObject;
import com.vivo.launcher.ItemDropCallback;
import com.vivo.launcher.Launcher;
import com.vivo.launcher.LauncherFragment;
import com.vivo.launcher.R;
import com.vivo.launcher.ThemedIconUtilities;
import com.vivo.launcher.classic.colorwheel.ColorMatchTask;
import com.vivo.launcher.classic.colorwheel.ColorTheme;
import com.vivo.launcher.classic.colorwheel.ColorWheelLayout;
import com.vivo.launcher.classic.colorwheel.ColorWheelPagedView;
import com.vivo.launcher.classic.menu.FragmentMenuTheme;
import com.vivo.launcher.classic.menu.MenuMainFragment;
import com.vivo.launcher.classic.menu.MenuScrollEffectFragment;
import com.vivo.launcher.classic.menu.MenuWallpaperFragment;
import com.vivo.launcher.classic.menu.MenuWidgetFragment;
import com.vivo.launcher.classic.menu.TabMenuHost;
import com.vivo.launcher.model.LauncherModel;
import com.vivo.launcher.spirit.AppWidgetItemInfo;
import com.vivo.launcher.spirit.CustomWidgetInfo;
import com.vivo.launcher.spirit.DownloadAppIcon;
import com.vivo.launcher.spirit.DownloadInfo;
import com.vivo.launcher.spirit.InnerWidgetHostView;
import com.vivo.launcher.spirit.ItemInfo;
import com.vivo.launcher.spirit.LauncherAppWidgetHostView;
import com.vivo.launcher.spirit.ResourceAppItem;
import com.vivo.launcher.spirit.ShortcutIcon;
import com.vivo.launcher.spirit.ShortcutInfo;
import com.vivo.launcher.spirit.UserFolderIcon;
import com.vivo.launcher.spirit.UserFolderInfo;
import com.vivo.launcher.widget.BBKCountIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The classic home screen fragment: pages of icons and widgets (Workspace), the dock
 * (ShortcutAppZone2), the page indicator, the open-folder layer and the tab menu. The Launcher
 * activity forwards the model's binds to it while it is the current fragment.
 */
public final class ClassicLauncherFragment extends LauncherFragment implements ClassicController, View.OnLongClickListener,
        View.OnClickListener, View.OnTouchListener, UserFolderLayer.StateListener, DragEventListener {
    static final int APPWIDGET_HOST_ID = 1024;
    private static ClassicLauncherFragment current;

    Workspace workspace;
    ShortcutAppZone2 shortcutAppZone;
    View dockBar;
    UserFolderLayer userFolderLayer;
    ColorWheelLayout colorWheelLayout;
    View wallpaperPreview;
    BBKCountIndicator workspaceIndicator;
    TabMenuHost menuHost;
    AnimatorSet stateAnimator;
    AppWidgetHost appWidgetHost;
    Launcher application;
    SharedPreferences thumbnailPrefs;
    final HashMap widgetViewInfos = new HashMap();
    ItemInfo pendingItem;
    boolean panelSwapped;
    boolean widgetRemoving;
    boolean destroyed;
    DragController dragController;
    WorkspacePreview workspacePreview;
    Runnable preDrawRunnable;
    private View root;
    private boolean workspaceLoading;
    private boolean sortingMode;
    private boolean thumbnailMode;
    private static boolean thumbnailAnimating;
    private android.app.Dialog thumbnailCling;
    private UserFolder openFolderView;
    private AppWidgetResizeFrame resizeFrame;
    private float resizeDownX;
    private float resizeDownY;
    UserFolderEditWindow folderEditWindow;
    private SettingsChangeObserver settingsObserver;
    private UserFolderInfo pendingFolderRemoval;
    private boolean folderDirty;
    private final HashMap innerWidgets = new HashMap();
    ThumbnailManager thumbnailManager;
    private ArrayList thumbnailPreviews;

    static final int REQUEST_PICK_APPWIDGET = 9;
    static final int REQUEST_CREATE_APPWIDGET = 5;
    static final int REQUEST_TAKE_PHOTO = 1;
    private ColorMatchTask wallpaperTask;
    private static final long ADVANCE_INTERVAL = 20000L;
    private final AdvanceHandler advanceHandler = new AdvanceHandler(this);
    private int pendingAppWidgetId = -1;

    public static ClassicLauncherFragment newInstance() {
        return new ClassicLauncherFragment();
    }

    static ClassicLauncherFragment getCurrent() {
        return current;
    }

    //-------------------------------------------------------------------------
    // Life cycle
    //-------------------------------------------------------------------------
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        application = launcher;
        dragController = launcher.getDragController();
        current = this;
        ClassicLauncher.getInstance().current = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.classic_launcher, container, false);
        workspace = (Workspace) root.findViewById(R.id.workspace);
        workspace.setLauncher(this);
        workspaceIndicator = (BBKCountIndicator) root.findViewById(R.id.workspace_indicator);
        dockBar = root.findViewById(R.id.dock_bar);
        shortcutAppZone = (ShortcutAppZone2) root.findViewById(R.id.shortcut_app_zone);
        shortcutAppZone.setLauncher(this);
        shortcutAppZone.setDragController(dragController);
        userFolderLayer = (UserFolderLayer) root.findViewById(R.id.user_folder_layer);
        userFolderLayer.launcher = this;
        userFolderLayer.stateListener = this;
        folderEditWindow = (UserFolderEditWindow) root.findViewById(R.id.folder_edit_window);
        folderEditWindow.setHost(this);
        userFolderLayer.titleEditor.setOnLongClickListener(this);
        thumbnailManager = (ThumbnailManager) root.findViewById(R.id.thumbnail_manager);
        thumbnailManager.setVisibility(View.GONE);
        menuHost = (TabMenuHost) root.findViewById(R.id.menu_host);
        menuHost.setVisibility(View.GONE);
        colorWheelLayout = (ColorWheelLayout) root.findViewById(R.id.color_wheel_layout);
        colorWheelLayout.setLauncher(this);
        wallpaperPreview = root.findViewById(R.id.wallpaper_preview);
        thumbnailPrefs = launcher.getSharedPreferences("com.vivo.vivolauncher.prefs", Context.MODE_PRIVATE);
        // the icons take the colour theme last chosen on the wheel
        String colorThemeName = thumbnailPrefs.getString("launcher.sharedpreferences.color_theme", null);
        if (colorThemeName != null && ThemedIconUtilities.isColorWheelEnabled(launcher)
                && ThemedIconUtilities.getColorWheelEntries(launcher) != null) {
            ColorTheme colorTheme = ThemedIconUtilities.findColorWheelByName(launcher, colorThemeName);
            if (colorThemeName.equals(colorTheme.getName())) {
                ThemedIconUtilities.setColorWheel(colorTheme);
            }
        }
        appWidgetHost = new AppWidgetHost(launcher, APPWIDGET_HOST_ID) {
            // The system widgets live in the launcher's own host views.
            @Override
            protected android.appwidget.AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
                return new LauncherAppWidgetHostView(context);
            }
        };
        dragController.addDropTarget(workspace);
        dragController.addDropTarget(shortcutAppZone);
        workspacePreview = (WorkspacePreview) root.findViewById(R.id.workspace_preview);
        workspacePreview.setLauncher(this);
        dragController.addDropTarget(workspacePreview);
        dragController.addDragListener(this);
        settingsObserver = new SettingsChangeObserver(this);
        launcher.getContentResolver().registerContentObserver(Settings.System.getUriFor("vivo_launcher_scroll_type"), true, settingsObserver);
        launcher.getContentResolver().registerContentObserver(Settings.System.getUriFor("scroll_cycle"), true, settingsObserver);
        onSettingsChanged();
        // before the view is attached: ThumbnailManager.onAttachedToWindow needs the controller
        thumbnailManager.setup(dragController, this);
        return root;
    }

    /**
     * The tabs of the menu: the main page with its theme, wallpaper and scroll effect pages, and
     * the widgets.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        menuHost.addTab(1, R.string.menu_tab_main, menuHost.createTabBuilder(launcher, "classic.menu.main", MenuMainFragment.class));
        menuHost.addChildTab(6, 1, R.string.menu_str_theme, menuHost.createTabBuilder(launcher, "classic.menu.theme", FragmentMenuTheme.class));
        menuHost.addChildTab(3, 1, R.string.menu_str_wallpaper, menuHost.createTabBuilder(launcher, "classic.menu.wallpaper", MenuWallpaperFragment.class));
        menuHost.addChildTab(7, 1, R.string.menu_str_scroll_effect, menuHost.createTabBuilder(launcher, "classic.menu.scroll", MenuScrollEffectFragment.class));
        menuHost.addTab(2, R.string.menu_tab_widgets, menuHost.createTabBuilder(launcher, "classic.menu.widget", MenuWidgetFragment.class));
        // A theme tab kept from an earlier classic fragment reloads: a theme may have been applied in scene mode.
        handleVisibility(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setup ran before this view was in the drag layer, where the screen manager's background is found
        thumbnailManager.currentThumbnailBackground = (ImageView) getDragLayer().findViewById(R.id.current_thumbnail_background);
        // The screen manager takes drops and edge scrolls only while it is shown.
        dragController.removeDropTarget(thumbnailManager);
        useWorkspaceScrolling();
    }

    private void useWorkspaceScrolling() {
        dragController.setScrollView(workspace);
        dragController.setScrollHandler(workspace);
    }

    @Override
    public void onStart() {
        super.onStart();
        appWidgetHost.startListening();
        if (!widgetViewInfos.isEmpty()) {
            advanceHandler.sendEmptyMessageDelayed(1, ADVANCE_INTERVAL);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        advanceHandler.removeMessages(1);
        try {
            appWidgetHost.stopListening();
        } catch (RuntimeException e) {
            // The host may already be gone with the process's widget service.
        }
    }

    @Override
    public void onDestroyView() {
        destroyed = true;
        launcher.getContentResolver().unregisterContentObserver(settingsObserver);
        if (dragController != null) {
            dragController.removeDropTarget(workspace);
            dragController.removeDropTarget(shortcutAppZone);
            dragController.removeDropTarget(workspacePreview);
            dragController.removeDragListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (current == this) {
            current = null;
            ClassicLauncher.getInstance().current = null;
        }
        super.onDetach();
    }

    /**
     * The scroll effect and the endless scroll follow the system settings.
     */
    final void onSettingsChanged() {
        if (workspace == null) {
            return;
        }
        android.content.ContentResolver cr = launcher.getContentResolver();
        workspace.setTransitionType(Settings.System.getInt(cr, "vivo_launcher_scroll_type", 1));
        workspace.setLooping(Settings.System.getInt(cr, "scroll_cycle", 0) == 1);
    }

    /** A classic theme was installed: the theme tab reloads, so its mark moves to that theme. */
    @Override
    protected void handleVisibility(boolean visible) {
        FragmentMenuTheme themes = (FragmentMenuTheme) launcher.getFragmentManager().findFragmentByTag("classic.menu.theme");
        if (themes != null) {
            themes.refreshData();
        }
    }

    @Override
    protected void handleBackKey() {
        if (launcher.isPopupShowing()) {
            launcher.closePopup();
        } else if (resizeFrame != null) {
            hideResizeFrame();
        } else if (thumbnailMode) {
            dismissThumbnailPreviews();
        } else if (menuHost.getVisibility() == View.VISIBLE) {
            if (!menuHost.goBack()) {
                menuHost.setVisibility(View.GONE);
            }
        } else if (userFolderLayer != null && userFolderLayer.isOpen()) {
            UserFolderLayer.dismissAll();
        } else if (wallpaperPreview.getVisibility() == View.VISIBLE) {
            // the photo goes with none of its colours taken
            wallpaperPreview.setVisibility(View.GONE);
        } else if (panelSwapped) {
            swapColorWheel();
        } else if (workspace != null) {
            workspace.snapToScreen(workspace.getCurrentScreen());
        }
    }

    /**
     * The MENU key opens or closes the classic tab menu, on the plain home screen only; the
     * activity's own options menu stays closed.
     */
    public final boolean prepareOptionsMenu() {
        if (!destroyed && !thumbnailMode && !isUserFolderOpen()) {
            if (menuHost.getVisibility() == View.VISIBLE) {
                menuHost.setVisibility(View.GONE);
            } else {
                menuHost.setVisibility(View.VISIBLE);
                menuHost.showTabByIndex(1, false);
            }
        }
        return false;
    }

    //-------------------------------------------------------------------------
    // Binds forwarded by the Launcher
    //-------------------------------------------------------------------------
    public final void markWorkspaceLoading() {
        workspaceLoading = true;
    }

    /**
     * The start of a workspace bind: every page and dock icon goes.
     */
    public final void clearAllItems() {
        workspaceLoading = true;
        workspace.removeAllViews();
        shortcutAppZone.removeAllViews();
        widgetViewInfos.clear();
        innerWidgets.clear();
    }

    /**
     * The screens of the model, in order (IdHolder: id, index).
     */
    public final void bindItems(ArrayList screens) {
        for (Object o : screens) {
            com.vivo.launcher.model.IdHolder screen = (com.vivo.launcher.model.IdHolder) o;
            if (workspace.getScreenLayout(screen.id) == null) {
                CellLayout layout = workspace.addScreen(screen.id, -1);
                layout.screenOrder = screen.index;
            }
        }
        if (workspace.getScreenCount() == 0) {
            workspace.addEmptyScreen();
        }
    }

    /**
     * Items from start (inclusive) to end (exclusive) of the list: dock items (container -101)
     * and workspace items (container -100) of the shortcut, download and folder kinds; apps
     * without a place yet go to free cells.
     */
    public final void bindPagedItems(ArrayList items, int start, int end, HashMap animOffset) {
        int last = Math.min(end, items.size());
        if (start == 0 && last > 0 && isUnplaced((ItemInfo) items.get(0))) {
            // The loader's extra items (apps without a row yet) and its occupied items (apps the
            // scene's all-apps layer saved in container -102) leave its list as they are saved,
            // so the first chunk takes them all; the later chunks find them placed.
            last = items.size();
        }
        ArrayList chunk = new ArrayList(items.subList(Math.min(start, last), last));
        for (Object o : chunk) {
            ItemInfo item = (ItemInfo) o;
            if (isUnplaced(item)) {
                if (findItemIcon(item) == null) {
                    tryPlaceItem(item, -1, -1);
                }
            } else if (item.container == -101L) {
                View icon = shortcutAppZone.createIconView(item);
                if (icon != null) {
                    shortcutAppZone.addIconAtWithLoading(icon, item.cellX, true);
                }
            } else if (item.container == -100L && findItemIcon(item) == null) {
                View view = createWorkspaceView(item);
                if (view != null) {
                    CellLayout layout = workspace.getScreenLayout(item.screen);
                    if (layout == null) {
                        layout = workspace.addScreen(item.screen, -1);
                    }
                    workspace.addViewToScreen(view, item.screen, item.cellX, item.cellY,
                            Math.max(item.spanX, 1), Math.max(item.spanY, 1));
                }
            }
        }
    }

    /** An item without a row, or one not on the pages nor in the dock or a folder. */
    private static boolean isUnplaced(ItemInfo item) {
        return item.itemId == -1L || item.container == -102L;
    }

    final View createWorkspaceView(ItemInfo item) {
        if (item instanceof DownloadInfo) {
            return createShortcutView((ShortcutInfo) item);
        } else if (item instanceof ShortcutInfo) {
            return createItemView(R.layout.shortcut_icon, workspace.getScreenLayout(item.screen), (ShortcutInfo) item);
        } else if (item instanceof UserFolderInfo) {
            return createItemView(R.layout.userfolder_icon, null, (UserFolderInfo) item);
        }
        return null;
    }

    /**
     * The folders of the model by id, with their contents: each folder icon shows them.
     */
    public static void bindWidgets(HashMap folders) {
        if (current == null) {
            return;
        }
        for (Object value : folders.values()) {
            if (value instanceof UserFolderInfo && ((UserFolderInfo) value).folderIcon != null) {
                ((UserFolderInfo) value).folderIcon.bindFolder(current.launcher, (UserFolderInfo) value);
            }
        }
    }

    public final void bindAppWidget(AppWidgetItemInfo item) {
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(launcher).getAppWidgetInfo(item.appWidgetId);
        if (info == null || workspace.getScreenLayout(item.screen) == null) {
            return;
        }
        LauncherAppWidgetHostView view = (LauncherAppWidgetHostView) appWidgetHost.createView(launcher, item.appWidgetId, info);
        view.setAppWidget(item.appWidgetId, info);
        view.setWorkspace(this);
        view.setTag(item);
        item.hostView = view;
        widgetViewInfos.put(view, info);
        workspace.addViewToScreen(view, item.screen, item.cellX, item.cellY, item.spanX, item.spanY);
        view.setOnLongClickListener(this);
        pendingItem = item;
        view.post(new WidgetSizeRunnable(this, item.appWidgetId, view));
        if (info.autoAdvanceViewId > 0 && !advanceHandler.hasMessages(1)) {
            advanceHandler.sendEmptyMessageDelayed(1, ADVANCE_INTERVAL);
        }
    }

    public final void bindCustomWidget(CustomWidgetInfo info) {
        if (workspace.getScreenLayout(info.screen) == null || info.cellX < 0 || info.cellY < 0) {
            // A widget of the default layout without a place yet gets one from the current page on.
            workspace.post(new BindWidgetRunnable(this, workspace.getCurrentScreen(), info));
            return;
        }
        InnerWidgetHostView view = InnerWidgetHostView.create(launcher, info);
        view.setTag(info);
        view.setController(this);
        if (info.layoutId > 0) {
            view.addHostedView(LayoutInflater.from(launcher).inflate(info.layoutId, view, false));
        }
        innerWidgets.put(Integer.valueOf(info.innerWidgetId), view);
        workspace.addViewToScreen(view, info.screen, info.cellX, info.cellY, info.spanX, info.spanY);
        InnerWidgetCallback callback = getWidgetCallback(view, info);
        if (callback != null) {
            callback.onInnerWidgetViewCreated(info.innerWidgetId);
        }
    }

    /**
     * The view of an inner widget that takes its calls: the hosted layout itself, or its view
     * with the entry's callback id.
     */
    private static InnerWidgetCallback getWidgetCallback(InnerWidgetHostView host, CustomWidgetInfo info) {
        View hosted = host.getChildCount() > 0 ? host.getChildAt(0) : null;
        if (hosted instanceof InnerWidgetCallback) {
            return (InnerWidgetCallback) hosted;
        }
        View view = hosted == null || info.screen3 <= 0 ? null : hosted.findViewById(info.screen3);
        return view instanceof InnerWidgetCallback ? (InnerWidgetCallback) view : null;
    }

    /**
     * A widget new to the pages gets its inner widget id, unique as the rows' ids are.
     */
    private void allocateInnerWidgetId(CustomWidgetInfo info) {
        if (info.innerWidgetId == -1) {
            info.innerWidgetId = (int) ((com.vivo.launcher.LauncherApplication) launcher.getApplication())
                    .getLauncherProvider().newItemId();
        }
    }

    /**
     * The end of the bind: the pages show where the loader left them.
     */
    public final void bindHotseat() {
        workspaceLoading = false;
        workspace.notifyScreenChanged(true);
    }

    /**
     * New or updated apps: each one not yet shown goes to the first free cell.
     */
    public final void bindAppsAdded(ArrayList shortcuts) {
        for (Object o : shortcuts) {
            ShortcutInfo info = (ShortcutInfo) o;
            ShortcutIcon icon = getShortcutIcon(info);
            if (icon != null) {
                icon.bindShortcut(launcher, info);
            } else if (info.container == -100L || info.container == -1L) {
                tryPlaceItem(info, -1, -1);
            }
        }
    }

    public final void bindItemsChanged(ArrayList shortcuts, boolean isInstall) {
        for (Object o : shortcuts) {
            ShortcutInfo info = (ShortcutInfo) o;
            if (isInstall) {
                ShortcutIcon icon = getShortcutIcon(info);
                if (icon != null) {
                    icon.bindShortcut(launcher, info);
                }
            } else {
                removeShortcut(info);
            }
        }
    }

    /**
     * Removed packages: their icons leave the pages and the dock.
     */
    public final void bindPackages(String[] packageNames) {
        for (int i = workspace.getScreenCount() - 1; i >= 0; i--) {
            CellLayoutChildren inner = workspace.getCellLayout(i).getInnerLayout();
            for (int j = inner.getChildCount() - 1; j >= 0; j--) {
                Object tag = inner.getChildAt(j).getTag();
                if (tag instanceof ShortcutInfo && inPackages((ShortcutInfo) tag, packageNames)) {
                    removeShortcut((ShortcutInfo) tag);
                }
            }
        }
        for (int j = shortcutAppZone.getChildCount() - 1; j >= 0; j--) {
            Object tag = shortcutAppZone.getChildAt(j).getTag();
            if (tag instanceof ShortcutInfo && inPackages((ShortcutInfo) tag, packageNames)) {
                removeShortcut((ShortcutInfo) tag);
            }
        }
    }

    private static boolean inPackages(ShortcutInfo info, String[] packageNames) {
        if (info.intent == null || info.intent.getComponent() == null) {
            return false;
        }
        String pkg = info.intent.getComponent().getPackageName();
        for (String name : packageNames) {
            if (pkg.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A finished download: its placeholder icon becomes the installed app's icon in place.
     */
    public final void replaceItem(DownloadInfo downloadInfo, ShortcutInfo shortcutInfo) {
        View old = findItemIcon(downloadInfo);
        if (old == null) {
            return;
        }
        if (old.getParent() == shortcutAppZone) {
            shortcutAppZone.updateShortcutInfo(shortcutInfo, downloadInfo);
            return;
        }
        CellLayout layout = workspace.getScreenForView(old);
        if (layout != null) {
            layout.removeView(old);
        }
        View view = createItemView(R.layout.shortcut_icon, layout, shortcutInfo);
        workspace.addViewToScreen(view, shortcutInfo.screen, shortcutInfo.cellX, shortcutInfo.cellY, 1, 1);
    }

    public final void onPendingInfoCleared(DownloadInfo downloadInfo) {
        View view = findItemIcon(downloadInfo);
        if (view instanceof DownloadAppIcon) {
            ((DownloadAppIcon) view).updateStatus(downloadInfo.status);
        }
    }

    public final void removeShortcut(ShortcutInfo info) {
        View view = findItemIcon(info);
        if (view == null) {
            return;
        }
        if (view.getParent() == shortcutAppZone) {
            shortcutAppZone.removeIcon(info);
        } else {
            CellLayout layout = workspace.getScreenForView(view);
            if (layout != null) {
                layout.removeView(view);
            }
        }
        LauncherModel.deleteItemFromDatabase(launcher, info);
    }

    public final void removeWidget(ItemDropCallback source, AppWidgetItemInfo item) {
        removeItem(item, false);
    }

    /**
     * Removes a system widget from its page and the model, fading it out when animated; its id
     * goes back to the host at the end.
     */
    public final void removeItem(AppWidgetItemInfo item, boolean animate) {
        LauncherAppWidgetHostView view = (LauncherAppWidgetHostView) item.hostView;
        LauncherModel.deleteItemFromDatabase(launcher, item);
        if (view == null) {
            new AppWidgetDeleteThread(this, "AppWidgetDeleteThread", item.appWidgetId).start();
            return;
        }
        WidgetRemoveAnimatorListener listener = new WidgetRemoveAnimatorListener(this, item, view);
        if (animate) {
            android.animation.ObjectAnimator fade = android.animation.ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
            fade.setDuration(200L);
            fade.addListener(listener);
            fade.start();
        } else {
            listener.onAnimationStart(null);
            listener.onAnimationEnd(null);
        }
    }

    /**
     * A removed widget's view: it stops advancing and its id is released.
     */
    public final void removeWidgetView(LauncherAppWidgetHostView view) {
        widgetViewInfos.remove(view);
        new AppWidgetDeleteThread(this, "AppWidgetDeleteThread", view.getAppWidgetId()).start();
    }

    public final void removeInnerWidget(ItemDropCallback source, CustomWidgetInfo info) {
        View view = (View) innerWidgets.remove(Integer.valueOf(info.innerWidgetId));
        if (view != null) {
            InnerWidgetCallback callback = getWidgetCallback((InnerWidgetHostView) view, info);
            if (callback != null) {
                callback.onInnerWidgetDeleted(info.innerWidgetId);
            }
            CellLayout layout = workspace.getScreenForView(view);
            if (layout != null) {
                layout.removeView(view);
            }
        }
        LauncherModel.deleteItemFromDatabase(launcher, info);
    }

    /**
     * A drop on a download placeholder changes nothing: the dragged icon shows again.
     */
    public final void forwardIconAction(DragObject dragObject, DownloadAppIcon icon) {
        showDraggedView(dragObject);
    }

    /**
     * An app dropped on another app's icon: both go into a new folder in that icon's cell.
     */
    public final void forwardIconAction(DragObject dragObject, ShortcutIcon icon) {
        Object dragged = dragObject.dragInfo;
        Object tag = icon.getTag();
        CellLayout layout = workspace.getScreenForView(icon);
        if (!(dragged instanceof ShortcutInfo) || dragged instanceof DownloadInfo || dragged == tag
                || !(tag instanceof ShortcutInfo) || tag instanceof DownloadInfo || layout == null) {
            showDraggedView(dragObject);
            return;
        }
        ShortcutInfo target = (ShortcutInfo) tag;
        removeItemView((ShortcutInfo) dragged);
        layout.removeView(icon);
        UserFolderInfo folder = new UserFolderInfo();
        folder.title = launcher.getString(R.string.folder_default_title);
        LauncherModel.addItemToDatabase(launcher, folder, -100L, layout.screenId, target.cellX, target.cellY, false);
        View folderIcon = createItemView(R.layout.userfolder_icon, null, folder);
        workspace.addViewToScreen(folderIcon, layout.screenId, folder.cellX, folder.cellY, 1, 1);
        addItemsToFolder(java.util.Arrays.asList(new Object[] {target, dragged}), folder);
    }

    /**
     * An app dropped on a folder's icon goes into the folder, while it has room.
     */
    public final void forwardIconAction(DragObject dragObject, UserFolderIcon icon) {
        Object dragged = dragObject.dragInfo;
        UserFolderInfo folder = (UserFolderInfo) icon.getTag();
        if (!(dragged instanceof ShortcutInfo) || folder == null || folder.isFull()) {
            showDraggedView(dragObject);
            return;
        }
        removeItemView((ShortcutInfo) dragged);
        addItemsToFolder(java.util.Arrays.asList(new Object[] {dragged}), folder);
    }

    private void showDraggedView(DragObject dragObject) {
        if (workspace.getDragInfo() != null && workspace.getDragInfo().view != null) {
            workspace.getDragInfo().view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes an item's view off the pages or the dock.
     */
    private void removeItemView(ShortcutInfo info) {
        View view = findItemIcon(info);
        if (view == null) {
            return;
        }
        if (view.getParent() == shortcutAppZone) {
            shortcutAppZone.removeIcon(info);
        } else {
            CellLayout layout = workspace.getScreenForView(view);
            if (layout != null) {
                layout.removeView(view);
            }
        }
    }

    /**
     * Apps join a folder: they leave the pages or the dock and are saved in it, in order.
     */
    public final void addItemsToFolder(List items, UserFolderInfo folder) {
        for (Object o : items) {
            removeItemView((ShortcutInfo) o);
            folder.addItem((ShortcutInfo) o);
        }
        saveFolderItems(folder);
    }

    /**
     * Apps leave a folder for free cells of the pages.
     */
    public final void removeItemsFromFolder(List items, UserFolderInfo folder) {
        for (Object o : items) {
            ShortcutInfo info = (ShortcutInfo) o;
            folder.removeItem(info);
            tryPlaceItem(info, -1, -1);
        }
        saveFolderItems(folder);
    }

    private void saveFolderItems(UserFolderInfo folder) {
        folder.saveItems(launcher);
        for (Object o : folder.items) {
            LauncherModel.saveItemToDatabase(launcher, (ItemInfo) o);
        }
        if (folder.folderIcon != null) {
            folder.folderIcon.bindFolder(launcher, folder);
        }
    }

    /**
     * The folder edit window is done: the open folder shows the new contents.
     */
    public final void commitFolderEdit() {
        if (userFolderLayer.isOpen()) {
            UserFolder folder = (UserFolder) userFolderLayer.folderContent.getChildAt(0);
            folder.getGridView().bindFolder((UserFolderInfo) folder.folderInfo);
        }
    }

    /**
     * An emptied folder goes from the pages and the model.
     */
    public final void removeFolder(UserFolderInfo folder, boolean animate) {
        removeUserFolder(folder, animate);
    }

    public final void removeUserFolder(UserFolderInfo folder, boolean animate) {
        View view = findItemIcon(folder);
        if (view != null) {
            CellLayout layout = workspace.getScreenForView(view);
            if (layout != null) {
                layout.removeView(view);
            } else if (view.getParent() == shortcutAppZone) {
                shortcutAppZone.removeIcon(folder);
            }
        }
        LauncherModel.deleteItemFromDatabase(launcher, folder);
        // The apps left in it stay on the pages, the first in the folder's own cell.
        for (Object o : new ArrayList(folder.items)) {
            folder.removeItem((ShortcutInfo) o);
            tryPlaceItem((ShortcutInfo) o, folder.container == -100L ? folder.cellX : -1, folder.cellY);
        }
    }

    /**
     * The folder being emptied by a drag closes; it is removed once closed.
     */
    public final void removeUserFolderAfterDismiss() {
        if (userFolderLayer.isOpen()) {
            pendingFolderRemoval = (UserFolderInfo) ((UserFolder) userFolderLayer.folderContent.getChildAt(0)).folderInfo;
            UserFolderLayer.dismissAll();
        }
    }

    /**
     * The folder edit window: the folder's apps ticked, then every other app of the pages to tick
     * in.
     */
    public final void openFolderEditWindow(UserFolderInfo folder) {
        ArrayList candidates = new ArrayList();
        for (int i = 0; i < workspace.getScreenCount(); i++) {
            CellLayoutChildren inner = workspace.getCellLayout(i).getInnerLayout();
            for (int j = 0; j < inner.getChildCount(); j++) {
                Object tag = inner.getChildAt(j).getTag();
                if (tag instanceof ShortcutInfo && !(tag instanceof DownloadInfo)) {
                    candidates.add(tag);
                }
            }
        }
        UserFolderLayer.dismissAll();
        folderEditWindow.setVisibility(View.VISIBLE);
        folderEditWindow.showFolder(folder, candidates);
    }

    /**
     * The folder edit window closed: the pages are shown and take touches again.
     */
    public final void restoreWorkspace() {
        workspace.setVisibility(View.VISIBLE);
        workspace.setInteractive(true);
    }

    public final void setFolderDirty(boolean dirty) {
        folderDirty = dirty;
    }

    /**
     * Opens a folder over the pages, with its title ready to be edited.
     */
    public final void openFolder(UserFolderInfo info) {
        UserFolder folder = (UserFolder) LayoutInflater.from(launcher).inflate(R.layout.user_folder,
                userFolderLayer.folderContent, false);
        folder.setLauncher(this);
        folder.setFolderInfo(info);
        info.folder = folder;
        UserFolderGridView2 grid = folder.getGridView();
        grid.setLauncher(this);
        grid.setDragController(dragController);
        grid.bindFolder(info);
        dragController.addDropTarget(grid);
        userFolderLayer.titleEditor.setText(info.title);
        userFolderLayer.titleEditor.setVisibility(View.VISIBLE);
        userFolderLayer.open(folder);
    }

    /**
     * The folder layer opened or closed; on closing, a changed title is saved.
     */
    @Override
    public final void onAnimationFinished(boolean opened) {
        if (opened || openFolderView == null) {
            openFolderView = opened ? (UserFolder) userFolderLayer.folderContent.getChildAt(0) : null;
            return;
        }
        UserFolderInfo info = (UserFolderInfo) openFolderView.folderInfo;
        dragController.removeDropTarget(openFolderView.getGridView());
        String title = userFolderLayer.titleEditor.getText().toString().trim();
        if (title.length() > 0 && !title.equals(String.valueOf(info.title))) {
            info.title = title;
            LauncherModel.saveItemToDatabase(launcher, info);
        }
        if (folderDirty || pendingFolderRemoval == info) {
            saveFolderItems(info);
            folderDirty = false;
        }
        if (pendingFolderRemoval == info) {
            removeUserFolder(info, false);
            pendingFolderRemoval = null;
        } else if (info.folderIcon != null) {
            info.folderIcon.bindFolder(launcher, info);
        }
        info.folder = null;
        openFolderView = null;
    }

    /**
     * A tap on an app starts it; a tap on a folder opens it; a tap on a download pauses or resumes it;
     * a tap on an inner shortcut opens its screen.
     */
    @Override
    public final void onClick(View view) {
        Object tag = view.getTag();
        if (isTouchBlocked() || dragController.isDragActive()) {
            return;
        }
        if (tag instanceof UserFolderInfo) {
            openFolder((UserFolderInfo) tag);
        } else if (tag instanceof DownloadInfo) {
            launcher.onDownloadIconClicked((DownloadInfo) tag);
        } else if (tag instanceof ResourceAppItem) {
            launcher.onInnerShortcutClicked((ResourceAppItem) tag);
        } else if (tag instanceof ShortcutInfo && !(tag instanceof DownloadInfo) && ((ShortcutInfo) tag).intent != null) {
            launcher.startActivityLogged(((ShortcutInfo) tag).intent, tag);
        }
    }

    /**
     * Saves where an item now lies on the pages: a new item gets its row, a moved one is updated.
     */
    static void saveItemPosition(Context context, ItemInfo info, long screenId, int cellX, int cellY) {
        if (info.itemId == -1L) {
            LauncherModel.addItemToDatabase(context, info, -100L, screenId, cellX, cellY, false);
        } else {
            LauncherModel.moveItemToWorkspace(context, info, screenId, cellX, cellY, Math.max(info.spanX, 1), Math.max(info.spanY, 1));
        }
    }

    /**
     * Creates an app's view in an open folder's grid.
     */
    public final View createItemIcon(int layoutId, UserFolderGridView2 grid, ShortcutInfo info) {
        ShortcutIcon icon = ShortcutIcon.inflate2(layoutId, launcher, grid, info);
        icon.setOnClickListener(this);
        return icon;
    }

    public final View createItemIcon(int layoutId, UserFolderGridView2 grid, DownloadInfo info) {
        DownloadAppIcon icon = (DownloadAppIcon) LayoutInflater.from(launcher).inflate(layoutId, grid, false);
        icon.bindShortcut(launcher, info);
        icon.updateStatus(info.status);
        icon.setOnClickListener(this);
        return icon;
    }

    public final ShortcutIcon getShortcutIcon(ShortcutInfo info) {
        View view = findItemIcon(info);
        return view instanceof ShortcutIcon ? (ShortcutIcon) view : null;
    }

    public final boolean isItemInWorkspace(ItemInfo info) {
        return findItemIcon(info) != null;
    }

    /**
     * The view of an item on a page or in the dock, found by item id.
     */
    final View findItemIcon(ItemInfo info) {
        for (int i = 0; i < workspace.getScreenCount(); i++) {
            CellLayoutChildren inner = workspace.getCellLayout(i).getInnerLayout();
            for (int j = 0; j < inner.getChildCount(); j++) {
                View child = inner.getChildAt(j);
                if (isViewOf(child, info)) {
                    return child;
                }
            }
        }
        for (int j = 0; j < shortcutAppZone.getChildCount(); j++) {
            View child = shortcutAppZone.getChildAt(j);
            if (isViewOf(child, info)) {
                return child;
            }
        }
        return null;
    }

    private static boolean isViewOf(View view, ItemInfo info) {
        Object tag = view.getTag();
        return tag == info || (tag instanceof ItemInfo && info.itemId > 0 && ((ItemInfo) tag).itemId == info.itemId);
    }

    final View getInnerWidget(int innerWidgetId) {
        return (View) innerWidgets.get(Integer.valueOf(innerWidgetId));
    }

    public final int getCurrentScreenIndex() {
        return workspace == null ? 0 : workspace.getCurrentScreen();
    }

    public final int getDockItemCount() {
        return shortcutAppZone == null ? 0 : shortcutAppZone.getChildCount();
    }

    //-------------------------------------------------------------------------
    // Item views
    //-------------------------------------------------------------------------
    public final View createItemView(int layoutId, CellLayout parent, ShortcutInfo info) {
        ShortcutIcon icon = ShortcutIcon.inflate2(layoutId, launcher,
                parent == null ? workspace : parent.getInnerLayout(), info);
        icon.setOnLongClickListener(this);
        icon.setOnClickListener(this);
        return icon;
    }

    public final View createItemView(int layoutId, ViewGroup parent, UserFolderInfo info) {
        UserFolderIcon icon = UserFolderIcon.create(layoutId, launcher, parent == null ? workspace : parent, info);
        icon.setOnLongClickListener(this);
        icon.setOnClickListener(this);
        return icon;
    }

    public final View createShortcutView(ShortcutInfo info) {
        DownloadAppIcon icon = (DownloadAppIcon) LayoutInflater.from(launcher).inflate(R.layout.download_icon, workspace, false);
        icon.bindShortcut(launcher, info);
        if (info instanceof DownloadInfo) {
            icon.updateStatus(((DownloadInfo) info).status);
        }
        icon.setOnLongClickListener(this);
        icon.setOnClickListener(this);
        return icon;
    }

    /**
     * Writes the home screen's items, one line each (page, cell, span, title, intent), to
     * vivoLauncher/favorites.txt on the storage card, and tells where.
     */
    public final void exportFavorites() {
        java.io.File dir = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "vivoLauncher");
        java.io.File file = new java.io.File(dir, "favorites.txt");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < workspace.getScreenCount(); i++) {
            CellLayoutChildren inner = workspace.getCellLayout(i).getInnerLayout();
            for (int j = 0; j < inner.getChildCount(); j++) {
                appendFavorite(text, "screen " + i, inner.getChildAt(j).getTag());
            }
        }
        for (int j = 0; j < shortcutAppZone.getChildCount(); j++) {
            appendFavorite(text, "dock", shortcutAppZone.getChildAt(j).getTag());
        }
        try {
            dir.mkdirs();
            java.io.FileWriter writer = new java.io.FileWriter(file);
            try {
                writer.write(text.toString());
            } finally {
                writer.close();
            }
            Toast.makeText(launcher, file.getPath(), Toast.LENGTH_SHORT).show();
        } catch (java.io.IOException e) {
            android.util.Log.w("vivoLauncher.ClassicLauncher", "export favorites failed", e);
        }
    }

    private static void appendFavorite(StringBuilder text, String where, Object tag) {
        if (tag instanceof ItemInfo) {
            ItemInfo info = (ItemInfo) tag;
            text.append(where).append(", cell ").append(info.cellX).append(',').append(info.cellY)
                    .append(", span ").append(info.spanX).append('x').append(info.spanY)
                    .append(", ").append(info.title);
            if (info instanceof ShortcutInfo && ((ShortcutInfo) info).intent != null) {
                text.append(", ").append(((ShortcutInfo) info).intent.toUri(0));
            }
            text.append('\n');
        }
    }

    //-------------------------------------------------------------------------
    // Widgets
    //-------------------------------------------------------------------------
    public final boolean isWidgetAddLocked() {
        return widgetRemoving || workspaceLoading;
    }

    /**
     * Finds room on the current page for a widget of the widget tab and gives it those cells.
     */
    public final boolean canPlaceWidget(CustomWidgetInfo info, boolean showToast) {
        CellLayout layout = workspace.getCellLayout(workspace.getCurrentScreen());
        int[] cell = new int[2];
        if (layout != null && layout.findVacantCell(cell, Math.max(info.spanX, 1), Math.max(info.spanY, 1))) {
            info.screen = layout.screenId;
            info.cellX = cell[0];
            info.cellY = cell[1];
            return true;
        }
        if (showToast) {
            showToast(R.string.no_space_add_widget);
        }
        return false;
    }

    /**
     * The widget tab's add animation ended: the widget is on its page.
     */
    public final void onWidgetPlaced(CustomWidgetInfo info) {
        addCustomWidgetFromDrop(info, info.screen, new int[] {info.cellX, info.cellY});
    }

    /**
     * The inner widgets on the pages, by their ids.
     */
    public final java.util.Set getInnerWidgetIds() {
        return innerWidgets.keySet();
    }

    /**
     * The system widget picker; the chosen widget lands on the current page.
     */
    public final void openWidgetPicker() {
        pendingAppWidgetId = appWidgetHost.allocateAppWidgetId();
        Intent pick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        pick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingAppWidgetId);
        try {
            startActivityForResult(pick, REQUEST_PICK_APPWIDGET);
        } catch (android.content.ActivityNotFoundException e) {
            appWidgetHost.deleteAppWidgetId(pendingAppWidgetId);
            showToast(R.string.activity_not_found);
        }
    }

    /**
     * The colour wheel slides up in place of the dock, or the dock comes back.
     */
    public final void swapColorWheel() {
        menuHost.setVisibility(View.GONE);
        float down = dockBar.getHeight();
        AnimatorSet swap = new AnimatorSet();
        swap.playTogether(ObjectAnimator.ofFloat(shortcutAppZone, "translationY", panelSwapped ? down : 0, panelSwapped ? 0 : down),
                ObjectAnimator.ofFloat(colorWheelLayout, "translationY", panelSwapped ? 0 : down, panelSwapped ? down : 0));
        swap.addListener(panelSwapped ? new PanelSwapBackAnimatorListener(this) : new PanelSwapAnimatorListener(this));
        swap.start();
    }

    /**
     * The colour wheel changed the icon backgrounds: the model loads the items anew with them
     * (a plain rebind would keep the items' old backgrounds).
     */
    public final void applyColorTheme() {
        colorWheelLayout.savePageState(((ColorWheelPagedView) colorWheelLayout.findViewById(R.id.colortransfer)).getCurrentPage());
        launcher.getModel().startLoader(false);
    }

    public final SelectWallPaperHelper getSelectWallPaperHelper() {
        return new SelectWallPaperHelper(launcher);
    }

    /**
     * The photo of the colour wheel's camera fills the preview, and its colours are placed over it.
     */
    private void matchPhotoColors() {
        java.io.File photo = colorWheelLayout.getCameraFile();
        Bitmap bitmap = photo == null ? null : BitmapFactory.decodeFile(photo.getPath());
        if (bitmap == null || wallpaperTask != null) {
            return;
        }
        ImageView image = (ImageView) wallpaperPreview.findViewById(R.id.wallpaper_preview_image);
        image.setImageBitmap(bitmap);
        wallpaperPreview.setScaleX(1.0f);
        wallpaperPreview.setScaleY(1.0f);
        wallpaperPreview.setVisibility(View.VISIBLE);
        // the task places the colours by the image's measured size
        wallpaperPreview.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        wallpaperTask = new ColorMatchTask(this, launcher, (FrameLayout) wallpaperPreview, image);
        wallpaperTask.execute(new Bitmap[] { bitmap });
    }

    /**
     * The colour task is over: its buttons fade in.
     */
    public final void clearWallpaperTask() {
        wallpaperTask = null;
        for (int i = 0; i < ((ViewGroup) wallpaperPreview).getChildCount(); i++) {
            ((ViewGroup) wallpaperPreview).getChildAt(i).animate().alpha(1.0f);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                matchPhotoColors();
            }
            return;
        }
        if (requestCode != REQUEST_PICK_APPWIDGET && requestCode != REQUEST_CREATE_APPWIDGET) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        int appWidgetId = data == null ? pendingAppWidgetId
                : data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingAppWidgetId);
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(launcher).getAppWidgetInfo(appWidgetId);
        if (resultCode != Activity.RESULT_OK || info == null) {
            appWidgetHost.deleteAppWidgetId(appWidgetId);
        } else if (requestCode == REQUEST_PICK_APPWIDGET && info.configure != null) {
            Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            configure.setComponent(info.configure);
            configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            startActivityForResult(configure, REQUEST_CREATE_APPWIDGET);
        } else {
            int[] span = getWidgetSpan(launcher, info);
            CellLayout layout = workspace.getCellLayout(workspace.getCurrentScreen());
            int[] cell = new int[2];
            if (layout == null || !layout.findVacantCell(cell, span[0], span[1])) {
                appWidgetHost.deleteAppWidgetId(appWidgetId);
                showToast(R.string.no_space_add_widget);
                return;
            }
            final AppWidgetItemInfo item = new AppWidgetItemInfo(appWidgetId, info.provider);
            item.spanX = span[0];
            item.spanY = span[1];
            saveItemPosition(launcher, item, layout.screenId, cell[0], cell[1]);
            bindAppWidget(item);
            if (item.hostView != null) {
                item.hostView.post(new Runnable() {
                    @Override
                    public void run() {
                        showResizeFrame((LauncherAppWidgetHostView) item.hostView);
                    }
                });
            }
        }
    }

    /**
     * Handles around a system widget; dragging one resizes the widget cell by cell.
     */
    final void showResizeFrame(LauncherAppWidgetHostView view) {
        hideResizeFrame();
        CellLayout layout = workspace.getScreenForView(view);
        AppWidgetProviderInfo info = view.getAppWidgetInfo();
        if (layout == null || info == null || info.resizeMode == 0) {
            return;
        }
        resizeFrame = new AppWidgetResizeFrame(launcher, view, layout, getDragLayer());
        resizeFrame.attachToCellLayout();
        resizeFrame.snapToWidget2(false);
        resizeFrame.setOnTouchListener(this);
    }

    final void hideResizeFrame() {
        if (resizeFrame != null) {
            getDragLayer().removeView(resizeFrame);
            resizeFrame = null;
        }
    }

    /**
     * Touches on the resize frame: a press on a handle starts a resize, a press elsewhere closes
     * the frame.
     */
    @Override
    public final boolean onTouch(View view, android.view.MotionEvent event) {
        if (view != resizeFrame) {
            return false;
        }
        switch (event.getActionMasked()) {
        case android.view.MotionEvent.ACTION_DOWN:
            if (!resizeFrame.beginResizeIfPointInRegion((int) event.getX(), (int) event.getY())) {
                hideResizeFrame();
                return false;
            }
            resizeDownX = event.getRawX();
            resizeDownY = event.getRawY();
            return true;
        case android.view.MotionEvent.ACTION_MOVE:
            resizeFrame.visualizeResizeForDelta((int) (event.getRawX() - resizeDownX), (int) (event.getRawY() - resizeDownY));
            return true;
        case android.view.MotionEvent.ACTION_UP:
        case android.view.MotionEvent.ACTION_CANCEL:
            resizeFrame.commitResize();
            resizeFrame.onTouchUp();
            return true;
        default:
            return true;
        }
    }

    /**
     * Finds free cells for an inner widget, from the given page on, and places it there.
     */
    public final void placeInnerWidget(int screenIndex, CustomWidgetInfo info, Object unused) {
        int count = workspace.getScreenCount();
        int[] cell = new int[2];
        for (int k = 0; k < count; k++) {
            CellLayout layout = workspace.getCellLayout((Math.max(screenIndex, 0) + k) % count);
            if (layout.findVacantCell(cell, Math.max(info.spanX, 1), Math.max(info.spanY, 1))) {
                info.screen = layout.screenId;
                workspace.post(new ApplyWidgetRunnable(this, cell[1] * layout.getCountX() + cell[0], info));
                return;
            }
        }
        showToast(R.string.no_space_add_widget);
    }

    /**
     * Puts an inner widget in the cell with the given index (row by row) of its page.
     */
    static void applyInnerWidget(ClassicLauncherFragment launcher, int cellIndex, CustomWidgetInfo info) {
        CellLayout layout = launcher.workspace.getScreenLayout(info.screen);
        if (layout == null) {
            return;
        }
        int cellX = cellIndex % layout.getCountX();
        int cellY = cellIndex / layout.getCountX();
        launcher.allocateInnerWidgetId(info);
        saveItemPosition(launcher.launcher, info, info.screen, cellX, cellY);
        launcher.bindCustomWidget(info);
    }

    /**
     * A placed widget plays when its page is the one shown.
     */
    static void finishApplyWidget(ClassicLauncherFragment launcher) {
        launcher.workspace.notifyScreenChanged(true);
    }

    /**
     * A widget's host learns the size of the cells it spans.
     */
    static void resizeWidgetHost(ClassicLauncherFragment launcher, int appWidgetId, int spanX, int spanY,
            android.appwidget.AppWidgetHostView hostView) {
        AppWidgetResizeFrame.updateWidgetSize(hostView, launcher.launcher, spanX, spanY);
    }

    static void onWidgetSizeSet(ClassicLauncherFragment launcher) {
        launcher.pendingItem = null;
    }

    /**
     * All advanceable widgets moved on; the next round follows while the home screen runs.
     */
    static void onAutoAdvanceUpdated(ClassicLauncherFragment launcher) {
        if (!launcher.destroyed && launcher.isResumed() && !launcher.widgetViewInfos.isEmpty()) {
            launcher.advanceHandler.sendEmptyMessageDelayed(1, ADVANCE_INTERVAL);
        }
    }

    /**
     * Widgets animate only while the pages rest.
     */
    public final boolean isAnimAllowed(boolean activeMode, int motion) {
        return !destroyed && !workspace.isScrolling() && !thumbnailMode;
    }

    //-------------------------------------------------------------------------
    // Screen manager
    //-------------------------------------------------------------------------
    /**
     * Opens the screen manager: a thumbnail of every screen, the current one marked, and the
     * "add screen" item while there are fewer than 27 screens.
     */
    public final void showThumbnailPreviews() {
        if (thumbnailMode || workspace.getScreenCount() == 0) {
            return;
        }
        thumbnailPreviews = new ArrayList();
        ThumbnailData current = null;
        int count = workspace.getScreenCount();
        for (int i = 0; i < count; i++) {
            CellLayout layout = workspace.getCellLayout(i);
            ThumbnailData data = new ThumbnailData(1);
            data.cellLayout = layout;
            data.pageId = layout.screenId;
            data.position = i;
            data.thumbnail = android.graphics.Bitmap.createBitmap(Math.max((int) (layout.getWidth() * 0.28f), 1),
                    Math.max((int) (layout.getHeight() * 0.28f), 1), android.graphics.Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(data.thumbnail);
            canvas.scale(0.28f, 0.28f);
            layout.dispatchDraw(canvas);
            if (i == workspace.getCurrentScreen()) {
                data.isAnimating = true;
                current = data;
            }
            thumbnailPreviews.add(data);
        }
        if (count < 27) {
            ThumbnailData add = new ThumbnailData(2);
            add.position = count;
            thumbnailPreviews.add(add);
        }
        dragController.addDropTarget(thumbnailManager);
        dragController.setScrollView(thumbnailManager);
        dragController.setScrollHandler(thumbnailManager.multiScreenView);
        thumbnailManager.setPreviewList(thumbnailPreviews, current);
        thumbnailManager.post(new Runnable() {
            @Override
            public void run() {
                thumbnailManager.show();
            }
        });
    }

    /**
     * Leaves the screen manager: the pages take the order of the thumbnails, and the chosen one is
     * shown.
     */
    public final void dismissThumbnailPreviews() {
        if (thumbnailPreviews == null) {
            return;
        }
        int index = 0;
        for (Object o : thumbnailPreviews) {
            CellLayout layout = ((ThumbnailData) o).cellLayout;
            if (layout != null && workspace.indexOfChild(layout) >= 0) {
                if (workspace.indexOfChild(layout) != index) {
                    workspace.moveScreen(workspace.indexOfChild(layout), index);
                }
                index++;
            }
        }
        CellLayout chosen = thumbnailManager.currentPreview == null ? null : thumbnailManager.currentPreview.cellLayout;
        if (chosen != null && workspace.indexOfChild(chosen) >= 0) {
            workspace.scrollToScreen(workspace.indexOfChild(chosen));
        }
        thumbnailManager.dismiss(true);
    }

    /**
     * The pages while the screen manager animates to or from a thumbnail.
     */
    public final Workspace getPreviewLayer() {
        return workspace;
    }

    public final Workspace getMultiScreen() {
        return workspace;
    }

    /**
     * The screen manager is gone: its thumbnail images go with it.
     */
    public final void recycleThumbnails() {
        if (thumbnailPreviews != null) {
            for (Object o : thumbnailPreviews) {
                ThumbnailData data = (ThumbnailData) o;
                if (data.thumbnail != null) {
                    data.thumbnail.recycle();
                    data.thumbnail = null;
                }
            }
            thumbnailPreviews = null;
        }
        thumbnailAnimating = false;
    }

    /**
     * The first time the screen manager opens, a hint tells how it works.
     */
    public final void showThumbnailCling() {
        if (!thumbnailPrefs.getBoolean("launcher.thumbnail_cling", true)) {
            return;
        }
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(launcher)
                .setMessage(R.string.thumbnail_cling_message)
                .setPositiveButton(android.R.string.ok, new ThumbnailClingClickListener(this))
                .create();
        dialog.setOnDismissListener(new ThumbnailClingDismissListener(this));
        launcher.addShowingDialog(dialog);
        dialog.show();
        thumbnailCling = dialog;
    }

    static void dismissThumbnailPreview(ClassicLauncherFragment launcher) {
        launcher.thumbnailCling = null;
    }

    static void resetThumbnailState(ClassicLauncherFragment launcher) {
        thumbnailAnimating = false;
    }

    /**
     * A long press on a page's item starts dragging it; on an empty place it opens the screen
     * manager.
     */
    @Override
    public final boolean onLongClick(View view) {
        if (view instanceof LauncherAppWidgetHostView) {
            showResizeFrame((LauncherAppWidgetHostView) view);
            return true;
        }
        if (view == userFolderLayer.titleEditor && openFolderView != null) {
            openFolderEditWindow((UserFolderInfo) openFolderView.folderInfo);
            return true;
        }
        if (view instanceof CellLayout) {
            if (isTouchBlocked() || dragController.isDragActive()) {
                return false;
            }
            showThumbnailPreviews();
            return true;
        }
        if (isTouchBlocked() || dragController.isDragActive() || !(view.getParent() instanceof CellLayoutChildren)) {
            return false;
        }
        workspace.startDrag(view);
        return true;
    }

    /**
     * Creates an item's view in the dock; a tap is handled as on the pages, a long press by the dock.
     */
    public final View inflateItemView(int layoutId, ShortcutAppZone2 zone, ShortcutInfo info) {
        ShortcutIcon icon = ShortcutIcon.inflate2(layoutId, launcher, zone, info);
        icon.setOnClickListener(this);
        return icon;
    }

    public final View inflateItemView(int layoutId, ShortcutAppZone2 zone, UserFolderInfo info) {
        UserFolderIcon icon = UserFolderIcon.create(layoutId, launcher, zone, info);
        icon.setOnClickListener(this);
        return icon;
    }

    /**
     * Places an item in the first free cell from the current page on (cellX/cellY -1), or in the
     * given cell of the current page; a new page is added when all are full.
     */
    public final boolean tryPlaceItem(ItemInfo info, int cellX, int cellY) {
        int spanX = Math.max(info.spanX, 1);
        int spanY = Math.max(info.spanY, 1);
        int[] cell = new int[] {cellX, cellY};
        CellLayout target = null;
        int count = workspace.getScreenCount();
        for (int k = 0; k < count && target == null; k++) {
            CellLayout layout = workspace.getCellLayout((workspace.getCurrentScreen() + k) % count);
            if (cellX >= 0 && k == 0 && layout.isRegionVacant(cellX, cellY, spanX, spanY)) {
                target = layout;
            } else if (layout.findVacantCell(cell, spanX, spanY)) {
                target = layout;
            }
        }
        if (target == null) {
            target = workspace.addEmptyScreen();
            if (!target.findVacantCell(cell, spanX, spanY)) {
                showToast(R.string.workspace_no_space);
                return false;
            }
        }
        View view = createWorkspaceView(info);
        if (view == null) {
            return false;
        }
        saveItemPosition(launcher, info, target.screenId, cell[0], cell[1]);
        workspace.addViewToScreen(view, target.screenId, cell[0], cell[1], spanX, spanY);
        return true;
    }

    /**
     * An app dragged out of a folder and dropped outside it lands in a free cell.
     */
    public final boolean addToCurrentScreen(ShortcutInfo info, float x, float y) {
        return tryPlaceItem(info, -1, -1);
    }

    /**
     * A system widget dropped from the widget menu, on the given screen and cell.
     */
    public final void addFolderFromDrop(FolderInfo info, long screenId, int[] cell, int[] span) {
        AppWidgetItemInfo item = new AppWidgetItemInfo(appWidgetHost.allocateAppWidgetId(), info.component);
        item.spanX = span[0];
        item.spanY = span[1];
        if (!AppWidgetManager.getInstance(launcher).bindAppWidgetIdIfAllowed(item.appWidgetId, info.component)) {
            appWidgetHost.deleteAppWidgetId(item.appWidgetId);
            return;
        }
        item.screen = screenId;
        item.cellX = cell[0];
        item.cellY = cell[1];
        saveItemPosition(launcher, item, screenId, cell[0], cell[1]);
        bindAppWidget(item);
    }

    /**
     * A widget of the widget tab lands in the given cells; one with a settings screen (the photo
     * frame) opens it.
     */
    public final void addCustomWidgetFromDrop(CustomWidgetInfo info, long screenId, int[] cell) {
        info.screen = screenId;
        info.cellX = cell[0];
        info.cellY = cell[1];
        allocateInnerWidgetId(info);
        saveItemPosition(launcher, info, screenId, cell[0], cell[1]);
        bindCustomWidget(info);
        if (info.componentName != null) {
            try {
                startActivity(new Intent().setComponent(info.componentName).putExtra("innerAppWidgetId", info.innerWidgetId));
            } catch (android.content.ActivityNotFoundException e) {
                showToast(R.string.activity_not_found);
            }
        }
    }

    public final void addComponentFromDrop(ComponentName component, long screenId, int[] cell) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component);
        ShortcutInfo info = launcher.getModel().addShortcutFromIntent(launcher, intent, screenId, cell[0], cell[1]);
        if (info != null) {
            workspace.addViewToScreen(createWorkspaceView(info), screenId, cell[0], cell[1], 1, 1);
        }
    }

    /**
     * The smallest cell span that holds a widget's minimum size, at most the grid.
     */
    public static int[] getWidgetSpan(Context context, AppWidgetProviderInfo info) {
        Resources res = context.getResources();
        int cellWidth = res.getDimensionPixelSize(R.dimen.cellayout_child_spanX4_spanY5_cell_width);
        int cellHeight = res.getDimensionPixelSize(R.dimen.cellayout_child_spanX4_spanY5_cell_height);
        int spanX = Math.max(1, (info.minWidth + cellWidth - 1) / Math.max(cellWidth, 1));
        int spanY = Math.max(1, (info.minHeight + cellHeight - 1) / Math.max(cellHeight, 1));
        return new int[] {Math.min(spanX, Math.max(LauncherModel.getCellCountX(), 1)),
                Math.min(spanY, Math.max(LauncherModel.getCellCountY(), 1))};
    }

    //-------------------------------------------------------------------------
    // Members the helpers use
    //-------------------------------------------------------------------------
    public final Workspace getWorkspace() {
        return workspace;
    }

    public final DragLayer getDragLayer() {
        return launcher.getDragLayer();
    }

    public final DragController getDragController() {
        return dragController;
    }

    public final DeleteDropTarget getDeleteDropTarget() {
        return launcher.getDeleteDropTarget();
    }

    public final ShortcutAppZone2 getShortcutAppZone() {
        return shortcutAppZone;
    }

    public final View getDockBar() {
        return dockBar;
    }

    public final BBKCountIndicator getWorkspaceIndicator() {
        return workspaceIndicator;
    }

    public final ColorWheelLayout getColorWheelLayout() {
        return colorWheelLayout;
    }

    public final View getWallpaperPreview() {
        return wallpaperPreview;
    }

    public final Launcher getAppContext() {
        return launcher;
    }

    public final Launcher getLauncherContext() {
        return launcher;
    }

    public final Context getHostContext() {
        return launcher;
    }

    public final AppWidgetHost getAppWidgetHost() {
        return appWidgetHost;
    }

    public final void showToast(int resId) {
        Toast.makeText(launcher, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final boolean isSortingMode() {
        return sortingMode;
    }

    public final boolean isWorkspaceLoading() {
        return workspaceLoading;
    }

    public final boolean isWorkspaceShow() {
        return workspace != null && workspace.getVisibility() == View.VISIBLE && !thumbnailMode;
    }

    public final boolean isWorkspaceState() {
        return isWorkspaceShow();
    }

    public final boolean isUserFolderOpen() {
        return userFolderLayer != null && userFolderLayer.isOpen();
    }

    public final boolean isTouchBlocked() {
        return workspaceLoading || destroyed;
    }

    public final boolean isDropEnabled() {
        return !destroyed;
    }

    public final boolean isEditing() {
        return sortingMode;
    }

    public final void setThumbnailMode(boolean thumbnailMode) {
        this.thumbnailMode = thumbnailMode;
        if (!thumbnailMode) {
            dragController.removeDropTarget(thumbnailManager);
            useWorkspaceScrolling();
        }
    }

    public final CellLayout addScreen(long screenId, int index) {
        CellLayout layout = workspace.addScreen(screenId, index);
        if (screenId < 0L) {
            // A screen added in the screen manager gets its row in the model.
            LauncherModel.saveScreenPosition(launcher, layout);
        }
        return layout;
    }

    public final void removeScreen(CellLayout layout) {
        workspace.removeScreen(layout);
        if (layout.screenId >= 0L) {
            // Its row in the model goes with it, so it does not come back on the next start.
            LauncherModel.updateScreenOrderNotify(launcher, layout.screenId, layout.screenOrder, false);
        }
    }

    /**
     * While an item of the home screen is dragged, the strip of screen thumbnails shows above the
     * dock; a drop on a thumbnail puts the item on that screen.
     */
    @Override
    public final void onDragStart(ItemDropCallback source, Object info) {
        if (info instanceof ItemInfo && isWorkspaceShow()) {
            showWorkspacePreview(true);
        }
    }

    @Override
    public final void onDragEnd(ItemDropCallback source) {
        showWorkspacePreview(false);
    }

    private void showWorkspacePreview(boolean show) {
        Animator animator = workspacePreview.createAnimator(show, true, dockBar.getHeight());
        if (animator != null) {
            if (stateAnimator != null) {
                stateAnimator.cancel();
            }
            stateAnimator = new AnimatorSet();
            stateAnimator.play(animator);
            stateAnimator.addListener(new TransitionEndListener(this, workspacePreview));
            stateAnimator.start();
        }
    }

    /**
     * The strip animates only while the user sees the home screen.
     */
    final boolean isPreviewHidden() {
        return !isWorkspaceShow();
    }

    /**
     * An item dropped on a thumbnail from outside the pages now stands on one of them: the
     * thumbnails draw it.
     */
    final void recordItemAdded(ItemInfo info) {
        workspacePreview.invalidatePreviewLayers(null);
    }

    final void onStateAnimationFinished() {
        stateAnimator = null;
    }

    final void onAnimationFinished() {
        stateAnimator = null;
    }

    /**
     * At the end of a state animation the view drops its hardware layer.
     */
    static void clearHardwareLayer(View view) {
        view.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    static void onStateTransitionEnd(View view) {
        clearHardwareLayer(view);
    }

    /**
     * Fades a view; at alpha 0 it is hidden.
     */
    static void setAlphaAndVisibility(View view, float alpha) {
        view.setAlpha(alpha);
        view.setVisibility(alpha > 0.0f ? View.VISIBLE : View.INVISIBLE);
    }

    static void changeViewAlphaStatus(View view, float alpha) {
        setAlphaAndVisibility(view, alpha);
    }

    static void beginThumbnailAnimation() {
        thumbnailAnimating = true;
    }

    static void setThumbnailAnimating() {
        thumbnailAnimating = true;
    }

    static void refreshWorkspaceScreens(ClassicLauncherFragment launcher) {
        launcher.workspace.notifyScreenChanged(true);
    }

    static void startWaveAnimation(ClassicLauncherFragment launcher, Animator animator) {
        if (!launcher.destroyed && launcher.wallpaperPreview != null) {
            animator.setTarget(launcher.wallpaperPreview);
            animator.start();
        }
    }
}

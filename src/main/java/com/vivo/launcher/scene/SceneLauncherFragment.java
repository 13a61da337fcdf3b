/*
 * Builds and runs a theme-driven home screen inside the launcher. installDefaultTheme and
 * loadThemeFromXml install and parse the theme files, startImageLoadThreads starts six loader
 * threads that decode bitmaps for backgrounds, static images, animated images, clocks, dockbar
 * items and all-apps decorations, and each finished stage is reported to the shared handler by
 * message number. applyLoadedTheme then turns the parsed ThemeData into IconItemView children of
 * the main screen view and the root frame, wiring a MainScreenController and the drag layer on
 * first use. Once sceneReady is true, clicks launch apps or toggle the all-apps layer, and long
 * presses enter an icon edit mode. The menu, back and home handlers unwind popups, all-apps and
 * edit mode in a fixed priority, while resetScene and clearWorkspace tear the scene down and post
 * a message that starts loading again.
 */
package com.vivo.launcher.scene;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evmerel.appstore.downloadui.SearchLauncher;
import com.evmerel.appstore.ui.AppStore;
import com.vivo.launcher.ConditionalLog;
import com.vivo.launcher.DragLayer;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.LauncherFragment;
import com.vivo.launcher.R;
import com.vivo.launcher.allapps.AllAppsLayer;
import com.vivo.launcher.scene.theme.data.AppChoiceCallback;
import com.vivo.launcher.scene.theme.data.IntHolder;
import com.vivo.launcher.scene.theme.data.ItemTouchListener;
import com.vivo.launcher.scene.theme.data.SceneAppLauncher;
import com.vivo.launcher.scene.theme.data.SceneThemeRes;
import com.vivo.launcher.scene.theme.data.ThemeData;
import com.vivo.launcher.scene.theme.data.ThemeElement;
import com.vivo.launcher.scene.theme.data.ThemeItem;
import com.vivo.launcher.scene.theme.ui.DigitalClockView;
import com.vivo.launcher.scene.theme.ui.FrameAnimationView;
import com.vivo.launcher.scene.theme.ui.IconItemView;
import com.vivo.launcher.scene.theme.ui.MainScreenController;
import com.vivo.launcher.scene.theme.ui.MultiViewMainScreenLandscape;
import com.vivo.launcher.scene.theme.ui.OnIconClickListener;
import com.vivo.launcher.scene.theme.ui.OnLayoutListener;
import com.vivo.launcher.scene.theme.ui.OnScrollListener;
import com.vivo.launcher.scene.theme.ui.ScreenChangeListener;
import com.vivo.launcher.scene.theme.ui.SimulateClockView;
import com.vivo.launcher.scene.theme.ui.WidgetItemDragLayer;
import com.vivo.launcher.theme.ThemeDeleteBroadcaster;
import com.vivo.launcher.theme.VivoThemeTabActivity;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;
import com.vivo.launcher.theme.scenetheme.SceneDesktop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class SceneLauncherFragment extends LauncherFragment implements View.OnClickListener, View.OnLongClickListener, AppChoiceCallback, ScreenChangeListener, OnIconClickListener {
    /**
     * Screen size in pixels, copied from LauncherApplication in onCreate and shared by every
     * instance through these statics. Both stay 0 until onCreate runs, so layout code must not run
     * earlier. initBackgroundImages sizes each page as screenWidth by screenHeight minus the
     * status bar height.
     */
    static int screenWidth = 0;
    static int screenHeight = 0;
    /**
     * Holds 10 until onCreate overwrites it with Build.VERSION.SDK_INT, and useLayerType is
     * derived from it there.
     */
    public static int sdkVersion = 10;
    private final String logTag = "SceneLauncher";
    private final boolean debugEnabled = false;
    FrameLayout rootLayout = null;
    /**
     * msgLoadFailed, msgDelayed, msgShowWelcome and msgDismiss are the codes 15, 17, 19 and 20 that
     * SceneHandler handles by number; the other handler messages are sent as literals.
     */
    private final int stateNone = 0;
    private final int stateInit = 1;
    private final int stateLoading = 2;
    private final int stateBackground = 3;
    private final int stateStatic = 4;
    private final int stateDynamic = 5;
    private final int stateDockbar = 6;
    private final int stateMainMenu = 7;
    private final int stateWidget = 8;
    private final int stateResolution = 9;
    private final int stateDone = 10;
    private final int msgLoadFailed = 15;
    private final int msgReady = 16;
    private final int msgDelayed = 17;
    private final int msgRefresh = 18;
    private final int msgShowWelcome = 19;
    private final int msgDismiss = 20;
    private final int defaultDelay = 100;
    private LayoutInflater layoutInflater = null;
    MultiViewMainScreenLandscape mainScreenView = null;
    /**
     * True while the main screen is in edit mode. Only onLongClick enters it; stopIconSortMode and
     * resetScene leave it.
     */
    private boolean inSortMode = false;
    private boolean firstLaunch = false;
    private SharedPreferences preferences = null;
    LauncherWelcome welcomeView = null;
    /**
     * True from onCreateView on a first launch until onWelcomeFinished, and prepareMenu refuses to
     * open the menu while it is set.
     */
    boolean welcomeShowing = false;
    /**
     * Number of background pages, taken from themeLayout.columns in applyLoadedTheme.
     * initBackgroundImages reads this many entries from themeLayout.icons.
     */
    int backgroundCount = 0;
    /**
     * Created on the first successful applyLoadedTheme and reused afterwards. Later loads only
     * update the main screen's orientation and page layout.
     */
    MainScreenController mainScreenController = null;
    WidgetItemDragLayer dragLayer = null;
    private int statusBarHeight = 0;
    /**
     * While dialogShowing or sortLocked is true, the back, home and menu handlers do nothing.
     */
    private boolean dialogShowing = false;
    private boolean sortLocked = false;
    /**
     * Gate for every input handler. It is set after layout in applyLoadedTheme or by the first
     * error in showError, and cleared by resetScene.
     */
    boolean sceneReady = false;
    /**
     * The ThemeData currently laid out. loadThemeFromXml first sets it to the loaded copy, then
     * applyLoadedTheme replaces it with pendingThemeLayout, so the pending pair is what ends up on
     * screen. layoutOrder follows the same path.
     */
    ThemeData themeLayout = null;
    ArrayList layoutOrder = null;
    /**
     * Filled from themeManager in loadThemeFromXml and copied into themeLayout and layoutOrder by
     * applyLoadedTheme. A null theme there is treated as a failed load.
     */
    ThemeData pendingThemeLayout = null;
    ArrayList pendingLayoutOrder = null;
    ThemeData loadedThemeLayout = null;
    ArrayList loadedLayoutOrder = null;
    /**
     * Set by the first showError after a reset. While it is set, the loading layout stays visible
     * and later errors do not repeat the ready setup.
     */
    private boolean errorShown = false;
    private FrameLayout pendingFrameLayout = null;
    /**
     * Created in onCreate with the screen size. It supplies theme status, scale factors,
     * layout-change state and the resource install, update and clear operations used across this
     * class.
     */
    SceneThemeRes themeManager = null;
    /**
     * These equal the loadType values handled in loadBitmapsFromFile. prepareItemBitmap treats
     * loadType 0 (backgrounds) specially when scaling.
     */
    private final int loadBackground = 0;
    private final int loadStatic = 1;
    private final int loadDynamic = 2;
    private final int loadWidget = 3;
    private final int loadDockbar = 4;
    private final int loadMainMenu = 5;
    /**
     * Per-loader lists assigned in startImageLoadThreads: backgrounds from themeLayout.icons,
     * static images from elements, dynamic images from shortcuts, widgets from clocks, dockbar
     * items from wallpapers and main-menu items from decorations.
     */
    ArrayList backgroundItems = null;
    ArrayList staticItems = null;
    ArrayList dynamicItems = null;
    ArrayList widgetItems = null;
    ArrayList dockbarItems = null;
    ArrayList mainMenuItems = null;
    int currentPage = 0;
    private int leftPadding = 0;
    private int topPadding = 0;
    private int rightPadding = 0;
    private int bottomPadding = 0;
    /**
     * Set to rootLayout in applyLoadedTheme, so dockbar items are direct children of the root
     * frame next to the loading, welcome and notice views. Any code that walks its children
     * filters for IconItemView.
     */
    FrameLayout dockbarLayout = null;
    private boolean needsRefresh = false;
    RelativeLayout loadingLayout = null;
    Context appContext = null;
    private Activity hostActivity = null;
    private final int reservedInt = 0;
    AllAppsLayer allAppsLayer = null;
    /**
     * Each loader has a thread handle, a loading flag that stops startImageLoadThreads from
     * starting a second thread of the same kind, and a loaded flag. The loaded flag is cleared
     * there and set by the matching setXxxLoaded helper. onDestroy interrupts the threads and
     * drops the handles.
     */
    Thread backgroundThread = null;
    boolean backgroundLoading = false;
    boolean backgroundLoaded = false;
    Thread staticThread = null;
    boolean staticLoading = false;
    boolean staticLoaded = false;
    Thread dynamicThread = null;
    boolean dynamicLoading = false;
    boolean dynamicLoaded = false;
    Thread widgetThread = null;
    boolean widgetLoading = false;
    boolean widgetLoaded = false;
    Thread dockbarThread = null;
    boolean dockbarLoading = false;
    boolean dockbarLoaded = false;
    Thread mainMenuThread = null;
    boolean mainMenuLoading = false;
    boolean mainMenuLoaded = false;
    /**
     * Result of installing the bundled default theme in installDefaultTheme. When it equals 1,
     * applyLoadedTheme shows the no-space message instead of any other error. clearWorkspace
     * resets it to 0.
     */
    int loadResult = 0;
    private final float largeScale = 1.5f;
    private final float normalScale = 1.0f;
    /**
     * True only when onCreate saw SDK 11 or later and a screen wider than 1080 and taller than
     * 1920 pixels. It gates setLayerTypeIfLarge.
     */
    private boolean useLayerType = false;
    boolean noticeShowing = false;
    RelativeLayout noticeView = null;
    /**
     * Key saved by onClick before a launch is handed to SceneAppLauncher.launchApp. onAppKeyChosen
     * later looks up its component.
     */
    private String pendingKeyword = null;
    /**
     * Read and cleared by onResume. When set, a ready scene is reset and reloaded instead of just
     * restarting its animations.
     */
    boolean mustLoadOriginalTheme = false;
    /**
     * Keeps onCreate from registering themeReceiver twice, and keeps onDestroy from unregistering
     * a receiver that was not registered.
     */
    private boolean receiverRegistered = false;
    private ThemeDeletedReceiver themeReceiver = new ThemeDeletedReceiver(this);
    /**
     * Timestamps for isQuickClick. lastClickTime moves only when a click is accepted.
     */
    private long currentClickTime = 0;
    private long lastClickTime = 0;
    /**
     * Stage transitions run through this handler. The loaders post 4 to 9, onCreate and
     * clearWorkspace post 1 after 100 ms, and resetScene posts 10. msgLoadFailed, msgDelayed,
     * msgShowWelcome and msgDismiss are posted through the named fields. SceneHandler decides what
     * each message does.
     */
    final Handler handler = new SceneHandler(this);
    /**
     * Click listener set on the first-launch notice view in onCreateView.
     */
    private View.OnClickListener noticeClickListener = new RemoveViewClickListener(this);

    /**
     * Accepts only scene types 0 and 1. Any other value, negatives included, returns false.
     */
    public static boolean isValidSceneType(int sceneType) {
        return sceneType == 0 || sceneType == 1;
    }

    /**
     * Walks themeLayout.clocks in list order and adds only elements named simulateclock or
     * digitclock. Music and weather entries, unknown names and entries with a null displayName are
     * skipped. addItemByType applies the same filter to visibility 3 elements, so the default path
     * and the ordered path produce the same widgets.
     */
    final void initWidgetImages() {
        ConditionalLog.info(false, "SceneLauncher", "init widgets imgs layout");
        long layoutTime = SystemClock.uptimeMillis();
        int total = this.themeLayout.clocks.size();
        for (int i = 0; i < total; i++) {
            ThemeElement element = (ThemeElement) this.themeLayout.clocks.get(i);
            if (element.displayName != null) {
                if (!(element.displayName.equals("music") || element.displayName.equals("weather"))) {
                    if (element.displayName.equals("simulateclock")) {
                        addSimulateClock(element);
                    } else if (element.displayName.equals("digitclock")) {
                        addDigitalClock(element);
                    }
                }
            }
        }
        ConditionalLog.info(false, "SceneLauncher", "layout widgets imgs takes " + (SystemClock.uptimeMillis() - layoutTime) + "ms");
    }

    /**
     * One of the static setters for the loaded flags, the counterparts of the false values written
     * in startImageLoadThreads. They do no synchronisation.
     */
    static void setDynamicLoaded(SceneLauncherFragment fragment) {
        fragment.dynamicLoaded = true;
    }

    /**
     * Lays out the workspace in the order saved in layoutOrder: backgrounds first, then each
     * listed id looked up in themeLayout and added through addItemByType. A first pass drops ids
     * that no longer resolve and elements with visibility 0 or 5, so the second pass only sees
     * live items. Unlike relayoutWorkspace, dockbar items (visibility 4) stay in. Nothing happens
     * when themeLayout is null or the order is empty.
     */
    final void initLayoutByOrder() {
        int i = 0;
        ConditionalLog.info(false, "SceneLauncher", "initLayoutByLayoutOrder");
        if (this.themeLayout != null && this.layoutOrder != null && this.layoutOrder.size() > 0) {
            int total;
            ArrayList<IntHolder> activeList = new ArrayList();
            Iterator it = this.layoutOrder.iterator();
            while (it.hasNext()) {
                IntHolder item = (IntHolder) it.next();
                ThemeElement itemDesc = this.themeLayout.findItem(item.value);
                if (!(itemDesc == null || itemDesc.visibility == 0 || itemDesc.visibility == 5)) {
                    activeList.add(new IntHolder(item));
                }
            }
            initBackgroundImages();
            total = activeList.size();
            while (i < total) {
                IntHolder active = (IntHolder) activeList.get(i);
                ThemeElement item = this.themeLayout.findItem(active.value);
                if (item != null) {
                    addItemByType(item);
                }
                i++;
            }
        }
    }

    /**
     * Handles menu item 3. It runs only when the theme status is 1 and a layout is loaded.
     * themeManager drops the user layout, the main screen loses every view except shortcut views,
     * and the items are added again. Backgrounds are not re-created here. A msgDelayed message
     * follows after one second.
     */
    private void relayoutWorkspace() {
        int total;
        if (this.themeManager.getStatus() == 1 && this.themeLayout != null) {
            this.themeManager.resetUserLayout();
            this.mainScreenView.removeNonShortcutViews();
            ArrayList<IntHolder> activeList = new ArrayList();
            // With no saved order, static, dynamic and widget items are added in their list order.
            // Dockbar items are left out, because they live in the root frame and are not removed
            // above.
            if (this.layoutOrder == null || this.layoutOrder.size() == 0) {
                initStaticImages();
                initDynamicImages();
                initWidgetImages();
            }
            // When layoutOrder is null, the empty activeList's own iterator is used, so the loop
            // does nothing. The same holds for an empty order, which leaves only the init calls
            // above. With an order, ids with visibility 0 or 4 are skipped.
            Iterator it = this.layoutOrder == null ? activeList.iterator() : this.layoutOrder.iterator();
            while (it.hasNext()) {
                IntHolder item = (IntHolder) it.next();
                ThemeElement itemDesc = this.themeLayout.findItem(item.value);
                if (!(itemDesc == null || itemDesc.visibility == 0 || itemDesc.visibility == 4)) {
                    activeList.add(new IntHolder(item));
                }
            }
            total = activeList.size();
            for (int i = 0; i < total; i++) {
                IntHolder active = (IntHolder) activeList.get(i);
                ThemeElement item = this.themeLayout.findItem(active.value);
                if (item != null) {
                    addItemByType(item);
                }
            }
            scheduleDelayed(1000, true);
        }
    }

    /**
     * Tears the visible scene down before a reload. It clears the ready and error flags, shows the
     * loading layout, closes all-apps if it is up, stops dockbar and main-screen animations,
     * leaves edit mode and returns to the first page, then posts message 10 after 100 ms.
     * handleVisibility calls it when the fragment turns inactive, and onResume calls it when
     * mustLoadOriginalTheme is set. mainScreenView is used without a null check from the edit-mode
     * step on, so it must already be inflated.
     */
    private void resetScene() {
        this.sceneReady = false;
        this.errorShown = false;
        if (this.loadingLayout != null) {
            this.loadingLayout.setVisibility(View.VISIBLE);
        }
        if (this.allAppsLayer != null && this.allAppsLayer.isAnimating()) {
            this.launcher.closeAllAppsLayer(false);
        }
        setIconsAnimating(false);
        if (this.mainScreenView != null) {
            this.mainScreenView.pauseIconAnimations();
        }
        this.inSortMode = false;
        this.mainScreenView.exitEditMode(false);
        this.mainScreenView.resetToFirstScreen();
        this.handler.sendEmptyMessageDelayed(10, 100);
    }

    static void setWidgetLoaded(SceneLauncherFragment fragment) {
        fragment.widgetLoaded = true;
    }

    /**
     * Runs the shell command string through Runtime.exec without waiting for it. An IOException
     * from starting the process is printed and otherwise ignored. onLongClick uses it for long
     * presses that do not start edit mode.
     */
    private static void sendMenuKey() {
        try {
            Runtime.getRuntime().exec("input keyevent 82");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Ignores clicks that come within 800 ms of the previous one.
    private boolean isQuickClick() {
        this.currentClickTime = System.currentTimeMillis();
        // Example: a click accepted at t = 1000, then one at 1500, returns true and leaves
        // lastClickTime at 1000, so a click at 1850 is accepted. Math.abs also rejects a click
        // when the clock moved back by less than 800 ms. onClick and prepareMenu share these
        // timestamps.
        if (Math.abs(this.currentClickTime - this.lastClickTime) < 800) {
            return true;
        }
        this.lastClickTime = this.currentClickTime;
        return false;
    }

    static void setDockbarLoaded(SceneLauncherFragment fragment) {
        fragment.dockbarLoaded = true;
    }

    static void setMainMenuLoaded(SceneLauncherFragment fragment) {
        fragment.mainMenuLoaded = true;
    }

    /**
     * Starts a ThemePrepareThread bound to this fragment and returns at once.
     */
    static void startPrepareThread(SceneLauncherFragment fragment) {
        new ThemePrepareThread(fragment).start();
    }

    /**
     * Decodes every bitmap of one category with prepareItemBitmap on the calling thread, then
     * posts message loadType + 4 to the handler. For example, loadType 2 posts 6 and loadType 5
     * posts 9. A null list or an unknown loadType posts nothing. The encoded flag is passed
     * through and chooses between encoded and plain bitmap files. The time taken is logged per
     * category.
     */
    static void loadBitmapsFromFile(SceneLauncherFragment fragment, ArrayList list, int loadType, boolean encoded) {
        if (list != null) {
            ConditionalLog.info(false, "SceneLauncher", "loadBitmapFromFile list size = " + list.size());
            long loadTime = SystemClock.uptimeMillis();
            switch (loadType) {
                case 0: {
                    for (ThemeElement item : (ArrayList<ThemeElement>) list) {
                        fragment.prepareItemBitmap(item, loadType, encoded);
                    }
                    ConditionalLog.debug(false, "SceneLauncher", "load background img list takes " + (SystemClock.uptimeMillis() - loadTime) + "ms");
                    fragment.handler.sendEmptyMessage(4);
                    break;
                }
                case 1: {
                    for (ThemeElement item : (ArrayList<ThemeElement>) list) {
                        fragment.prepareItemBitmap(item, loadType, encoded);
                    }
                    ConditionalLog.debug(false, "SceneLauncher", "load static img list takes " + (SystemClock.uptimeMillis() - loadTime) + "ms");
                    fragment.handler.sendEmptyMessage(5);
                    break;
                }
                // Dynamic and widget elements are walked three levels deep: the element, its
                // children and the children's children. A child with no children is skipped, but
                // item.children itself must not be null.
                case 2: {
                    for (ThemeElement item : (ArrayList<ThemeElement>) list) {
                        fragment.prepareItemBitmap(item, loadType, encoded);
                        for (ThemeElement child : (ArrayList<ThemeElement>) item.children) {
                            fragment.prepareItemBitmap(child, loadType, encoded);
                            if (child.children.size() > 0) {
                                for (ThemeElement grandChild : (ArrayList<ThemeElement>) child.children) {
                                    fragment.prepareItemBitmap(grandChild, loadType, encoded);
                                }
                            }
                        }
                    }
                    ConditionalLog.debug(false, "SceneLauncher", "load dynamic img list takes " + (SystemClock.uptimeMillis() - loadTime) + "ms");
                    fragment.handler.sendEmptyMessage(6);
                    break;
                }
                case 3: {
                    for (ThemeElement item : (ArrayList<ThemeElement>) list) {
                        fragment.prepareItemBitmap(item, loadType, encoded);
                        for (ThemeElement child : (ArrayList<ThemeElement>) item.children) {
                            fragment.prepareItemBitmap(child, loadType, encoded);
                            if (child.children.size() > 0) {
                                for (ThemeElement grandChild : (ArrayList<ThemeElement>) child.children) {
                                    fragment.prepareItemBitmap(grandChild, loadType, encoded);
                                }
                            }
                        }
                    }
                    ConditionalLog.debug(false, "SceneLauncher", "load widget img list takes " + (SystemClock.uptimeMillis() - loadTime) + "ms");
                    fragment.handler.sendEmptyMessage(7);
                    break;
                }
                // Dockbar elements go two levels deep, which also covers the frames of animated
                // dockbar items.
                case 4: {
                    for (ThemeElement item : (ArrayList<ThemeElement>) list) {
                        fragment.prepareItemBitmap(item, loadType, encoded);
                        for (ThemeElement child : (ArrayList<ThemeElement>) item.children) {
                            fragment.prepareItemBitmap(child, loadType, encoded);
                        }
                    }
                    ConditionalLog.debug(false, "SceneLauncher", "load dockbar img list takes " + (SystemClock.uptimeMillis() - loadTime) + "ms");
                    fragment.handler.sendEmptyMessage(8);
                    break;
                }
                case 5: {
                    for (ThemeElement item : (ArrayList<ThemeElement>) list) {
                        fragment.prepareItemBitmap(item, loadType, encoded);
                    }
                    ConditionalLog.debug(false, "SceneLauncher", "load mainmenu img list takes " + (SystemClock.uptimeMillis() - loadTime) + "ms");
                    fragment.handler.sendEmptyMessage(9);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Adds one dockbar element to dockbarLayout at margins cellX and cellY. An element without
     * children becomes a static icon from its rotated bitmap, and one with children becomes a
     * FrameAnimationView playing those children every interval. A menu tag gives type 10, which
     * onClick turns into an all-apps toggle; other items get type 9. For animated items the tag of
     * the first child also counts. Dockbar views get no long-click or drag listener, so they
     * cannot start edit mode. e.children must be non-null.
     */
    private void addDockbarItem(ThemeElement e) {
        if (e != null) {
            if (e.children.size() <= 0) {
                if (e != null) {
                    ConditionalLog.info(false, "SceneLauncher", "add dockbar static img title = " + e.displayName + ", x = " + e.cellX + ", y = " + e.cellY + ", intent = " + e.intent);
                    IconItemView itemView;
                    if (e.tag != null && e.tag.equals("menu")) {
                        itemView = new IconItemView(this.appContext, new ThemeItem(this, e.id, e.displayName, e.intent, SceneThemeRes.rotateBitmap(e.bitmap, e.angle), e.cellX, e.cellY, e.angle, 10, e.visibility), false);
                    } else {
                        itemView = new IconItemView(this.appContext, new ThemeItem(this, e.id, e.displayName, e.intent, SceneThemeRes.rotateBitmap(e.bitmap, e.angle), e.cellX, e.cellY, e.angle, 9, e.visibility), false);
                    }
                    int w = 0;
                    int h = 0;
                    if (e.bitmap != null) {
                        w = e.bitmap.getWidth();
                        h = e.bitmap.getHeight();
                        if (e.angle > 0.0f || e.angle < 0.0f) {
                            // A rotated bitmap needs room at any angle, so both sides become the
                            // diagonal. A 30 by 40 bitmap at any non-zero angle gets a 50 by 50
                            // box, and because the cast truncates, 10 by 10 gives 14 by 14.
                            h = ((int) Math.sqrt((double) ((h * h) + (w * w)))) + 0;
                            ConditionalLog.info(false, "SceneLauncher", "rotate width = " + h);
                            w = h;
                        }
                    }
                    FrameLayout.LayoutParams lp;
                    // A missing bitmap or a zero side falls back to WRAP_CONTENT.
                    if (w > 0 && h > 0) {
                        lp = new FrameLayout.LayoutParams(w, h);
                    } else {
                        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    lp.leftMargin = e.cellX;
                    lp.topMargin = e.cellY;
                    // Items with neither an intent nor a menu tag get no click listener and so
                    // ignore taps.
                    if (e.intent != null || (e.tag != null && e.tag.equals("menu"))) {
                        itemView.setOnClickListener(this);
                    }
                    // Unlike main-screen items, dockbar items are tied to the drag layer as their
                    // parent group and do not forward touches.
                    itemView.disableTouchForwarding();
                    itemView.setParentGroup(this.dragLayer);
                    setLayerTypeIfLarge(itemView, w, h);
                    this.dockbarLayout.addView(itemView, lp);
                }
            } else if (e != null) {
                ConditionalLog.info(false, "SceneLauncher", "add dockbar dynamic img title = " + e.displayName + ", x = " + e.cellX + ", y = " + e.cellY + ", interval = " + e.interval + ", intent = " + e.intent);
                FrameAnimationView flowView = new FrameAnimationView(this.appContext);
                flowView.setFrameDuration(e.interval);
                flowView.setScale(e.angle);
                flowView.setFrames(e.children);
                // A loop value of 1 plays the frames once (setLoop(true) is one pass). Any other
                // value repeats them.
                if (e.loop == 1) {
                    flowView.setLoop(true);
                } else {
                    flowView.setLoop(false);
                }
                String childTag;
                if (e.children != null && e.children.size() > 0) {
                    childTag = ((ThemeElement) e.children.get(0)).tag;
                } else {
                    childTag = null;
                }
                IconItemView itemView;
                if ((e.tag != null && e.tag.equals("menu")) || (childTag != null && childTag.equals("menu"))) {
                    itemView = new IconItemView(this.appContext, new ThemeItem(this, e.id, flowView, e.displayName, e.intent, e.cellX, e.cellY, e.angle, 10, e.visibility), false);
                } else {
                    itemView = new IconItemView(this.appContext, new ThemeItem(this, e.id, flowView, e.displayName, e.intent, e.cellX, e.cellY, e.angle, 9, e.visibility), false);
                }
                // The box is the largest frame size across the children, enlarged for rotation the
                // same way as static items.
                int w = ThemeElement.computeMaxSize(e.children).width;
                int h = ThemeElement.computeMaxSize(e.children).height;
                if (e.angle > 0.0f || e.angle < 0.0f) {
                    h = ((int) Math.sqrt((double) ((h * h) + (w * w)))) + 0;
                    ConditionalLog.info(false, "SceneLauncher", "rotate width = " + h);
                    w = h;
                }
                flowView.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
                FrameLayout.LayoutParams lp;
                // Only a non-positive width with a non-negative height falls back to WRAP_CONTENT.
                // For example, 0 by 0 wraps, while 50 by 0 keeps a fixed 50 by 0 box.
                if (w <= 0 && h >= 0) {
                    lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    lp = new FrameLayout.LayoutParams(w, h);
                }
                if (e.intent != null || ((e.tag != null && e.tag.equals("menu")) || (childTag != null && childTag.equals("menu")))) {
                    itemView.setOnClickListener(this);
                }
                itemView.disableTouchForwarding();
                itemView.setParentGroup(this.dragLayer);
                lp.leftMargin = e.cellX;
                lp.topMargin = e.cellY;
                this.dockbarLayout.addView(itemView, lp);
            }
        }
    }

    /**
     * Maps a menu item id to an action. 1 switches to the fragment named Fragment.Launcher, 2
     * opens the theme tab activity with state scene_menu, 3 restores the layout through
     * relayoutWorkspace, 4 toggles the all-apps layer and 5 opens settings. Other ids do nothing.
     * It is reached from both handleMenuItem and onOptionsItemSelected.
     */
    private void handleMenuAction(int type) {
        switch (type) {
            case 1:
                this.launcher.switchFragment("Fragment.Launcher");
                return;
            case 2: {
                Intent intent = new Intent(this.appContext, VivoThemeTabActivity.class);
                intent.putExtra("state", "scene_menu");
                startActivity(intent);
                return;
            }
            case 3:
                relayoutWorkspace();
                return;
            case 4:
                // The isAnimating check runs before the toggle, so it sees the state from before
                // the toggle. When it is true, the drag layer and animations are restored;
                // otherwise they are paused. Only then is the layer toggled.
                if (this.allAppsLayer != null) {
                    ConditionalLog.info(false, "SceneLauncher", "is menu showing = " + this.allAppsLayer.isAnimating());
                    if (this.allAppsLayer.isAnimating()) {
                        if (this.dragLayer != null) {
                            this.dragLayer.setVisibility(View.VISIBLE);
                        }
                        setIconsAnimating(true);
                        if (this.mainScreenView != null) {
                            this.mainScreenView.updateChildAnimations();
                        }
                    } else {
                        setIconsAnimating(false);
                        if (this.mainScreenView != null) {
                            this.mainScreenView.pauseIconAnimations();
                        }
                    }
                }
                this.launcher.toggleAllAppsLayer();
                return;
            case 5:
                this.launcher.openSettings();
                return;
            default:
                return;
        }
    }

    static void startLoadThread(SceneLauncherFragment fragment) {
        new ThemeLoadThread(fragment).start();
    }

    /**
     * Ignored until the scene is ready. A long press on anything that is not an IconItemView, such
     * as the main screen view registered in applyLoadedTheme, runs sendMenuKey. So does one on an
     * item built with type 0 or 1, as the backgrounds in initBackgroundImages are. Any other item
     * starts edit mode once, and later long presses in edit mode are consumed without effect. The
     * tag is cast to ThemeItem unchecked, so every IconItemView reaching here must carry one.
     */
    @Override
    public final boolean onLongClick(View v) {
        boolean handled;
        if (!this.sceneReady) {
            handled = false;
        } else {
            ConditionalLog.info(false, "SceneLauncher", "onlongclick ");
            if (v != null && this.mainScreenView != null) {
                if (!(v instanceof IconItemView)) {
                    sendMenuKey();
                    handled = true;
                } else {
                    ThemeItem tag = (ThemeItem) v.getTag();
                    if (tag.sortOrder != 1 && tag.sortOrder != 0) {
                        ConditionalLog.info(false, "SceneLauncher", "startSortMode");
                        if (!this.inSortMode) {
                            this.inSortMode = true;
                            this.mainScreenView.enterEditMode();
                        }
                        handled = true;
                    } else {
                        sendMenuKey();
                        handled = true;
                    }
                }
            } else {
                handled = false;
            }
        }
        return handled;
    }

    /**
     * Dispatches by the element's visibility value: 1 static image, 2 animated image, 3 clock
     * widget, 4 dockbar item. Clock widgets are added only for the names simulateclock and
     * digitclock. Any other value, including 0 and 5, adds nothing.
     */
    private void addItemByType(ThemeElement theme) {
        if (theme != null) {
            switch (theme.visibility) {
                case 1:
                    addStaticItem(theme);
                    return;
                case 2:
                    addDynamicItem(theme);
                    return;
                case 3:
                    if (theme.displayName != null) {
                        if (!(theme.displayName.equals("music") || theme.displayName.equals("weather"))) {
                            if (theme.displayName.equals("simulateclock")) {
                                addSimulateClock(theme);
                                return;
                            } else if (theme.displayName.equals("digitclock")) {
                                addDigitalClock(theme);
                                return;
                            } else {
                                return;
                            }
                        }
                        return;
                    }
                    return;
                case 4:
                    addDockbarItem(theme);
                    return;
                default:
                    return;
            }
        }
    }

    private void showError(String message) {
        // A null message does nothing and leaves the scene not ready.
        if (message != null) {
            Toast.makeText(this.appContext, message, Toast.LENGTH_LONG).show();
            // Only the first error marks the scene ready, so menus and back still work after a
            // failed load. Every call still shows a long toast.
            if (!this.errorShown) {
                this.errorShown = true;
                this.sceneReady = true;
                if (this.allAppsLayer == null) {
                    this.allAppsLayer = this.launcher.getAllAppsLayer();
                }
            }
        }
    }

    /**
     * Starts the six bitmap loader threads for the current themeLayout, or posts msgLoadFailed
     * when there is none. Each list field is assigned before its thread is created. A loading flag
     * that is already true skips starting that kind of thread. This method does not clear those
     * flags, so a second call starts no new thread of a kind that is already loading but still
     * resets its loaded flag to false.
     */
    static void startImageLoadThreads(SceneLauncherFragment fragment) {
        if (fragment.themeLayout == null) {
            fragment.handler.sendEmptyMessage(fragment.msgLoadFailed);
        } else {
            fragment.backgroundItems = fragment.themeLayout.icons;
            if (!fragment.backgroundLoading) {
                fragment.backgroundLoading = true;
                (fragment.backgroundThread = new BackgroundLoadThread(fragment)).start();
            }
            fragment.backgroundLoaded = false;
            fragment.staticItems = fragment.themeLayout.elements;
            if (!fragment.staticLoading) {
                fragment.staticLoading = true;
                (fragment.staticThread = new StaticLoadThread(fragment)).start();
            }
            fragment.staticLoaded = false;
            fragment.dynamicItems = fragment.themeLayout.shortcuts;
            if (!fragment.dynamicLoading) {
                fragment.dynamicLoading = true;
                (fragment.dynamicThread = new DynamicLoadThread(fragment)).start();
            }
            fragment.dynamicLoaded = false;
            fragment.widgetItems = fragment.themeLayout.clocks;
            if (!fragment.widgetLoading) {
                fragment.widgetLoading = true;
                (fragment.widgetThread = new WidgetLoadThread(fragment)).start();
            }
            fragment.widgetLoaded = false;
            fragment.dockbarItems = fragment.themeLayout.wallpapers;
            if (!fragment.dockbarLoading) {
                fragment.dockbarLoading = true;
                (fragment.dockbarThread = new DockbarLoadThread(fragment)).start();
            }
            fragment.dockbarLoaded = false;
            fragment.mainMenuItems = fragment.themeLayout.decorations;
            if (!fragment.mainMenuLoading) {
                fragment.mainMenuLoading = true;
                (fragment.mainMenuThread = new MainMenuLoadThread(fragment)).start();
            }
            fragment.mainMenuLoaded = false;
        }
    }

    /**
     * Adds one static theme image to the main screen, using the bitmap rotated by angle. A menu
     * tag gives type 10, the all-apps toggle in onClick; otherwise it gets type 9, an app launch.
     * cellX and cellY travel only inside the ThemeItem, and the layout params carry the size
     * alone. The main screen is always the drag listener and this fragment the long-click
     * listener, so a long press can start edit mode.
     */
    private void addStaticItem(ThemeElement e) {
        if (e != null) {
            ConditionalLog.info(false, "SceneLauncher", "add static img title = " + e.displayName + ", x = " + e.cellX + ", y = " + e.cellY + ", intent = " + e.intent);
            IconItemView itemView;
            if (e.tag == null || !e.tag.equals("menu")) {
                itemView = new IconItemView(this.appContext, new ThemeItem(this, e.id, e.displayName, e.intent, SceneThemeRes.rotateBitmap(e.bitmap, e.angle), e.cellX, e.cellY, e.angle, 9, e.visibility), false);
            } else {
                itemView = new IconItemView(this.appContext, new ThemeItem(this, e.id, e.displayName, e.intent, SceneThemeRes.rotateBitmap(e.bitmap, e.angle), e.cellX, e.cellY, e.angle, 10, e.visibility), false);
            }
            int w = 0;
            int h = 0;
            if (e.bitmap != null) {
                w = e.bitmap.getWidth();
                h = e.bitmap.getHeight();
                if (e.angle > 0.0f || e.angle < 0.0f) {
                    h = ((int) Math.sqrt((double) ((h * h) + (w * w)))) + 0;
                    ConditionalLog.info(false, "SceneLauncher", "rotate width = " + h);
                    w = h;
                }
            }
            // A missing or empty bitmap gives WRAP_CONTENT instead of a fixed size.
            FrameLayout.LayoutParams lp = (w <= 0 || h <= 0) ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : new FrameLayout.LayoutParams(w, h);
            if (e.intent != null || (e.tag != null && e.tag.equals("menu"))) {
                itemView.setOnClickListener(this);
            }
            // The layer type is decided on the enlarged box. A 400 by 400 bitmap at any angle
            // becomes 565 by 565 and can get a hardware layer, while the same bitmap unrotated
            // cannot.
            setLayerTypeIfLarge(itemView, w, h);
            itemView.setDragListener((ItemTouchListener) this.mainScreenView);
            itemView.setOnLongClickListener(this);
            this.mainScreenView.addView(itemView, lp);
        }
    }

    /**
     * Adds an animated theme item to the main screen. A FrameAnimationView plays e.children as
     * frames every e.interval and receives e.angle through setScale; loop 1 selects setLoop(true).
     * The menu rule, first-child tag included, and the sizing match the animated dockbar branch.
     * Unlike the dockbar, the item gets drag and long-click listeners and no margins, and its
     * position stays in the ThemeItem.
     */
    private void addDynamicItem(ThemeElement e) {
        if (e != null) {
            ConditionalLog.info(false, "SceneLauncher", "add dynamic img title = " + e.displayName + ", x = " + e.cellX + ", y = " + e.cellY + ", interval = " + e.interval + ", intent = " + e.intent);
            FrameAnimationView flowView = new FrameAnimationView(this.appContext);
            flowView.setFrameDuration(e.interval);
            flowView.setScale(e.angle);
            flowView.setFrames(e.children);
            if (e.loop == 1) {
                flowView.setLoop(true);
            } else {
                flowView.setLoop(false);
            }
            String childTag = null;
            if (e.children != null && e.children.size() > 0) {
                childTag = ((ThemeElement) e.children.get(0)).tag;
            }
            IconItemView itemView;
            if ((e.tag == null || !e.tag.equals("menu")) && !(childTag != null && childTag.equals("menu"))) {
                itemView = new IconItemView(this.appContext, new ThemeItem(this, e.id, flowView, e.displayName, e.intent, e.cellX, e.cellY, e.angle, 9, e.visibility), false);
            } else {
                itemView = new IconItemView(this.appContext, new ThemeItem(this, e.id, flowView, e.displayName, e.intent, e.cellX, e.cellY, e.angle, 10, e.visibility), false);
            }
            int w = ThemeElement.computeMaxSize(e.children).width;
            int h = ThemeElement.computeMaxSize(e.children).height;
            if (e.angle > 0.0f || e.angle < 0.0f) {
                h = ((int) Math.sqrt((double) ((h * h) + (w * w)))) + 0;
                ConditionalLog.info(false, "SceneLauncher", "rotate width = " + h);
                w = h;
            }
            flowView.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
            FrameLayout.LayoutParams lp = (w <= 0 && h >= 0) ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : new FrameLayout.LayoutParams(w, h);
            if (e.intent != null || ((e.tag != null && e.tag.equals("menu")) || (childTag != null && childTag.equals("menu")))) {
                itemView.setOnClickListener(this);
            }
            itemView.setDragListener((ItemTouchListener) this.mainScreenView);
            itemView.setOnLongClickListener(this);
            this.mainScreenView.addView(itemView, lp);
        }
    }

    /**
     * Adds an analog clock widget as type 7, which onClick handles like a launchable icon through
     * e.intent. Nothing is added unless appContext and hostActivity are set, which onCreate does.
     * The clock view also gets this fragment as click listener and is registered as a scroll
     * listener of the main screen. clearWorkspace and onDestroy drop that registration with
     * clearScrollListeners. The size is always WRAP_CONTENT.
     */
    private void addSimulateClock(ThemeElement e) {
        if (e != null && this.appContext != null && this.hostActivity != null) {
            ConditionalLog.info(false, "SceneLauncher", "add simulate clock img title = " + e.displayName + ", x = " + e.cellX + ", y = " + e.cellY + ", intent = " + e.intent);
            this.hostActivity.getLayoutInflater();
            SimulateClockView clockView = new SimulateClockView(this.appContext, e);
            clockView.setClickListener(this);
            IconItemView itemView = new IconItemView(this.appContext, new ThemeItem(this, e.id, clockView, "widget simulate clock", e.intent, e.cellX, e.cellY, e.angle, 7, e.visibility), false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setOnClickListener(this);
            itemView.setDragListener((ItemTouchListener) this.mainScreenView);
            itemView.setOnLongClickListener(this);
            this.mainScreenView.addScrollListener(clockView);
            this.mainScreenView.addView(itemView, lp);
        }
    }

    /**
     * Moves the pending theme into place and either reports why it cannot be shown or lays it out.
     * A null theme or a themeManager status other than 1 ends in showError, which marks the scene
     * ready so menus and back still work. Example: status 3 with some detail text shows the
     * static-image error followed by that detail, unless loadResult is 1, which always wins with
     * the no-space message. Status 1 builds the scene.
     */
    static void applyLoadedTheme(SceneLauncherFragment fragment) {
        fragment.themeLayout = fragment.pendingThemeLayout;
        fragment.layoutOrder = fragment.pendingLayoutOrder;
        if (fragment.themeLayout == null) {
            if (fragment.loadResult == 1) {
                fragment.showError(fragment.appContext.getResources().getString(R.string.judge_status_nospace));
            } else {
                fragment.showError(fragment.appContext.getResources().getString(R.string.scene_load_from_xml_error));
            }
        } else {
            int status = fragment.themeManager.getStatus();
            String detail = fragment.themeManager.getStatusDetail();
            if (status != 1) {
                String message;
                switch (status) {
                    case 0:
                        message = fragment.appContext.getResources().getString(R.string.judge_status_theme_not_found);
                        break;
                    case 2:
                        message = fragment.appContext.getResources().getString(R.string.judge_status_background_loading_error) + detail;
                        break;
                    case 3:
                        message = fragment.appContext.getResources().getString(R.string.judge_status_static_img_loading_error) + detail;
                        break;
                    case 4:
                        message = fragment.appContext.getResources().getString(R.string.judge_status_dynamic_img_loading_error) + detail;
                        break;
                    case 5:
                        message = fragment.appContext.getResources().getString(R.string.judge_status_widget_img_loading_error) + detail;
                        break;
                    case 6:
                        message = fragment.appContext.getResources().getString(R.string.judge_status_resolution_loading_error);
                        break;
                    case 7:
                        message = fragment.appContext.getResources().getString(R.string.judge_status_pagenum_loading_error);
                        break;
                    case 8:
                        message = fragment.appContext.getResources().getString(R.string.judge_status_dockbar_loading_error) + detail;
                        break;
                    case 9:
                        message = fragment.appContext.getResources().getString(R.string.judge_status_mainmenu_loading_error) + detail;
                        break;
                    default:
                        message = fragment.appContext.getResources().getString(R.string.scene_load_from_xml_error);
                        break;
                }
                fragment.showError(fragment.loadResult == 1 ? fragment.appContext.getResources().getString(R.string.judge_status_nospace) : message);
            } else {
                // On the first successful load, the controller, drag layer and main screen view
                // are wired to each other and to this fragment. Later loads reuse that wiring and
                // only refresh the orientation (from themeLayout.rows) and the page count.
                fragment.backgroundCount = fragment.themeLayout.columns;
                if (fragment.mainScreenController == null) {
                    fragment.mainScreenController = new MainScreenController(fragment.appContext);
                    fragment.mainScreenController.setOnIconClickListener((OnIconClickListener) fragment);
                    fragment.dragLayer.setController(fragment.mainScreenController);
                    fragment.dragLayer.setSceneLauncher(fragment);
                    fragment.mainScreenView.setDragController(fragment.mainScreenController);
                    fragment.mainScreenView.setLauncher(fragment);
                    fragment.mainScreenView.setScreenChangeListener((ScreenChangeListener) fragment);
                    fragment.mainScreenView.setOrientation(fragment.themeLayout.rows);
                    fragment.mainScreenView.setScreenLayout(screenWidth, screenHeight, fragment.backgroundCount);
                    fragment.mainScreenController.setSceneLauncher(fragment);
                    fragment.mainScreenController.setScreenPager((OnLayoutListener) fragment.mainScreenView);
                    fragment.mainScreenController.setDragLayer(fragment.dragLayer);
                    fragment.mainScreenController.setScreenView((View) fragment.mainScreenView);
                    fragment.mainScreenController.setScreenScroller((OnScrollListener) fragment.mainScreenView);
                } else {
                    fragment.mainScreenView.setOrientation(fragment.themeLayout.rows);
                    fragment.mainScreenView.setScreenLayout(screenWidth, screenHeight, fragment.backgroundCount);
                }
                // From here on, dockbar items are added straight into the root frame.
                fragment.dockbarLayout = fragment.rootLayout;
                long layoutTime = SystemClock.uptimeMillis();
                fragment.mainScreenController.setHorizontal(fragment.mainScreenView.isHorizontal());
                fragment.mainScreenView.setOnLongClickListener(fragment);
                if (fragment.launcher != null) {
                    // The all-apps background comes from the main-menu element tagged menubg when
                    // that element has a bitmap. Otherwise the launcher's default background is
                    // restored, so a previous theme's image is not kept.
                    ThemeElement menuBackground = ThemeElement.findByTag(fragment.mainMenuItems, "menubg");
                    if (menuBackground != null && menuBackground.bitmap != null) {
                        fragment.launcher.setAllAppsBackground(menuBackground.bitmap);
                    } else {
                        fragment.launcher.resetAllAppsBackground();
                    }
                }
                // A saved order decides the layout. Without one, the fixed order is backgrounds,
                // dockbar, static, animated, then clocks.
                if (fragment.layoutOrder != null && fragment.layoutOrder.size() > 0) {
                    fragment.initLayoutByOrder();
                } else {
                    fragment.initBackgroundImages();
                    fragment.initDockbarImages();
                    fragment.initStaticImages();
                    fragment.initDynamicImages();
                    fragment.initWidgetImages();
                }
                // sceneReady is set only after every item has been added, so input handlers ignore
                // events during layout. msgDelayed is posted for 800 ms and msgShowWelcome for 850
                // ms, so the welcome message comes after the delayed one.
                fragment.sceneReady = true;
                ConditionalLog.info(false, "SceneLauncher", "layout all workspace takes " + (SystemClock.uptimeMillis() - layoutTime) + "ms");
                fragment.dragLayer.setVisibility(View.VISIBLE);
                fragment.mainScreenView.setVisibility(View.VISIBLE);
                fragment.scheduleDelayed(800, true);
                fragment.handler.sendEmptyMessageDelayed(fragment.msgShowWelcome, 850L);
                if (fragment.allAppsLayer == null) {
                    fragment.allAppsLayer = fragment.launcher.getAllAppsLayer();
                }
            }
        }
    }

    /**
     * Same as addSimulateClock but with a DigitalClockView: type 7, WRAP_CONTENT size, and a
     * scroll-listener registration on the main screen.
     */
    private void addDigitalClock(ThemeElement e) {
        if (e != null && e != null && this.appContext != null && this.hostActivity != null) {
            ConditionalLog.info(false, "SceneLauncher", "add digital clock img title = " + e.displayName + ", x = " + e.cellX + ", y = " + e.cellY + ", intent = " + e.intent);
            this.hostActivity.getLayoutInflater();
            DigitalClockView clockView = new DigitalClockView(this.appContext, e);
            clockView.setClickListener(this);
            IconItemView itemView = new IconItemView(this.appContext, new ThemeItem(this, e.id, clockView, "widget digital clock", e.intent, e.cellX, e.cellY, e.angle, 7, e.visibility), false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setOnClickListener(this);
            itemView.setDragListener((ItemTouchListener) this.mainScreenView);
            itemView.setOnLongClickListener(this);
            this.mainScreenView.addScrollListener(clockView);
            this.mainScreenView.addView(itemView, lp);
        }
    }

    /**
     * Empties the scene before a reload. All main-screen children and scroll listeners are
     * removed, and from the root frame only IconItemView children go, so its other children, such
     * as the loading layout, stay. It then zeroes loadResult and currentPage, clears themeManager
     * and posts message 1 after 100 ms. dockbarLayout is still null before the first successful
     * apply and is skipped then.
     */
    static void clearWorkspace(SceneLauncherFragment fragment) {
        if (fragment.mainScreenView != null) {
            fragment.mainScreenView.removeAllViews();
            fragment.mainScreenView.resetScreenState();
            fragment.mainScreenView.clearScrollListeners();
        }
        if (fragment.dockbarLayout != null) {
            int childCount = fragment.dockbarLayout.getChildCount();
            ConditionalLog.info(false, "SceneLauncher", "dockbar layout child count = " + childCount);
            // Restarts the scan from the first child after each removal.
            for (int i = 0; i < childCount && childCount > 0; i++) {
                // After a removal, i is set to -1 and the loop increment brings it back to 0. The
                // scan ends once a pass reaches childCount without removing anything.
                if (i == -1) {
                    i = 0;
                }
                View child = fragment.dockbarLayout.getChildAt(i);
                if (child instanceof IconItemView) {
                    fragment.dockbarLayout.removeView(child);
                    childCount = fragment.dockbarLayout.getChildCount();
                    i = -1;
                }
            }
        }
        fragment.loadResult = 0;
        fragment.currentPage = 0;
        fragment.themeManager.clear();
        fragment.handler.sendEmptyMessageDelayed(1, 100L);
    }

    public static SceneLauncherFragment newInstance() {
        return new SceneLauncherFragment();
    }

    /**
     * Shows the first-launch notice at most once. noticeShowing is true only after onCreateView
     * built the notice on a first launch, and it is cleared here before the view is made visible
     * and raised above its siblings.
     */
    static void showNotice(SceneLauncherFragment fragment) {
        if (fragment.noticeView != null && fragment.noticeShowing) {
            fragment.noticeShowing = false;
            fragment.noticeView.setVisibility(View.VISIBLE);
            fragment.noticeView.bringToFront();
        }
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Drops the notice reference, after which showNotice does nothing.
     */
    static void clearNoticeView(SceneLauncherFragment fragment) {
        fragment.noticeView = null;
    }

    /**
     * Parses the theme XML through themeManager, copies out both the loaded and the pending theme
     * with their layout orders, and logs the time taken. themeLayout and layoutOrder get the
     * loaded pair here. applyLoadedTheme later replaces them with the pending pair, so that pair
     * decides what is laid out.
     */
    static void loadThemeFromXml(SceneLauncherFragment fragment) {
        long loadTime = SystemClock.uptimeMillis();
        fragment.themeManager.loadFromXml();
        fragment.loadedThemeLayout = fragment.themeManager.getLoadedThemeData();
        fragment.loadedLayoutOrder = fragment.themeManager.getLoadedLayoutOrder();
        fragment.pendingThemeLayout = fragment.themeManager.getPendingThemeData();
        fragment.pendingLayoutOrder = fragment.themeManager.getPendingLayoutOrder();
        fragment.themeLayout = fragment.loadedThemeLayout;
        fragment.layoutOrder = fragment.loadedLayoutOrder;
        ConditionalLog.debug(false, "SceneLauncher", "load workspace resource from xml takes " + (SystemClock.uptimeMillis() - loadTime) + "ms");
    }

    /**
     * Installs the bundled default theme package and the configuration file into the app's data
     * directories and makes sure an active theme directory has content. The package id is read
     * before and after the install. When the ids differ and the active theme matches the previous
     * default, the active theme is uninstalled and reset. Example: old default A, new default B
     * and active A leads to removal; active C is kept.
     */
    static void installDefaultTheme(SceneLauncherFragment fragment) {
        long installTime = SystemClock.uptimeMillis();
        SceneThemeRes.ensureDirectory(SceneDesktop.themeRootDir);
        SceneThemeRes.ensureDirectory(SceneDesktop.sceneDir);
        String previousDefaultId = SceneThemeRes.readPackageThemeId(SceneDesktop.sceneDir + "scenedefault.idz");
        // The install result becomes loadResult, and applyLoadedTheme reads 1 as out of space.
        fragment.loadResult = fragment.themeManager.installResource(R.raw.scenedefault, SceneDesktop.sceneDir + "scenedefault.idz");
        String newDefaultId = SceneThemeRes.readPackageThemeId(SceneDesktop.sceneDir + "scenedefault.idz");
        SceneThemeRes res = fragment.themeManager;
        ConditionalLog.info(false, "SceneThemeRes", "configPath = " + "/data/data/com.vivo.launcher/config//");
        SceneThemeRes.ensureDirectory("/data/data/com.vivo.launcher/config//");
        ConditionalLog.info(false, "SceneLauncher", "install default config status = " + res.installResource(res.getConfigResId(), "/data/data/com.vivo.launcher/config//" + res.getConfigFileName()));
        String activeId = SceneThemeRes.readXmlThemeId("/data/data/com.vivo.launcher/scenetheme/activetheme/launcher.xml");
        boolean defaultUnchanged = SceneThemeRes.isSameTheme(previousDefaultId, newDefaultId);
        boolean activeIsDefault = SceneThemeRes.isSameTheme(previousDefaultId, activeId);
        ConditionalLog.info(false, "SceneLauncher", "predefaultid = " + previousDefaultId + ", newdefaultid = " + newDefaultId + ", activeid = " + activeId);
        if (!defaultUnchanged && activeIsDefault) {
            ConditionalLog.info(false, "SceneLauncher", "uninstall install theme cause default is changed and active is default");
            fragment.themeManager.uninstallTheme(activeId);
            fragment.themeManager.resetActiveTheme();
        }
        File activeThemeDir = new File("/data/data/com.vivo.launcher/scenetheme/activetheme/");
        boolean hasActiveTheme;
        if (!activeThemeDir.exists()) {
            hasActiveTheme = false;
        } else {
            String[] names = activeThemeDir.list();
            // A directory that cannot be listed counts as empty, which leads to unzipping the
            // default package.
            hasActiveTheme = names != null && names.length > 0;
        }
        if (!hasActiveTheme) {
            SceneThemeRes.unzipTheme(SceneDesktop.sceneDir + "scenedefault.idz");
        }
        ConditionalLog.debug(false, "SceneLauncher", "unzip file to data core takes " + (SystemClock.uptimeMillis() - installTime) + "ms");
    }

    public static void onNotificationNumChanged() {
    }

    static void setBackgroundLoaded(SceneLauncherFragment fragment) {
        fragment.backgroundLoaded = true;
    }

    /**
     * Leaves edit mode when it is active. Otherwise it only logs. prepareMenu, handleBackKey and
     * handleIntent use it.
     */
    void stopIconSortMode() {
        ConditionalLog.info(false, "SceneLauncher", "stopIconSortMode");
        if (this.inSortMode) {
            this.inSortMode = false;
            this.mainScreenView.exitEditMode(true);
        }
    }

    /**
     * Adds one full-page background per page, then a single frame item covering all pages, each
     * with this fragment as long-click listener. Pages are screenWidth by screenHeight minus the
     * status bar. Horizontal themes keep each background's angle; vertical ones pass 0.
     */
    final void initBackgroundImages() {
        ConditionalLog.info(false, "SceneLauncher", "init background imgs layout");
        long layoutTime = SystemClock.uptimeMillis();
        ConditionalLog.info(false, "SceneLauncher", "background count = " + this.backgroundCount);
        this.mainScreenView.setBottomOffset(this.statusBarHeight);
        this.mainScreenController.setStatusBarHeight(this.statusBarHeight);
        // Horizontal pages sit side by side at x = screenWidth * i. With 3 pages at 720 pixels
        // they sit at 0, 720 and 1440, and the frame is 2160 wide. themeLayout.icons must
        // hold at least pageCount entries.
        if (this.mainScreenView.isHorizontal()) {
            for (int i = 0; i < this.backgroundCount; i++) {
                ThemeElement e = (ThemeElement) this.themeLayout.icons.get(i);
                IconItemView itemView = new IconItemView(this.appContext, new ThemeItem(this, e.id, e.displayName, e.intent, e.bitmap, screenWidth * i, 0, e.angle, 1, e.visibility), false);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth, screenHeight - this.statusBarHeight);
                setLayerTypeIfLarge(itemView, screenWidth, screenHeight - this.statusBarHeight);
                this.mainScreenView.addView(itemView, lp);
                itemView.setOnLongClickListener(this);
            }
            // The frame item is added after all backgrounds and carries the id mainframe.
            IconItemView frameView = new IconItemView(this.appContext, new ThemeItem(this, "mainframe", null, null, 0, 0, 0.0f, 0, 0, 0), false);
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(screenWidth * this.backgroundCount, screenHeight - this.statusBarHeight);
            this.mainScreenView.addView(frameView, frameParams);
            frameView.setOnLongClickListener(this);
        } else {
            // Vertical pages stack at y = (LauncherApplication height minus status bar) × i. With
            // a 1280 pixel height and no status bar offset, three pages sit at 0, 1280 and 2560,
            // and the frame is 3840 tall.
            for (int i = 0; i < this.backgroundCount; i++) {
                ThemeElement e = (ThemeElement) this.themeLayout.icons.get(i);
                IconItemView itemView = new IconItemView(this.appContext, new ThemeItem(this, e.id, e.displayName, e.intent, e.bitmap, 0, (LauncherApplication.getScreenHeight() - this.statusBarHeight) * i, 0.0f, 1, e.visibility), false);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth, screenHeight - this.statusBarHeight);
                setLayerTypeIfLarge(itemView, screenWidth, screenHeight - this.statusBarHeight);
                this.mainScreenView.addView(itemView, lp);
                itemView.setOnLongClickListener(this);
            }
            IconItemView frameView = new IconItemView(this.appContext, new ThemeItem(this, "mainframe", null, null, 0, 0, 0.0f, 0, -1, 0), false);
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(screenWidth, (screenHeight - this.statusBarHeight) * this.backgroundCount);
            this.mainScreenView.addView(frameView, frameParams);
            frameView.setOnLongClickListener(this);
        }
        ConditionalLog.info(false, "SceneLauncher", "layout background imgs takes " + (SystemClock.uptimeMillis() - layoutTime) + "ms");
    }

    /**
     * Adds every element of themeLayout.wallpapers as a dockbar item, in list order.
     */
    final void initDockbarImages() {
        ConditionalLog.info(false, "SceneLauncher", "init dockbar imgs layout");
        long layoutTime = SystemClock.uptimeMillis();
        int total = this.themeLayout.wallpapers.size();
        for (int i = 0; i < total; i++) {
            addDockbarItem((ThemeElement) this.themeLayout.wallpapers.get(i));
        }
        ConditionalLog.info(false, "SceneLauncher", "layout dockbar imgs takes " + (SystemClock.uptimeMillis() - layoutTime) + "ms");
    }

    static void setStaticLoaded(SceneLauncherFragment fragment) {
        fragment.staticLoaded = true;
    }

    /**
     * Adds every element of themeLayout.elements as a static main-screen image, in list order.
     */
    final void initStaticImages() {
        long layoutTime = SystemClock.uptimeMillis();
        ConditionalLog.info(false, "SceneLauncher", "init static imgs layout");
        int total = this.themeLayout.elements.size();
        for (int i = 0; i < total; i++) {
            addStaticItem((ThemeElement) this.themeLayout.elements.get(i));
        }
        ConditionalLog.info(false, "SceneLauncher", "layout static imgs takes " + (SystemClock.uptimeMillis() - layoutTime) + "ms");
    }

    /**
     * Adds every element of themeLayout.shortcuts as an animated main-screen item, in list order.
     */
    final void initDynamicImages() {
        ConditionalLog.info(false, "SceneLauncher", "init dynamic imgs layout");
        long layoutTime = SystemClock.uptimeMillis();
        int total = this.themeLayout.shortcuts.size();
        for (int i = 0; i < total; i++) {
            addDynamicItem((ThemeElement) this.themeLayout.shortcuts.get(i));
        }
        ConditionalLog.info(false, "SceneLauncher", "layout dynamic imgs takes " + (SystemClock.uptimeMillis() - layoutTime) + "ms");
    }

    /**
     * Restarts the main screen's child animations only when the page actually changed and the
     * scene is ready.
     */
    @Override
    public final void onScreenChanged(int oldPageIndex, int newPageIndex) {
        ConditionalLog.info(false, "SceneLauncher", "on page switcher oldpageIndex = " + oldPageIndex + ", newPageIndex = " + newPageIndex);
        if (this.sceneReady && this.mainScreenView != null && oldPageIndex != newPageIndex) {
            this.mainScreenView.updateChildAnimations();
        }
    }

    /**
     * Posts msgDelayed after delay milliseconds when enabled is true, and posts nothing when it is
     * false. Pending calls are not merged, so each call posts its own message.
     */
    public final void scheduleDelayed(int delay, boolean enabled) {
        if (enabled) {
            this.handler.sendEmptyMessageDelayed(msgDelayed, delay);
        }
    }

    @Override
    protected final void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Home pressed while the launcher was already in front.
        if ("android.intent.action.MAIN".equals(intent.getAction())
                && (intent.getFlags() & 0x400000) != 0x400000 && this.sceneReady && !this.sortLocked && !this.dialogShowing) {
            // Each such intent undoes one step, in this order: edit mode, then the all-apps layer,
            // then a return to the first page. Nothing happens before the scene is ready, or while
            // sortLocked or a dialog is showing.
            if (this.inSortMode) {
                stopIconSortMode();
            } else if (this.allAppsLayer != null && this.allAppsLayer.isAnimating()) {
                this.launcher.toggleAllAppsLayer();
            } else if (this.mainScreenView != null) {
                this.mainScreenView.resetToFirstScreen();
            }
        }
    }

    @Override
    protected final void handleMenuItem(MenuItem item) {
        super.handleMenuItem(item);
        handleMenuAction(item.getItemId());
    }

    /**
     * Used for backgrounds and static items, both on the dockbar and on the main screen.
     */
    public final void setLayerTypeIfLarge(View view, int width, int height) {
        // Only views at least 500 by 500 pixels get their own layer, and only when useLayerType
        // was set in onCreate. markHardwareLayer records the change so that calling this again on
        // the same view does nothing.
        if (view != null && this.useLayerType && width >= 500 && height >= 500 && view instanceof IconItemView && !((IconItemView) view).hasHardwareLayer()) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            ((IconItemView) view).markHardwareLayer();
        }
    }

    /**
     * Passes a changed item on to themeManager. A null item is ignored.
     */
    public final void updateItem(ThemeItem item) {
        if (item != null) {
            this.themeManager.updateItem(item);
        }
    }

    /**
     * Callback passed to SceneAppLauncher.launchApp by onClick when the launcher could not start
     * an app by key. Three fixed keywords trigger a search through SearchLauncher, using the
     * component found for pendingKeyword when there is one and the chosen keyword otherwise. Every
     * other keyword opens the AppStore activity. A null keyword does nothing.
     */
    @Override
    public final void onAppKeyChosen(String keyword) {
        if (keyword != null) {
            if (!keyword.equals("QQ") && !keyword.equals("weixin") && !keyword.equals("weibo")) {
                Intent intent = new Intent();
                intent.setClass(this.appContext, AppStore.class);
                SceneAppLauncher.startActivitySafely(this.appContext, intent);
            } else {
                String innerKeyword = SceneAppLauncher.lookupAppComponent(this.pendingKeyword);
                SearchLauncher searchLauncher = new SearchLauncher(this.appContext);
                ConditionalLog.info(false, "SceneLauncher", "onDissmissOK keywords = " + keyword + ", innerkeywords = " + innerKeyword);
                if (innerKeyword != null) {
                    searchLauncher.search(innerKeyword);
                } else {
                    searchLauncher.search(keyword);
                }
            }
        }
    }

    /**
     * Only losing visibility matters here: the scene is then reset. Becoming active does nothing.
     */
    @Override
    protected final void handleVisibility(boolean active) {
        if (!active) {
            resetScene();
        }
    }

    /**
     * The menu opens only when the scene is ready and no lock, welcome screen, all-apps layer,
     * dialog, edit mode, popup or quick repeat is in the way. isQuickClick is checked last, so a
     * menu blocked for another reason does not touch the click timestamps. Pressing menu in edit
     * mode leaves edit mode instead of opening the menu, and a blocked menu returns false.
     */
    @Override
    protected final boolean prepareMenu(Menu menu) {
        boolean shown = false;
        ConditionalLog.info(false, "SceneLauncher", "checkMenuVisisbleCondition");
        boolean blocked;
        if (this.sceneReady && !this.sortLocked && !this.welcomeShowing && (this.allAppsLayer == null || !this.allAppsLayer.isAnimating())
                && !this.dialogShowing && !this.inSortMode && !this.launcher.isPopupShowing() && !isQuickClick()) {
            blocked = false;
        } else {
            if (this.inSortMode) {
                stopIconSortMode();
            }
            blocked = true;
        }
        if (!blocked) {
            // The revert item (3) is shown only when a theme is loaded with status 1 and its
            // layout was changed. In that case settings (5) is removed and added again after
            // revert, and revert is added only when it is missing. Otherwise only revert is
            // removed.
            if (!(this.themeLayout != null && this.themeManager.getStatus() == 1 && this.themeManager.isLayoutChanged())) {
                ConditionalLog.info(false, "SceneLauncher", "hide revert menu");
                if (menu.findItem(3) != null) {
                    menu.removeItem(3);
                }
            } else {
                if (menu.findItem(5) != null) {
                    menu.removeItem(5);
                }
                if (menu.findItem(3) == null) {
                    menu.add(1, 3, 0, R.string.revert_default_layout).setIcon(R.drawable.ic_menu_reset_layout);
                }
                menu.add(1, 5, 0, R.string.preference_settings).setIcon(R.drawable.ic_menu_preferences);
            }
            shown = super.prepareMenu(menu);
        }
        return shown;
    }

    /**
     * Back undoes the topmost state first: an open popup, then the all-apps layer, then edit mode.
     * The default back handling runs only when none of these applies and neither sortLocked nor a
     * dialog blocks it. allAppsLayer is fetched lazily because it can still be null before a theme
     * was applied.
     */
    @Override
    public final void handleBackKey() {
        ConditionalLog.info(false, "TAG", "onBackPressed");
        if (this.launcher.isPopupShowing()) {
            this.launcher.closePopup();
        } else {
            if (this.allAppsLayer == null) {
                this.allAppsLayer = this.launcher.getAllAppsLayer();
            }
            if (this.allAppsLayer != null && this.allAppsLayer.isAnimating()) {
                this.launcher.toggleAllAppsLayer();
            } else if (!this.sortLocked && !this.dialogShowing) {
                if (this.inSortMode) {
                    stopIconSortMode();
                } else {
                    super.handleBackKey();
                }
            }
        }
    }

    public final void setIconsAnimating(boolean animating) {
        // Nothing happens unless the dockbar is VISIBLE. Only IconItemView children are
        // started or stopped.
        if (this.dockbarLayout != null && this.dockbarLayout.getVisibility() == View.VISIBLE) {
            int childCount = this.dockbarLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = this.dockbarLayout.getChildAt(i);
                if (child instanceof IconItemView) {
                    IconItemView itemView = (IconItemView) child;
                    ThemeItem tag = (ThemeItem) itemView.getTag();
                    if (tag != null) {
                        if (animating) {
                            ConditionalLog.info(false, "SceneLauncher", tag.title + " start self animtion");
                        } else {
                            ConditionalLog.info(false, "SceneLauncher", tag.title + " stop self animation");
                        }
                    }
                    if (animating) {
                        itemView.startSelfAnimation();
                    } else {
                        itemView.stopSelfAnimation();
                    }
                }
            }
        }
    }

    /**
     * Hides the loading layout. Without animation it is hidden at once and its offset is reset.
     * With animation it slides left by the screen width, and LoadingAnimatorListener handles the
     * end. After an error it stays up; resetScene clears errorShown for the next attempt.
     */
    final void dismissLoadingLayout(boolean animate) {
        if (this.loadingLayout != null && !this.errorShown) {
            if (!animate) {
                this.loadingLayout.setVisibility(View.GONE);
                this.loadingLayout.setTranslationX(0.0f);
                return;
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(this.loadingLayout, "translationX", new float[]{0.0f, -LauncherApplication.getScreenWidth()});
            animator.addListener(new LoadingAnimatorListener(this));
            animator.start();
        }
    }

    /**
     * Switches sort mode on or off for every IconItemView in the dockbar, only while the dockbar
     * is visible.
     */
    public final void setDockbarItemsState(boolean state) {
        if (this.dockbarLayout != null && this.dockbarLayout.getVisibility() == View.VISIBLE) {
            int childCount = this.dockbarLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = this.dockbarLayout.getChildAt(i);
                if (child instanceof IconItemView) {
                    ((IconItemView) child).setSortMode(state);
                }
            }
        }
    }

    @Override
    protected final void handleConfigChange() {
    }

    /**
     * Hides the drag layer. handleLayoutChange shows it again and restarts the dockbar and
     * main-screen animations.
     */
    @Override
    protected final void handleBackPressed() {
        ConditionalLog.info(false, "SceneLauncher", "onAllAppsLayerOpened");
        if (this.dragLayer != null) {
            this.dragLayer.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void handleLayoutChange() {
        if (this.dragLayer != null) {
            this.dragLayer.setVisibility(View.VISIBLE);
        }
        setIconsAnimating(true);
        if (this.mainScreenView != null) {
            this.mainScreenView.updateChildAnimations();
        }
    }

    @Override
    protected final void handleWorkspaceChange() {
        ConditionalLog.info(false, "SceneLauncher", "onAllAppsLayerClosed");
    }

    /**
     * A result code of 100 carrying a flattened component name in choice_cmp is turned into a
     * component intent and started. A failed start is printed and ignored. Every result still
     * reaches the superclass.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        ConditionalLog.info(false, "SceneLauncher", "onActivityResult requestCode = " + requestCode);
        if (resultCode == 100 && data != null) {
            String component = data.getStringExtra("choice_cmp");
            ConditionalLog.info(false, "SceneLauncher", "onActivityResult cmp = " + component);
            Intent launchIntent = SceneAppLauncher.createComponentIntent(ComponentName.unflattenFromString(component));
            try {
                startActivity(launchIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Acts only when the scene is ready, the click is not a quick repeat and edit mode is off.
     * Types 2, 3, 7 and 9 launch an app, first by the key SceneAppLauncher derives from the item
     * intent: the launcher tries it, and on failure launchApp gets this fragment as callback. With
     * no key the intent is started directly, and with no intent nothing happens. Type 10 toggles
     * the all-apps layer. Other types, backgrounds included, ignore clicks.
     */
    @Override
    public final void onClick(View v) {
        if (this.sceneReady && !isQuickClick()) {
            ConditionalLog.info(false, "SceneLauncher", "onclick mIconSortMode = " + this.inSortMode);
            if (!this.inSortMode && v != null && v instanceof IconItemView) {
                Object tag = v.getTag();
                if (tag instanceof ThemeItem) {
                    ThemeItem info = (ThemeItem) tag;
                    ConditionalLog.info(false, "SceneLauncher", "info.icontype = " + info.sortOrder);
                    switch (info.sortOrder) {
                        case 2:
                        case 3:
                        case 7:
                        case 9: {
                            String key = SceneAppLauncher.getAppKeyForIntent(info.intent);
                            ConditionalLog.info(false, "SceneLauncher", "onclick key = " + key);
                            if (key != null && key.length() > 0) {
                                if (!this.launcher.startAppByKey(key)) {
                                    // The key is kept so onAppKeyChosen can look up its component.
                                    this.pendingKeyword = key;
                                    SceneAppLauncher.launchApp(this.launcher, this, key, this);
                                }
                                break;
                            }
                            if (info.intent != null) {
                                ConditionalLog.info(false, "SceneLauncher", "onclick key is none then start intent = " + info.intent);
                                SceneAppLauncher.startActivitySafely(this.appContext, info.intent);
                            }
                            break;
                        }
                        case 10:
                            if (this.allAppsLayer == null) {
                                this.allAppsLayer = this.launcher.getAllAppsLayer();
                            }
                            if (this.allAppsLayer != null) {
                                this.launcher.toggleAllAppsLayer();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Caches the activity and screen size, creates themeManager and posts message 1 after 100 ms.
     * It also logs the device build fields, decides whether hardware layers are used and registers
     * the theme-deleted receiver once. Example: a 1080 by 1920 screen leaves useLayerType false
     * because both bounds are strict, while 1440 by 2560 on SDK 11 or later sets it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConditionalLog.info(false, "SceneLauncher", "onCreate");
        this.hostActivity = getActivity();
        this.appContext = this.hostActivity;
        screenWidth = LauncherApplication.getScreenWidth();
        screenHeight = LauncherApplication.getScreenHeight();
        ConditionalLog.info(false, "SceneLauncher", "screenWidth = " + screenWidth + ", height = " + screenHeight + ", mStatusBarHeight = " + this.statusBarHeight);
        this.themeManager = new SceneThemeRes(this.appContext, this);
        this.themeManager.setScreenSize(screenWidth, screenHeight);
        this.handler.sendEmptyMessageDelayed(1, 100L);
        String board = Build.BOARD;
        String bootloader = Build.BOOTLOADER;
        String brand = Build.BRAND;
        String cpuAbi = Build.CPU_ABI;
        String cpuAbi2 = Build.CPU_ABI2;
        String device = Build.DEVICE;
        String display = Build.DISPLAY;
        String fingerprint = Build.FINGERPRINT;
        String hardware = Build.HARDWARE;
        String host = Build.HOST;
        String id = Build.ID;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        String radio = Build.RADIO;
        String tags = Build.TAGS;
        String time = String.format("%d", Long.valueOf(Build.TIME));
        String type = Build.TYPE;
        String user = Build.USER;
        String sdk = Build.VERSION.SDK;
        String release = Build.VERSION.RELEASE;
        ConditionalLog.info(false, "SceneLauncher", "phone status:");
        ConditionalLog.info(false, "SceneLauncher", "board = " + board);
        ConditionalLog.info(false, "SceneLauncher", "bootloader = " + bootloader);
        ConditionalLog.info(false, "SceneLauncher", "brand = " + brand);
        ConditionalLog.info(false, "SceneLauncher", "cpuapi1 = " + cpuAbi);
        ConditionalLog.info(false, "SceneLauncher", "cpuapi2 = " + cpuAbi2);
        ConditionalLog.info(false, "SceneLauncher", "device = " + device);
        ConditionalLog.info(false, "SceneLauncher", "display = " + display);
        ConditionalLog.info(false, "SceneLauncher", "fingerprint = " + fingerprint);
        ConditionalLog.info(false, "SceneLauncher", "hardware = " + hardware);
        ConditionalLog.info(false, "SceneLauncher", "host = " + host);
        ConditionalLog.info(false, "SceneLauncher", "id = " + id);
        ConditionalLog.info(false, "SceneLauncher", "manufacturer = " + manufacturer);
        ConditionalLog.info(false, "SceneLauncher", "model = " + model);
        ConditionalLog.info(false, "SceneLauncher", "product = " + product);
        ConditionalLog.info(false, "SceneLauncher", "radio = " + radio);
        ConditionalLog.info(false, "SceneLauncher", "type = " + type);
        ConditionalLog.info(false, "SceneLauncher", "tag = " + tags);
        ConditionalLog.info(false, "SceneLauncher", "time = " + time);
        ConditionalLog.info(false, "SceneLauncher", "unknown = " + "unknown");
        ConditionalLog.info(false, "SceneLauncher", "user = " + user);
        ConditionalLog.info(false, "SceneLauncher", "sdkversion = " + sdk);
        ConditionalLog.info(false, "SceneLauncher", "releaseversion = " + release);
        sdkVersion = Build.VERSION.SDK_INT;
        ConditionalLog.info(false, "SceneLauncher", "Build.VERSION.SDK_INT = " + sdkVersion);
        this.useLayerType = sdkVersion >= 11 && screenWidth > 1080 && screenHeight > 1920;
        if (this.appContext != null && !this.receiverRegistered) {
            this.receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ThemeDeleteBroadcaster.DELETED_ACTION);
            this.appContext.registerReceiver(this.themeReceiver, filter);
        }
    }

    /**
     * Inflates the scene layout and finds the drag layer and main screen inside it. On a first
     * launch a welcome view is added before the loading layout and a hidden notice view after it,
     * so the root frame stacks them welcome, loading, notice from bottom to top. The notice uses
     * the Chinese image only when the locale equals zh_CN or zh_TW exactly. Any other locale, a
     * missing activity or a missing themeManager gives the English image.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        // The first-launch flag defaults to true when the preference is missing.
        this.preferences = this.launcher.getSharedPreferences(LauncherApplication.getPrefsName(), Context.MODE_MULTI_PROCESS);
        this.firstLaunch = this.preferences.getBoolean("pref.scene.first_launch", true);
        this.rootLayout = (FrameLayout) inflater.inflate(R.layout.scene_launcher, container, false);
        if (this.rootLayout != null) {
            this.dragLayer = (WidgetItemDragLayer) this.rootLayout.findViewById(R.id.widgetitem_drag_layer);
            this.mainScreenView = (MultiViewMainScreenLandscape) this.rootLayout.findViewById(R.id.main_layout_landscape_id);
            ConditionalLog.info(false, "SceneLauncher", "mDragLayer = " + this.dragLayer + ", mMultiScreenLandscape = " + this.mainScreenView);
            if (this.firstLaunch) {
                this.welcomeShowing = true;
                this.welcomeView = (LauncherWelcome) inflater.inflate(R.layout.scene_launcher_welcome, this.rootLayout, false);
                this.welcomeView.setCallback(this);
                this.rootLayout.addView(this.welcomeView);
            }
            this.loadingLayout = (RelativeLayout) inflater.inflate(R.layout.scene_launcher_loading, this.rootLayout, false);
            this.rootLayout.addView(this.loadingLayout);
            if (this.firstLaunch) {
                this.noticeShowing = true;
                this.noticeView = (RelativeLayout) inflater.inflate(R.layout.scene_launcher_notice, this.rootLayout, false);
                ImageView noticeImage = (ImageView) this.noticeView.findViewById(R.id.m_scene_notice_img_id);
                if (this.themeManager != null) {
                    Context activity = getActivity();
                    Locale locale;
                    boolean chinese = true;
                    if (activity == null || (locale = activity.getResources().getConfiguration().locale) == null
                            || !locale.equals(Locale.SIMPLIFIED_CHINESE) && !locale.equals(Locale.TRADITIONAL_CHINESE)) {
                        chinese = false;
                    }
                    if (chinese) {
                        noticeImage.setImageResource(R.drawable.scenelauncher_notice_chs);
                    } else {
                        noticeImage.setImageResource(R.drawable.scenelauncher_notice_en);
                    }
                } else {
                    noticeImage.setImageResource(R.drawable.scenelauncher_notice_en);
                }
                this.noticeView.setOnClickListener(this.noticeClickListener);
                this.rootLayout.addView(this.noticeView);
                this.noticeView.setVisibility(View.GONE);
            }
        }
        return this.rootLayout;
    }

    /**
     * Unregisters the receiver if it was registered, removes all scene views, interrupts any
     * loader thread still referenced and clears themeManager before calling the superclass.
     * interrupt only sets a flag, so a loader may still finish its current work after this. The
     * loading flags are left unchanged.
     */
    @Override
    public final void onDestroy() {
        ConditionalLog.info(false, "SceneLauncher", "onDestroy");
        if (this.appContext != null && this.receiverRegistered) {
            this.receiverRegistered = false;
            this.appContext.unregisterReceiver(this.themeReceiver);
        }
        if (this.mainScreenView != null) {
            this.mainScreenView.removeAllViews();
            this.mainScreenView.clearScrollListeners();
        }
        if (this.dockbarLayout != null) {
            this.dockbarLayout.removeAllViews();
        }
        try {
            if (this.backgroundThread != null && !this.backgroundThread.isInterrupted()) {
                this.backgroundThread.interrupt();
                this.backgroundThread = null;
            }
            if (this.staticThread != null && !this.staticThread.isInterrupted()) {
                this.staticThread.interrupt();
                this.staticThread = null;
            }
            if (this.dynamicThread != null && !this.dynamicThread.isInterrupted()) {
                this.dynamicThread.interrupt();
                this.dynamicThread = null;
            }
            if (this.widgetThread != null && !this.widgetThread.isInterrupted()) {
                this.widgetThread.interrupt();
                this.widgetThread = null;
            }
            if (this.dockbarThread != null && !this.dockbarThread.isInterrupted()) {
                this.dockbarThread.interrupt();
                this.dockbarThread = null;
            }
            if (this.mainMenuThread != null && !this.mainMenuThread.isInterrupted()) {
                this.mainMenuThread.interrupt();
                this.mainMenuThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.themeManager.clear();
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        handleMenuAction(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    /**
     * Animations are paused only for a ready scene.
     */
    @Override
    public final void onPause() {
        ConditionalLog.info(false, "SceneLauncher", "onPause");
        super.onPause();
        if (this.sceneReady) {
            setIconsAnimating(false);
            if (this.mainScreenView != null) {
                this.mainScreenView.pauseIconAnimations();
            }
        }
    }

    /**
     * A ready scene either reloads, when mustLoadOriginalTheme was set, or restarts the animations
     * paused in onPause.
     */
    @Override
    public final void onResume() {
        ConditionalLog.info(false, "SceneLauncher", "onResume isMustLoadOriginalTheme = " + this.mustLoadOriginalTheme);
        super.onResume();
        if (this.sceneReady) {
            if (this.mustLoadOriginalTheme) {
                this.mustLoadOriginalTheme = false;
                resetScene();
            } else {
                setIconsAnimating(true);
                if (this.mainScreenView != null) {
                    this.mainScreenView.updateChildAnimations();
                }
            }
        }
    }

    @Override
    public final void onStop() {
        ConditionalLog.info(false, "SceneLauncher", "onStop");
        super.onStop();
    }

    /**
     * Once the scene view exists, the launcher's overlay view, when it has one, is attached to the
     * launcher's own drag layer.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View overlayView = this.launcher.getOverlayView();
        DragLayer launcherDragLayer = this.launcher.getDragLayer();
        if (overlayView != null) {
            launcherDragLayer.addView(overlayView);
        }
    }

    public final Activity getHostActivity() {
        return this.hostActivity;
    }

    /**
     * Shows the drag layer and, after an error, brings the loading layout back.
     */
    final void showSceneLayers() {
        if (this.dragLayer != null) {
            this.dragLayer.setVisibility(View.VISIBLE);
        }
        if (this.errorShown) {
            this.loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs once the welcome screen is done. It restores the drag layer (and the loading layout
     * after an error), removes the welcome view, and stores the first-launch flag as false with a
     * synchronous commit. Both welcome flags are cleared, so prepareMenu stops blocking. It then
     * broadcasts a shortcut-install request for this launcher with duplicates disallowed, posts
     * msgDismiss after 1500 ms and sets the default wallpaper.
     */
    final void onWelcomeFinished() {
        if (this.errorShown) {
            this.loadingLayout.setVisibility(View.VISIBLE);
        }
        if (this.dragLayer != null) {
            this.dragLayer.setVisibility(View.VISIBLE);
        }
        if (this.rootLayout != null && this.welcomeView != null) {
            this.rootLayout.removeView(this.welcomeView);
            this.welcomeView = null;
        }
        if (this.preferences != null) {
            this.preferences.edit().putBoolean("pref.scene.first_launch", false).commit();
        }
        this.firstLaunch = false;
        this.welcomeShowing = false;
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra("duplicate", false);
        intent.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.application_name));
        intent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(this.launcher, R.drawable.ic_launcher));
        intent.putExtra("android.intent.extra.shortcut.INTENT", new Intent(this.launcher, this.launcher.getClass()));
        this.launcher.sendBroadcast(intent);
        this.handler.sendEmptyMessageDelayed(msgDismiss, 1500L);
        WallpaperUtils.setDefaultWallpaper(getActivity());
    }

    public final boolean isSceneReady() {
        return this.sceneReady;
    }

    /**
     * Loads one element's bitmap from e.resourceName into e.bitmap, which the add methods later
     * read. Elements with fixed or max set, or a theme scale of 1 on both axes, pass fixed and max
     * as the scale arguments. Background pages whose scale reaches 1.5 on either axis keep scale
     * 1, and everything else is scaled by the theme factors. Example: a scale of 1.5 by 1.2 keeps
     * a background at 1.0 but scales a static image by 1.5 and 1.2. encoded chooses
     * loadEncodedBitmap over loadBitmap.
     */
    private void prepareItemBitmap(ThemeElement e, int loadType, boolean encoded) {
        if (e != null) {
            float scaleX = this.themeManager.getScaleX();
            float scaleY = this.themeManager.getScaleY();
            if ((scaleX == 1.0f && scaleY == 1.0f) || e.fixed != 0 || e.max != 0) {
                if (encoded) {
                    e.bitmap = SceneThemeRes.scaleBitmap(SceneThemeRes.loadEncodedBitmap(e.resourceName), e.fixed, e.max);
                } else {
                    e.bitmap = SceneThemeRes.scaleBitmap(SceneThemeRes.loadBitmap(e.resourceName), e.fixed, e.max);
                }
            } else if (loadType == loadBackground && (scaleX >= 1.5f || scaleY >= 1.5f)) {
                // Large backgrounds are kept at their original size.
                if (encoded) {
                    e.bitmap = SceneThemeRes.scaleBitmap(SceneThemeRes.loadEncodedBitmap(e.resourceName), 1.0f, 1.0f);
                } else {
                    e.bitmap = SceneThemeRes.scaleBitmap(SceneThemeRes.loadBitmap(e.resourceName), 1.0f, 1.0f);
                }
            } else if (encoded) {
                e.bitmap = SceneThemeRes.scaleBitmap(SceneThemeRes.loadEncodedBitmap(e.resourceName), scaleX, scaleY);
            } else {
                e.bitmap = SceneThemeRes.scaleBitmap(SceneThemeRes.loadBitmap(e.resourceName), scaleX, scaleY);
            }
        }
    }
}

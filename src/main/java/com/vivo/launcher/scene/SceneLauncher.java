/*
 * Runs a scene-theme home screen: it installs a default theme package, parses the active theme
 * into a SceneConfig, decodes every item image on worker threads, then builds background pages,
 * static and animated items, clock widgets and dock items as views. Package-level static helpers
 * that take the instance as an argument let the loader threads and the UI handler move the load
 * through its stages. Each stage reports back through uiHandler with a numeric message.
 * workspaceReady is the shared gate: clicks, long clicks, the options menu and home intents do
 * nothing until applyLoadedTheme or the first error toast sets it, and resetLauncherState clears
 * it. Three pairs of config and layout-order fields hold the unchecked parse, the checked copy and
 * the one in use.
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evmerel.appstore.search.KeywordSearcher;
import com.evmerel.appstore.ui.AppStore;
import com.vivo.launcher.BaseFragment;
import com.vivo.launcher.ConditionalLog;
import com.vivo.launcher.DragLayer;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;
import com.vivo.launcher.allapps.AllAppsLayer;
import com.vivo.launcher.scene.theme.data.IntentHelper;
import com.vivo.launcher.scene.theme.data.ItemContainer;
import com.vivo.launcher.scene.theme.data.ItemInfo;
import com.vivo.launcher.scene.theme.data.LayoutOrderEntry;
import com.vivo.launcher.scene.theme.data.SceneConfig;
import com.vivo.launcher.scene.theme.data.SceneDataCallback;
import com.vivo.launcher.scene.theme.data.SceneItem;
import com.vivo.launcher.scene.theme.data.ThemeManager;
import com.vivo.launcher.scene.theme.ui.DigitalClockView;
import com.vivo.launcher.scene.theme.ui.FrameAnimationView;
import com.vivo.launcher.scene.theme.ui.IconItemView;
import com.vivo.launcher.scene.theme.ui.LayoutController;
import com.vivo.launcher.scene.theme.ui.LayoutListener;
import com.vivo.launcher.scene.theme.ui.MultiViewMainScreenLandscape;
import com.vivo.launcher.scene.theme.ui.PageSwitchListener;
import com.vivo.launcher.scene.theme.ui.ScrollListener;
import com.vivo.launcher.scene.theme.ui.SimulateClockView;
import com.vivo.launcher.scene.theme.ui.WidgetItemDragLayer;
import com.vivo.launcher.scene.theme.ui.WorkspaceCallback;
import com.vivo.launcher.theme.ThemeConstants;
import com.vivo.launcher.theme.VivoThemeTabActivity;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;
import com.vivo.launcher.theme.scenetheme.SceneDesktop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Acts as the click and long-click listener for every item view it creates, as the data callback
 * handed to ThemeManager in onCreate, and as the page-switch and workspace callback wired into the
 * main screen and layout controller in applyLoadedTheme.
 */
public class SceneLauncher extends BaseFragment
      implements OnClickListener, OnLongClickListener,
      SceneDataCallback, PageSwitchListener, WorkspaceCallback
{
   private final String tagName = "SceneLauncher";
   private final boolean mDetached = false;
   FrameLayout rootLayout = null;
   private final int mIdleState = 0;
   private final int mStartState = 1;
   private final int mBackgroundState = 2;
   private final int mStaticState = 3;
   private final int mDynamicState = 4;
   private final int mWidgetState = 5;
   private final int mDockState = 6;
   private final int mMenuState = 7;
   private final int mDoneState = 8;
   private final int mErrorState = 9;
   private final int mRetryState = 10;
   private final int mLoadDelay = 15;
   private final int mShowDelay = 16;
   private final int mHideDelay = 17;
   private final int mPageDelay = 18;
   private final int mRefreshDelay = 19;
   private final int mSettleDelay = 20;
   private final int mMaxDelay = 100;
   private LayoutInflater inflater = null;
   /**
    * Multi-page container that receives background pages, static, animated and clock views; it is
    * also the layout controller's target, layout listener and scroll listener.
    */
   MultiViewMainScreenLandscape mainScreen = null;
   /**
    * True while the main screen is in sort mode, entered by long-pressing a movable item; clicks
    * are ignored, and opening the menu or handling back or home ends it instead of doing anything
    * else.
    */
   private boolean iconSortMode = false;
   /**
    * Read from shared preferences with a default of true, so a fresh install shows the welcome and
    * notice views; finishWelcome persists false.
    */
   private boolean firstLaunch = false;
   private SharedPreferences prefs = null;
   LauncherWelcome welcomeView = null;
   boolean welcomeShowing = false;
   /**
    * Copied from sceneData.pageCount in applyLoadedTheme; it sets how many background pages are
    * built and how wide or tall the mainframe view is.
    */
   int pageCount = 0;
   /**
    * Created once, on the first successful theme apply; later applies reuse it and only refresh
    * the screen's layout mode and size.
    */
   LayoutController layoutController = null;
   WidgetItemDragLayer dragLayer = null;
   /**
    * Subtracted from the screen height for every background page, and passed to both the main
    * screen and the layout controller before pages are laid out.
    */
   private int statusBarHeight = 0;
   /**
    * When set, suppresses menu preparation, home-intent handling and back handling.
    */
   private boolean allAppsBusy = false;
   private boolean dialogShowing = false;
   /**
    * Set after a successful layout or after the first load-error toast; cleared by
    * resetLauncherState.
    */
   boolean workspaceReady = false;
   /**
    * Shared by all instances and read through the static getters; they stay 0 until onCreate
    * copies the application's screen size.
    */
   static int screenWidth = 0;
   static int screenHeight = 0;
   /**
    * Config and layout order in use; loadWorkspaceFromXml points them at the unchecked parse, and
    * applyLoadedTheme swaps in the checked copies.
    */
   SceneConfig sceneData = null;
   ArrayList layoutOrder = null;
   /**
    * Checked results from ThemeManager, held here between parsing and applyLoadedTheme.
    */
   SceneConfig cachedSceneData = null;
   ArrayList cachedLayoutOrder = null;
   /**
    * Unchecked parse results from ThemeManager.
    */
   SceneConfig loadedSceneData = null;
   ArrayList loadedLayoutOrder = null;
   /**
    * Set by the first load-error toast; once true, slideLoadingOut leaves the loading view alone
    * and the welcome paths make it visible again.
    */
   private boolean toastShown = false;
   private FrameLayout tempLayout = null;
   /**
    * Defaults to 10 until onCreate stores the device's SDK_INT; the hardware-layer rule needs it
    * to be at least 11.
    */
   public static int sdkVersion = 10;
   ThemeManager themeManager = null;
   private final int typeNone = 0;
   private final int typeDesktop = 1;
   private final int typeDock = 2;
   private final int typeWidget = 3;
   private final int typeMainMenu = 4;
   private final int typeExtra = 5;
   /**
    * Lists handed to the image loader threads, refreshed from sceneData by startImageLoaders.
    */
   ArrayList backgroundItems = null;
   ArrayList staticItems = null;
   ArrayList dynamicItems = null;
   ArrayList widgetItems = null;
   ArrayList dockItems = null;
   ArrayList menuItems = null;
   /**
    * Reset to 0 whenever the workspace is cleared.
    */
   int layoutPass = 0;
   private int lastX = 0;
   private int lastY = 0;
   private int lastWidth = 0;
   private int lastHeight = 0;
   /**
    * Assigned the root layout in applyLoadedTheme, so dock items become direct children of the
    * root frame next to the drag layer and loading view.
    */
   FrameLayout dockbar = null;
   private boolean dockLocked = false;
   RelativeLayout loadingView = null;
   Context appContext = null;
   private Activity hostActivity = null;
   private final int sceneFlag = 0;
   AllAppsLayer allAppsLayer = null;
   /**
    * Each loader list has a thread, a started flag that keeps startImageLoaders from creating a
    * second thread, and a loaded flag set through the static setters when that list's images are
    * decoded.
    */
   Thread backgroundThread = null;
   boolean backgroundStarted = false;
   boolean backgroundLoaded = false;
   Thread staticThread = null;
   boolean staticStarted = false;
   boolean staticLoaded = false;
   Thread dynamicThread = null;
   boolean dynamicStarted = false;
   boolean dynamicLoaded = false;
   Thread widgetThread = null;
   boolean widgetStarted = false;
   boolean widgetLoaded = false;
   Thread dockThread = null;
   boolean dockStarted = false;
   boolean dockLoaded = false;
   Thread menuThread = null;
   boolean menuStarted = false;
   boolean menuLoaded = false;
   /**
    * Status returned when the bundled default theme is installed; a value of 1 makes every
    * load-failure toast show the judge_status_nospace string.
    */
   int loadResult = 0;
   private final float largeScale = 1.5F;
   private final float normalScale = 1.0F;
   /**
    * Decided once in onCreate from the SDK level and screen size; enableHardwareLayer does nothing
    * while it is false.
    */
   private boolean useHardwareLayer = false;
   boolean noticeShowing = false;
   RelativeLayout noticeView = null;
   /**
    * Keyword of the last clicked item that could not be started, kept so onDismissOk can derive
    * the inner search keyword after the download dialog closes.
    */
   private String pendingKeyword = null;
   /**
    * When true, the next onResume on a ready workspace resets the launcher state instead of
    * restarting animations.
    */
   boolean mustLoadOriginalTheme = false;
   /**
    * Guards registration so the receiver is registered at most once and only unregistered if it
    * was registered.
    */
   private boolean receiverRegistered = false;
   private ThemeChangeReceiver themeChangeReceiver = new ThemeChangeReceiver(this, (byte) 0);
   /**
    * Click-throttle timestamps used by isRepeatedClick; previousClickTime moves only when a click
    * is accepted.
    */
   private long lastClickTime = 0;
   private long previousClickTime = 0;
   /**
    * Every deferred step of loading, layout and page refresh is posted here as a numeric message.
    */
   final Handler uiHandler = new UiHandler(this);
   private OnClickListener noticeClickListener = new ViewClickListener(this);

   /**
    * Public factory; the instance sets its state up in onCreate and onCreateView.
    */
   public static SceneLauncher newInstance()
   {
      return new SceneLauncher();
   }

   /**
    * Zero until some instance's onCreate has run.
    */
   public static int getScreenWidth()
   {
      return screenWidth;
   }

   public static int getScreenHeight()
   {
      return screenHeight;
   }

   public static void noOp()
   {
   }

   /**
    * Package-level setter that the dynamic-image loader uses to flag its list as decoded.
    */
   static void setDynamicLoaded(SceneLauncher scene)
   {
      scene.dynamicLoaded = true;
   }

   static void setWidgetLoaded(SceneLauncher scene)
   {
      scene.widgetLoaded = true;
   }

   static void setDockLoaded(SceneLauncher scene)
   {
      scene.dockLoaded = true;
   }

   static void setMenuLoaded(SceneLauncher scene)
   {
      scene.menuLoaded = true;
   }

   /**
    * Marks the background list as decoded; startImageLoaders clears the flag again each time
    * loaders are kicked off.
    */
   static void setBackgroundLoaded(SceneLauncher scene)
   {
      scene.backgroundLoaded = true;
   }

   static void setStaticLoaded(SceneLauncher scene)
   {
      scene.staticLoaded = true;
   }

   /**
    * Starts the thread that drives theme parsing; the thread body lives in SceneLoadThread.
    */
   static void startSceneLoadThread(SceneLauncher scene)
   {
      new SceneLoadThread(scene).start();
   }

   /**
    * Starts the thread that drives first-time theme setup; the thread body lives in
    * SceneInitThread.
    */
   static void startSceneInitThread(SceneLauncher scene)
   {
      new SceneInitThread(scene).start();
   }

   /**
    * Decodes the images of one item list on the calling thread and then posts message 4 + type to
    * the UI handler. Type 0 is the background list, 1 static, 2 dynamic, 3 widget, 4 dock and 5
    * main menu; for example, a dock list (4) posts 8. A null list or an unknown type decodes
    * nothing and posts nothing, so nothing reports completion.
    */
   static void loadBitmapsFromFile(SceneLauncher scene, ArrayList list, int type, boolean flag)
   {
      if (list != null)
      {
         ConditionalLog.debug(false, "SceneLauncher", "loadBitmapFromFile list size = " + list.size());
         // Measured only for the timing log line after the loop.
         long startTime = SystemClock.uptimeMillis();
         switch (type)
         {
            // Background, static and menu items are flat; only the top-level item images are
            // decoded.
            case 0:
               for (SceneItem item : (ArrayList<SceneItem>) list)
               {
                  scene.loadItemImage(item, type, flag);
               }

               ConditionalLog.info(false, "SceneLauncher", "load background img list takes " + (SystemClock.uptimeMillis() - startTime) + "ms");
               scene.uiHandler.sendEmptyMessage(4);
               break;
            case 1:
               for (SceneItem item : (ArrayList<SceneItem>) list)
               {
                  scene.loadItemImage(item, type, flag);
               }

               ConditionalLog.info(false, "SceneLauncher", "load static img list takes " + (SystemClock.uptimeMillis() - startTime) + "ms");
               scene.uiHandler.sendEmptyMessage(5);
               break;
            // Dynamic and widget items nest up to three levels: item, its frames, and each frame's
            // own sub-items. Every level is decoded with the same type and flag, so all levels get
            // the same scaling rule in loadItemImage.
            case 2:
               for (SceneItem item : (ArrayList<SceneItem>) list)
               {
                  scene.loadItemImage(item, type, flag);
                  for (SceneItem subItem : (ArrayList<SceneItem>) item.subItems)
                  {
                     scene.loadItemImage(subItem, type, flag);
                     if (subItem.subItems.size() > 0)
                     {
                        for (SceneItem innerItem : (ArrayList<SceneItem>) subItem.subItems)
                        {
                           scene.loadItemImage(innerItem, type, flag);
                        }
                     }
                  }
               }

               ConditionalLog.info(false, "SceneLauncher", "load dynamic img list takes " + (SystemClock.uptimeMillis() - startTime) + "ms");
               scene.uiHandler.sendEmptyMessage(6);
               break;
            case 3:
               for (SceneItem item : (ArrayList<SceneItem>) list)
               {
                  scene.loadItemImage(item, type, flag);
                  for (SceneItem subItem : (ArrayList<SceneItem>) item.subItems)
                  {
                     scene.loadItemImage(subItem, type, flag);
                     if (subItem.subItems.size() > 0)
                     {
                        for (SceneItem innerItem : (ArrayList<SceneItem>) subItem.subItems)
                        {
                           scene.loadItemImage(innerItem, type, flag);
                        }
                     }
                  }
               }

               ConditionalLog.info(false, "SceneLauncher", "load widget img list takes " + (SystemClock.uptimeMillis() - startTime) + "ms");
               scene.uiHandler.sendEmptyMessage(7);
               break;
            // Dock items are decoded two levels deep: the item and its frames, with no third
            // level.
            case 4:
               for (SceneItem item : (ArrayList<SceneItem>) list)
               {
                  scene.loadItemImage(item, type, flag);
                  for (SceneItem subItem : (ArrayList<SceneItem>) item.subItems)
                  {
                     scene.loadItemImage(subItem, type, flag);
                  }
               }

               ConditionalLog.info(false, "SceneLauncher", "load dockbar img list takes " + (SystemClock.uptimeMillis() - startTime) + "ms");
               scene.uiHandler.sendEmptyMessage(8);
               break;
            case 5:
               for (SceneItem item : (ArrayList<SceneItem>) list)
               {
                  scene.loadItemImage(item, type, flag);
               }

               ConditionalLog.info(false, "SceneLauncher", "load mainmenu img list takes " + (SystemClock.uptimeMillis() - startTime) + "ms");
               scene.uiHandler.sendEmptyMessage(9);
               break;
            default:
               break;
         }
      }
   }

   /**
    * Starts six loader threads, one per item list, after copying each list out of sceneData. With
    * no sceneData it posts message 15 and starts nothing. Once a list's started flag is set, a
    * later call starts no new thread for it; it only refreshes the list reference and clears that
    * list's loaded flag.
    */
   static void startImageLoaders(SceneLauncher scene)
   {
      if (scene.sceneData == null)
      {
         scene.uiHandler.sendEmptyMessage(15);
      }
      else
      {
         scene.backgroundItems = scene.sceneData.backgroundItems;
         if (!scene.backgroundStarted)
         {
            scene.backgroundStarted = true;
            (scene.backgroundThread = new BackgroundLoadThread(scene)).start();
         }

         // Cleared for every list so completion is tracked afresh for this load.
         scene.backgroundLoaded = false;
         scene.staticItems = scene.sceneData.staticItems;
         if (!scene.staticStarted)
         {
            scene.staticStarted = true;
            (scene.staticThread = new StaticLoadThread(scene)).start();
         }

         scene.staticLoaded = false;
         scene.dynamicItems = scene.sceneData.dynamicItems;
         if (!scene.dynamicStarted)
         {
            scene.dynamicStarted = true;
            (scene.dynamicThread = new DynamicLoadThread(scene)).start();
         }

         scene.dynamicLoaded = false;
         scene.widgetItems = scene.sceneData.widgetItems;
         if (!scene.widgetStarted)
         {
            scene.widgetStarted = true;
            (scene.widgetThread = new WidgetLoadThread(scene)).start();
         }

         scene.widgetLoaded = false;
         scene.dockItems = scene.sceneData.dockbarItems;
         if (!scene.dockStarted)
         {
            scene.dockStarted = true;
            (scene.dockThread = new DockbarLoadThread(scene)).start();
         }

         scene.dockLoaded = false;
         scene.menuItems = scene.sceneData.menuItems;
         if (!scene.menuStarted)
         {
            scene.menuStarted = true;
            (scene.menuThread = new MenuLoadThread(scene)).start();
         }

         scene.menuLoaded = false;
      }
   }

   /**
    * Takes the checked config produced by parsing and turns it into views, or reports why it
    * cannot. A null config gives a toast chosen by loadResult; a judge status other than 1 gives a
    * toast that names the failing part; status 1 wires the layout controller, lays out the items,
    * makes the screen visible and schedules the page refresh.
    */
   static void applyLoadedTheme(SceneLauncher scene)
   {
      scene.sceneData = scene.cachedSceneData;
      scene.layoutOrder = scene.cachedLayoutOrder;
      // A null checked config means parsing or validation failed outright; the toast also marks
      // the workspace ready, so the menu stays usable.
      if (scene.sceneData == null)
      {
         if (scene.loadResult == 1)
         {
            scene.showToast(scene.appContext.getResources().getString(R.string.judge_status_nospace));
         }
         else
         {
            scene.showToast(scene.appContext.getResources().getString(R.string.scene_load_from_xml_error));
         }
      }
      else
      {
         // Judge status 1 is the only passing value; each other known status maps to its own
         // message, with errorInfo appended for the per-part image failures.
         int status = scene.themeManager.getJudgeStatus();
         String errorInfo = scene.themeManager.getJudgeErrorInfo();
         if (status != 1)
         {
            String message;
            switch (status)
            {
               case 0:
                  message = scene.appContext.getResources().getString(R.string.judge_status_theme_not_found);
                  break;
               case 2:
                  message = scene.appContext.getResources().getString(R.string.judge_status_background_loading_error) + errorInfo;
                  break;
               case 3:
                  message = scene.appContext.getResources().getString(R.string.judge_status_static_img_loading_error) + errorInfo;
                  break;
               case 4:
                  message = scene.appContext.getResources().getString(R.string.judge_status_dynamic_img_loading_error) + errorInfo;
                  break;
               case 5:
                  message = scene.appContext.getResources().getString(R.string.judge_status_widget_img_loading_error) + errorInfo;
                  break;
               case 6:
                  message = scene.appContext.getResources().getString(R.string.judge_status_resolution_loading_error);
                  break;
               case 7:
                  message = scene.appContext.getResources().getString(R.string.judge_status_pagenum_loading_error);
                  break;
               case 8:
                  message = scene.appContext.getResources().getString(R.string.judge_status_dockbar_loading_error) + errorInfo;
                  break;
               case 9:
                  message = scene.appContext.getResources().getString(R.string.judge_status_mainmenu_loading_error) + errorInfo;
                  break;
               default:
                  message = scene.appContext.getResources().getString(R.string.scene_load_from_xml_error);
                  break;
            }

            // A failed default-theme install (loadResult 1) overrides whichever status message was
            // chosen.
            scene.showToast(scene.loadResult == 1
                  ? scene.appContext.getResources().getString(R.string.judge_status_nospace) : message);
         }
         else
         {
            scene.pageCount = scene.sceneData.pageCount;
            // The controller, drag layer and main screen reference each other, so all links are
            // made in one place the first time; the controller must know the drag layer, target
            // view and listeners before any item is added.
            if (scene.layoutController == null)
            {
               scene.layoutController = new LayoutController(scene.appContext);
               scene.layoutController.setWorkspaceCallback((WorkspaceCallback) scene);
               scene.dragLayer.setLayoutController(scene.layoutController);
               scene.dragLayer.setLauncher(scene);
               scene.mainScreen.setLayoutController(scene.layoutController);
               scene.mainScreen.setLauncher(scene);
               scene.mainScreen.setPageSwitchListener((PageSwitchListener) scene);
               scene.mainScreen.setLayoutMode(scene.sceneData.layoutMode);
               scene.mainScreen.setScreenInfo(screenWidth, screenHeight, scene.pageCount);
               scene.layoutController.setLauncher(scene);
               scene.layoutController.setLayoutListener((LayoutListener) scene.mainScreen);
               scene.layoutController.setDragLayer(scene.dragLayer);
               scene.layoutController.setTargetView((View) scene.mainScreen);
               scene.layoutController.setScrollListener((ScrollListener) scene.mainScreen);
            }
            else
            {
               scene.mainScreen.setLayoutMode(scene.sceneData.layoutMode);
               scene.mainScreen.setScreenInfo(screenWidth, screenHeight, scene.pageCount);
            }

            // Dock items are added to the root frame itself, not to the main screen, so they stay
            // put while pages scroll.
            scene.dockbar = scene.rootLayout;
            long startTime = SystemClock.uptimeMillis();
            scene.layoutController.setHorizontal(scene.mainScreen.isHorizontal());
            scene.mainScreen.setOnLongClickListener(scene);
            // Uses the menu item titled menubg as the drawer background when its bitmap decoded;
            // otherwise it asks the launcher to reset to its own background.
            if (scene.launcher != null)
            {
               SceneItem menuBackground = SceneItem.findByTitle(scene.menuItems, "menubg");
               if (menuBackground != null && menuBackground.bitmap != null)
               {
                  scene.launcher.setMenuBackground(menuBackground.bitmap);
               }
               else
               {
                  scene.launcher.resetMenuBackground();
               }
            }

            // A saved layout order rebuilds items in that sequence; without one, items go in list
            // order. Backgrounds go first on both paths, since they also add the full-size
            // mainframe view.
            if (scene.layoutOrder != null && scene.layoutOrder.size() > 0)
            {
               scene.relayoutByOrder();
            }
            else
            {
               scene.initBackgroundImages();
               scene.initDockbarImages();
               scene.initStaticImages();
               scene.initDynamicImages();
               scene.initWidgets();
            }

            // Set only after all views exist, so clicks and menus cannot act on a half-built
            // screen.
            scene.workspaceReady = true;
            ConditionalLog.debug(false, "SceneLauncher", "layout all workspace takes " + (SystemClock.uptimeMillis() - startTime) + "ms");
            scene.dragLayer.setVisibility(0);
            scene.mainScreen.setVisibility(0);
            // Posts message 17 after 800 ms and message 19 after 850 ms, giving the new views time
            // to be measured before the page refresh.
            scene.postPageUpdate(800, true);
            scene.uiHandler.sendEmptyMessageDelayed(19, 850L);
            if (scene.allAppsLayer == null)
            {
               scene.allAppsLayer = scene.launcher.getAllAppsLayer();
            }
         }
      }
   }

   /**
    * Tears down the current scene before a reload: it empties and recycles the main screen, strips
    * item views from the dock, resets load counters, releases the theme manager and posts message
    * 1 after 100 ms. Only IconItemView children are removed from the dock, because the dock is the
    * root layout and also holds the drag layer, loading view and any welcome or notice view.
    */
   static void clearWorkspace(SceneLauncher scene)
   {
      if (scene.mainScreen != null)
      {
         scene.mainScreen.removeAllViews();
         scene.mainScreen.resetPages();
         scene.mainScreen.recycle();
      }

      if (scene.dockbar != null)
      {
         int childCount = scene.dockbar.getChildCount();
         ConditionalLog.debug(false, "SceneLauncher", "dockbar layout child count = " + childCount);
         // after each removal the scan starts again from the first child
         for (int index = 0; index < childCount && childCount > 0; index++)
         {
            if (index == -1)
            {
               index = 0;
            }

            View child = scene.dockbar.getChildAt(index);
            if (child instanceof IconItemView)
            {
               scene.dockbar.removeView(child);
               childCount = scene.dockbar.getChildCount();
               // For example, with children drag layer, icon and loading view (count 3), index 1
               // is removed, the count becomes 2, and the increment brings the index back to 0.
               // Indices 0 and 1 are then scanned and nothing more is removed.
               index = -1;
            }
         }
      }

      // loadResult goes back to 0 so a stale install status from an earlier load cannot change the
      // next error toast.
      scene.loadResult = 0;
      scene.layoutPass = 0;
      scene.themeManager.release();
      scene.uiHandler.sendEmptyMessageDelayed(1, 100L);
   }

   /**
    * Reveals the first-launch notice and raises it above the other root children; clearing
    * noticeShowing makes this a one-time action.
    */
   static void showNotice(SceneLauncher scene)
   {
      if (scene.noticeView != null && scene.noticeShowing)
      {
         scene.noticeShowing = false;
         scene.noticeView.setVisibility(0);
         scene.noticeView.bringToFront();
      }
   }

   static void clearNoticeView(SceneLauncher scene)
   {
      scene.noticeView = null;
   }

   /**
    * Parses the theme on the calling thread. The unchecked results become current at once, and the
    * checked results are held for applyLoadedTheme, which replaces them.
    */
   static void loadWorkspaceFromXml(SceneLauncher scene)
   {
      long startTime = SystemClock.uptimeMillis();
      scene.themeManager.parseTheme();
      scene.loadedSceneData = scene.themeManager.getSceneConfig();
      scene.loadedLayoutOrder = scene.themeManager.getLayoutOrder();
      scene.cachedSceneData = scene.themeManager.getCheckedSceneConfig();
      scene.cachedLayoutOrder = scene.themeManager.getCheckedLayoutOrder();
      scene.sceneData = scene.loadedSceneData;
      scene.layoutOrder = scene.loadedLayoutOrder;
      ConditionalLog.info(false, "SceneLauncher", "load workspace resource from xml takes " + (SystemClock.uptimeMillis() - startTime) + "ms");
   }

   /**
    * Reinstalls the bundled default theme package and config on each call, and unpacks the default
    * into the active theme folder when that folder is missing or empty. If the package's theme id
    * changed and the active theme was the old default, the active theme is uninstalled first. For
    * example, previous id A, new id B and active A triggers an uninstall and reset, and the
    * now-empty folder is refilled from the new package; previous A, new A leaves the active theme
    * alone.
    */
   static void installDefaultTheme(SceneLauncher scene)
   {
      long startTime = SystemClock.uptimeMillis();
      ThemeManager.ensureDir(SceneDesktop.SCENE_THEME_DIR);
      ThemeManager.ensureDir(SceneDesktop.SCENE_DEFAULT_DIR);
      // Read before the raw resource overwrites the package, so the old and new ids can be
      // compared.
      String previousDefaultId = ThemeManager.readPackageThemeId(SceneDesktop.SCENE_DEFAULT_DIR + "scenedefault.idz");
      // Its status is kept in loadResult, which later decides whether error toasts report lack of
      // space.
      scene.loadResult = scene.themeManager.installRawResource(R.raw.scenedefault, SceneDesktop.SCENE_DEFAULT_DIR + "scenedefault.idz");
      String newDefaultId = ThemeManager.readPackageThemeId(SceneDesktop.SCENE_DEFAULT_DIR + "scenedefault.idz");
      ThemeManager manager = scene.themeManager;
      ConditionalLog.debug(false, "SceneThemeRes", "configPath = " + "/data/data/com.vivo.launcher/config//");
      ThemeManager.ensureDir("/data/data/com.vivo.launcher/config//");
      ConditionalLog.debug(false, "SceneLauncher", "install default config status = "
            + manager.installRawResource(manager.getConfigResource(), "/data/data/com.vivo.launcher/config//" + manager.getConfigFileName()));
      String activeId = ThemeManager.readXmlThemeId("/data/data/com.vivo.launcher/scenetheme/activetheme/launcher.xml");
      boolean defaultUnchanged = ThemeManager.isSameId(previousDefaultId, newDefaultId);
      boolean activeIsDefault = ThemeManager.isSameId(previousDefaultId, activeId);
      ConditionalLog.debug(false, "SceneLauncher", "predefaultid = " + previousDefaultId + ", newdefaultid = " + newDefaultId + ", activeid = " + activeId);
      // Only a default that changed while still active is replaced; a user-chosen theme survives a
      // default update.
      if (!defaultUnchanged && activeIsDefault)
      {
         ConditionalLog.debug(false, "SceneLauncher", "uninstall install theme cause default is changed and active is default");
         scene.themeManager.uninstallTheme(activeId);
         scene.themeManager.resetActiveTheme();
      }

      // A missing folder and an empty listing count the same; list() returning null is also
      // treated as empty.
      File activeThemeDir = new File("/data/data/com.vivo.launcher/scenetheme/activetheme/");
      int hasActiveTheme;
      if (!activeThemeDir.exists())
      {
         hasActiveTheme = 0;
      }
      else
      {
         String[] files = activeThemeDir.list();
         hasActiveTheme = files != null && files.length > 0 ? 1 : 0;
      }

      if (hasActiveTheme == 0)
      {
         ThemeManager.unzipTheme(SceneDesktop.SCENE_DEFAULT_DIR + "scenedefault.idz");
      }

      ConditionalLog.info(false, "SceneLauncher", "unzip file to data core takes " + (SystemClock.uptimeMillis() - startTime) + "ms");
   }

   /**
    * Leaves sort mode and tells the main screen to end it with true; it does nothing when sort
    * mode is already off.
    */
   private void stopIconSortMode()
   {
      ConditionalLog.debug(false, "SceneLauncher", "stopIconSortMode");

      if (this.iconSortMode)
      {
         this.iconSortMode = false;
         this.mainScreen.endSortMode(true);
      }
   }

   /**
    * Adds one full-screen view per background page, then the mainframe view spanning all pages.
    * Horizontal layouts place page i at x = screenWidth * i; for example, with a width of 720,
    * page 2 starts at 1440. Vertical layouts stack pages at y = (screen height - status bar) * i.
    * backgroundItems must hold at least pageCount entries, or get throws
    * IndexOutOfBoundsException.
    */
   final void initBackgroundImages()
   {
      ConditionalLog.debug(false, "SceneLauncher", "init background imgs layout");
      long var1 = SystemClock.uptimeMillis();
      ConditionalLog.debug(false, "SceneLauncher", "background count = " + this.pageCount);
      IconItemView var3 = null;
      IconItemView var4 = null;
      FrameLayout.LayoutParams var5 = null;
      FrameLayout.LayoutParams var6 = null;
      this.mainScreen.setStatusBarHeight(this.statusBarHeight);
      this.layoutController.setStatusBarHeight(this.statusBarHeight);
      SceneItem var7;
      if (this.mainScreen.isHorizontal())
      {
         for (int var9 = 0; var9 < this.pageCount; ++var9)
         {
            var7 = (SceneItem) this.sceneData.backgroundItems.get(var9);
            // Background pages are built with 1 in the position that the click handlers read as
            // iconType, so long-pressing a page sends the menu key instead of starting sort mode.
            var4 = new IconItemView(this.appContext, new ItemInfo(this, var7.key, var7.title, var7.intent, var7.bitmap, screenWidth * var9, 0, var7.rotation, 1, var7.type), false);
            var6 = new FrameLayout.LayoutParams(screenWidth, screenHeight - this.statusBarHeight);
            this.enableHardwareLayer(var4, screenWidth, screenHeight - this.statusBarHeight);
            this.mainScreen.addView(var4, var6);
            var4.setOnLongClickListener(this);
         }

         // The mainframe view is built with type 0 and covers all pages at once; with a width of
         // 720 and 3 pages, it is 2160 wide.
         var3 = new IconItemView(this.appContext, new ItemInfo(this, "mainframe", null, null, 0, 0, 0.0F, 0, 0, 0), false);
         var5 = new FrameLayout.LayoutParams(screenWidth * this.pageCount, screenHeight - this.statusBarHeight);
         this.mainScreen.addView(var3, var5);
         var3.setOnLongClickListener(this);
      }
      else
      {
         for (int var8 = 0; var8 < this.pageCount; ++var8)
         {
            var7 = (SceneItem) this.sceneData.backgroundItems.get(var8);
            var4 = new IconItemView(this.appContext, new ItemInfo(this, var7.key, var7.title, var7.intent, var7.bitmap, 0, (LauncherApplication.getScreenHeight() - this.statusBarHeight) * var8, 0.0F, 1, var7.type), false);
            var6 = new FrameLayout.LayoutParams(screenWidth, screenHeight - this.statusBarHeight);
            this.enableHardwareLayer(var4, screenWidth, screenHeight - this.statusBarHeight);
            this.mainScreen.addView(var4, var6);
            var4.setOnLongClickListener(this);
         }

         var3 = new IconItemView(this.appContext, new ItemInfo(this, "mainframe", null, null, 0, 0, 0.0F, 0, -1, 0), false);
         var5 = new FrameLayout.LayoutParams(screenWidth, (screenHeight - this.statusBarHeight) * this.pageCount);
         this.mainScreen.addView(var3, var5);
         var3.setOnLongClickListener(this);
      }

      var1 = SystemClock.uptimeMillis() - var1;
      ConditionalLog.debug(false, "SceneLauncher", "layout background imgs takes " + var1 + "ms");
   }

   /**
    * Menu action 3: resets the saved layout in the theme manager, clears the main screen's items
    * and adds them again in layout order. It runs only when the theme passed judging (status 1)
    * and a config is loaded. Background (type 0) and dock (type 4) entries are skipped, because
    * pages are not rebuilt here and dock views live in the root layout rather than in the main
    * screen.
    */
   private void reloadLayout()
   {
      if (this.themeManager.getJudgeStatus() == 1 && this.sceneData != null)
      {
         this.themeManager.resetLayout();
         this.mainScreen.clearItems();
         // Entries are copied into a new list first, so changes made to the layout order while
         // items are added cannot disturb this iteration.
         ArrayList var1 = new ArrayList();
         Iterator var2 = this.layoutOrder.iterator();

         LayoutOrderEntry var3;
         SceneItem var4;
         while (var2.hasNext())
         {
            var3 = (LayoutOrderEntry)var2.next();
            var4 = this.sceneData.findItemByKey(var3.key);
            if (var4 != null && var4.type != 0 && var4.type != 4)
            {
               var1.add(new LayoutOrderEntry(var3));
            }
         }

         var2 = var1.iterator();

         while (var2.hasNext())
         {
            var3 = (LayoutOrderEntry)var2.next();
            var4 = this.sceneData.findItemByKey(var3.key);
            if (var4 != null)
            {
               this.addItemByType(var4);
            }
         }

         // The page refresh (message 17) comes 1000 ms later, after the re-added views are laid
         // out.
         this.postPageUpdate(1000, true);
      }
   }

   /**
    * Adds every dock item in list order; each goes to the root layout through addDockbarItem.
    */
   final void initDockbarImages()
   {
      ConditionalLog.debug(false, "SceneLauncher", "init dockbar imgs layout");
      long var1 = SystemClock.uptimeMillis();

      for (int var3 = 0; var3 < this.sceneData.dockbarItems.size(); ++var3)
      {
         SceneItem var4 = (SceneItem)this.sceneData.dockbarItems.get(var3);
         this.addDockbarItem(var4);
      }

      var1 = SystemClock.uptimeMillis() - var1;
      ConditionalLog.debug(false, "SceneLauncher", "layout dockbar imgs takes " + var1 + "ms");
   }

   final void initStaticImages()
   {
      long var1 = SystemClock.uptimeMillis();
      ConditionalLog.debug(false, "SceneLauncher", "init static imgs layout");

      for (int var3 = 0; var3 < this.sceneData.staticItems.size(); ++var3)
      {
         SceneItem var4 = (SceneItem)this.sceneData.staticItems.get(var3);
         this.addStaticItem(var4);
      }

      var1 = SystemClock.uptimeMillis() - var1;
      ConditionalLog.debug(false, "SceneLauncher", "layout static imgs takes " + var1 + "ms");
   }

   final void initDynamicImages()
   {
      ConditionalLog.debug(false, "SceneLauncher", "init dynamic imgs layout");
      long var1 = SystemClock.uptimeMillis();

      for (int var3 = 0; var3 < this.sceneData.dynamicItems.size(); ++var3)
      {
         SceneItem var4 = (SceneItem)this.sceneData.dynamicItems.get(var3);
         this.addDynamicItem(var4);
      }

      var1 = SystemClock.uptimeMillis() - var1;
      ConditionalLog.debug(false, "SceneLauncher", "layout dynamic imgs takes " + var1 + "ms");
   }

   /**
    * Only the simulateclock and digitclock widget titles produce views; music, weather, untitled
    * and any other widget titles are silently skipped.
    */
   final void initWidgets()
   {
      ConditionalLog.debug(false, "SceneLauncher", "init widgets imgs layout");
      long var1 = SystemClock.uptimeMillis();

      for (int var3 = 0; var3 < this.sceneData.widgetItems.size(); ++var3)
      {
         SceneItem var4 = (SceneItem) this.sceneData.widgetItems.get(var3);
         if (var4.title != null && !var4.title.equals("music") && !var4.title.equals("weather"))
         {
            if (var4.title.equals("simulateclock"))
            {
               this.addSimulateClock(var4);
            }
            else if (var4.title.equals("digitclock"))
            {
               this.addDigitalClock(var4);
            }
         }
      }

      var1 = SystemClock.uptimeMillis() - var1;
      ConditionalLog.debug(false, "SceneLauncher", "layout widgets imgs takes " + var1 + "ms");
   }

   /**
    * Lays out the workspace following the saved layout order: backgrounds first, then each entry
    * whose item exists and whose type is neither 0 (background, already built) nor 5. Entries
    * whose key no longer matches an item are dropped. Does nothing without a config or with an
    * empty order.
    */
   final void relayoutByOrder()
   {
      ConditionalLog.debug(false, "SceneLauncher", "initLayoutByLayoutOrder");
      if (this.sceneData != null)
      {
         if (this.layoutOrder != null && this.layoutOrder.size() > 0)
         {
            ArrayList var1 = new ArrayList();
            Iterator var2;
            LayoutOrderEntry var3;
            SceneItem var4;
            var2 = this.layoutOrder.iterator();

            while (var2.hasNext())
            {
               var3 = (LayoutOrderEntry)var2.next();
               var4 = this.sceneData.findItemByKey(var3.key);
               if (var4 != null && var4.type != 0 && var4.type != 5)
               {
                  var1.add(new LayoutOrderEntry(var3));
               }
            }

            this.initBackgroundImages();
            var2 = var1.iterator();

            while (var2.hasNext())
            {
               var3 = (LayoutOrderEntry)var2.next();
               var4 = this.sceneData.findItemByKey(var3.key);
               if (var4 != null)
               {
                  this.addItemByType(var4);
               }
            }
         }
      }
   }

   /**
    * Puts the screen back in its idle state when the fragment goes inactive or must reload the
    * original theme. It marks the workspace not ready, shows the loading view, closes the app
    * drawer, stops dock and page animations, leaves sort mode and snaps to the default page. It
    * then posts message 10 after 100 ms.
    */
   private void resetLauncherState()
   {
      this.workspaceReady = false;
      this.toastShown = false;
      if (this.loadingView != null)
      {
         this.loadingView.setVisibility(0);
      }

      if (this.allAppsLayer != null && this.allAppsLayer.isShowing())
      {
         this.launcher.closeAllApps(false);
      }

      this.setIconAnimations(false);
      if (this.mainScreen != null)
      {
         this.mainScreen.stopAnimations();
      }

      this.iconSortMode = false;
      this.mainScreen.endSortMode(false);
      this.mainScreen.snapToDefaultPage();
      this.uiHandler.sendEmptyMessageDelayed(10, 100L);
   }

   // simulates a press of the menu key
   private static void sendMenuKey()
   {
      try
      {
         // Runs the shell command as a separate process; exec returns without waiting for the key
         // to be injected.
         Runtime.getRuntime().exec("input keyevent 82");
      }
      catch (IOException var1)
      {
         var1.printStackTrace();
      }

   }

   /**
    * Throttles input with an 800 ms window measured from the last accepted click. For example,
    * clicks at 1000, 1500 and 1900 ms: the first is accepted, the second rejected because 500 <
    * 800, and the third accepted because 900 >= 800. Rejected clicks do not move the window.
    * prepareMenu uses the same check, so a click and a menu press share it.
    */
   private boolean isRepeatedClick()
   {
      this.lastClickTime = System.currentTimeMillis();
      boolean var1;
      // The absolute difference also rejects a click if the wall clock moves backwards by less
      // than 800 ms.
      if (Math.abs(this.lastClickTime - this.previousClickTime) < 800L)
      {
         var1 = true;
      }
      else
      {
         this.previousClickTime = this.lastClickTime;
         var1 = false;
      }

      return var1;
   }

   /**
    * Runs the action for a menu item id; both handleMenuItem and onOptionsItemSelected route here.
    * Unknown ids do nothing.
    */
   private void onMenuAction(int var1)
   {
      switch (var1)
      {
         case 1:
            this.launcher.switchFragment("Fragment.Launcher");
            return;
         case 2:
            // Opens the theme activity with state scene_menu so it starts on the scene tab.
            Intent var3 = new Intent(appContext, VivoThemeTabActivity.class);
            var3.putExtra("state", "scene_menu");
            this.startActivity(var3);
            return;
         case 3:
            this.reloadLayout();
            return;
         case 4:
            // Animation state is set from the drawer's state before the toggle: a showing drawer
            // is about to close, so the drag layer and animations come back; a hidden one is about
            // to open, so they stop.
            if (this.allAppsLayer != null)
            {
               ConditionalLog.debug(false, "SceneLauncher", "is menu showing = " + this.allAppsLayer.isShowing());
               if (this.allAppsLayer.isShowing())
               {
                  if (this.dragLayer != null)
                  {
                     this.dragLayer.setVisibility(0);
                  }

                  this.setIconAnimations(true);
                  if (this.mainScreen != null)
                  {
                     this.mainScreen.startAnimations();
                  }
               }
               else
               {
                  this.setIconAnimations(false);
                  if (this.mainScreen != null)
                  {
                     this.mainScreen.stopAnimations();
                  }
               }
            }

            this.launcher.toggleAllApps();
            return;
         case 5:
            this.launcher.showSettings();
            return;
         default:
      }
   }

   /**
    * Routes one item to its builder by type: 1 static, 2 animated, 3 clock widget, 4 dock. Null
    * items and any other type, including backgrounds, are ignored.
    */
   private void addItemByType(SceneItem sceneConfig)
   {
      if (sceneConfig != null)
      {
         switch (sceneConfig.type)
         {
            case 1:
               this.addStaticItem(sceneConfig);
               break;
            case 2:
               this.addDynamicItem(sceneConfig);
               break;
            case 3:
               // Widget rules match initWidgets: only the two clock titles produce views.
               if (sceneConfig.title != null && !sceneConfig.title.equals("music") && !sceneConfig.title.equals("weather"))
               {
                  if (sceneConfig.title.equals("simulateclock"))
                  {
                     this.addSimulateClock(sceneConfig);
                  }
                  else if (sceneConfig.title.equals("digitclock"))
                  {
                     this.addDigitalClock(sceneConfig);
                  }
               }
               break;
            case 4:
               this.addDockbarItem(sceneConfig);
         }

      }
   }

   /**
    * Hands an item's changed info to the theme manager to store; null is ignored.
    */
   public final void persistItemInfo(ItemInfo var1)
   {
      if (var1 != null)
      {
         this.themeManager.saveItemInfo(var1);
      }

   }

   /**
    * True only for types 0 and 1.
    */
   public static boolean isStaticPageType(int var0)
   {
      return var0 == 0 || var0 == 1;
   }

   /**
    * Builds a dock view either from a single bitmap (no sub-items) or as a frame animation (with
    * sub-items), and adds it to the root layout at the item's x and y margins. A rotated item gets
    * a square box the size of its diagonal so the turned image fits; for example, 30x40 rotated
    * becomes sqrt(900 + 1600) = 50, so 50x50. Only items with an intent or a menu action get a
    * click listener.
    */
   private void addDockbarItem(SceneItem var1)
   {
      if (var1 != null)
      {
         IconItemView var3;
         if (var1.subItems.size() <= 0)
         {
            if (var1 != null)
            {
               ConditionalLog.debug(false, "SceneLauncher", "add dockbar static img title = " + var1.title + ", x = " + var1.x + ", y = " + var1.y + ", intent = " + var1.intent);
               // A menu action is built with 10 and anything else with 9; onClick toggles the app
               // drawer for 10 and launches for 9.
               if (var1.action != null && var1.action.equals("menu"))
               {
                  var3 = new IconItemView(this.appContext, new ItemInfo(this, var1.key, var1.title, var1.intent, ThemeManager.rotateBitmap(var1.bitmap, var1.rotation), var1.x, var1.y, var1.rotation, 10, var1.type), false);
               }
               else
               {
                  var3 = new IconItemView(this.appContext, new ItemInfo(this, var1.key, var1.title, var1.intent, ThemeManager.rotateBitmap(var1.bitmap, var1.rotation), var1.x, var1.y, var1.rotation, 9, var1.type), false);
               }

               int var4 = 0;
               int var5 = 0;
               // A null bitmap leaves both sizes 0, so the view falls back to wrap_content below.
               if (var1.bitmap != null)
               {
                  var4 = var1.bitmap.getWidth();
                  var5 = var1.bitmap.getHeight();
                  if (var1.rotation > 0.0F || var1.rotation < 0.0F)
                  {
                     int var2 = (int) Math.sqrt((var5 * var5 + var4 * var4));
                     int var8 = 0 + var2;
                     ConditionalLog.debug(false, "SceneLauncher", "rotate width = " + var8);
                     var5 = var8;
                     var4 = var8;
                  }
               }

               FrameLayout.LayoutParams var9;
               if (var4 > 0 && var5 > 0)
               {
                  var9 = new FrameLayout.LayoutParams(var4, var5);
               }
               else
               {
                  var9 = new FrameLayout.LayoutParams(-2, -2);
               }

               var9.leftMargin = var1.x;
               var9.topMargin = var1.y;
               if (var1.intent != null || var1.action != null && var1.action.equals("menu"))
               {
                  var3.setOnClickListener(this);
               }

               var3.markAsDockbarItem();
               var3.setDragLayer(this.dragLayer);
               this.enableHardwareLayer(var3, var4, var5);
               this.dockbar.addView(var3, var9);
            }
         }
         else if (var1 != null)
         {
            ConditionalLog.debug(false, "SceneLauncher", "add dockbar dynamic img title = " + var1.title + ", x = " + var1.x + ", y = " + var1.y + ", interval = " + var1.interval + ", intent = " + var1.intent);
            FrameAnimationView var10 = new FrameAnimationView(appContext);
            var10.setInterval(var1.interval);
            var10.setFrameRotation(var1.rotation);
            var10.setFrames(var1.subItems);
            String var11 = null;
            if (var1.playMode == 1)
            {
               var10.setRepeat(false);
            }
            else
            {
               var10.setRepeat(true);
            }

            // The menu action may also come from the first frame, so an animated item can open the
            // drawer even if the item itself has no action.
            if (var1.subItems != null && var1.subItems.size() > 0)
            {
               var11 = ((SceneItem) var1.subItems.get(0)).action;
            }

            if (var1.action != null && var1.action.equals("menu") || var11 != null && var11.equals("menu"))
            {
               var3 = new IconItemView(this.appContext, new ItemInfo(this, var1.key, var10, var1.title, var1.intent, var1.x, var1.y, var1.rotation, 10, var1.type), false);
            }
            else
            {
               var3 = new IconItemView(this.appContext, new ItemInfo(this, var1.key, var10, var1.title, var1.intent, var1.x, var1.y, var1.rotation, 9, var1.type), false);
            }

            // The animated view is sized to the largest frame, so frames of different sizes do not
            // resize it while playing.
            int var12 = SceneItem.getMaxSize(var1.subItems).width;
            int var13 = SceneItem.getMaxSize(var1.subItems).height;
            if (var1.rotation > 0.0F || var1.rotation < 0.0F)
            {
               int var6 = (int) Math.sqrt((var13 * var13 + var12 * var12));
               int var14 = 0 + var6;
               ConditionalLog.debug(false, "SceneLauncher", "rotate width = " + var14);
               var13 = var14;
               var12 = var14;
            }

            RelativeLayout.LayoutParams var15 = new RelativeLayout.LayoutParams(var12, var13);
            var10.setLayoutParams(var15);
            FrameLayout.LayoutParams var16;
            // Falls back to wrap_content only when the width is not positive and the height is not
            // negative; for example, 0x0 wraps, while 48x40 is used as is.
            if (var12 <= 0 && var13 >= 0)
            {
               var16 = new FrameLayout.LayoutParams(-2, -2);
            }
            else
            {
               var16 = new FrameLayout.LayoutParams(var12, var13);
            }

            if (var1.intent != null || var1.action != null && var1.action.equals("menu") || var11 != null && var11.equals("menu"))
            {
               var3.setOnClickListener(this);
            }

            var3.markAsDockbarItem();
            var3.setDragLayer(this.dragLayer);
            var16.leftMargin = var1.x;
            var16.topMargin = var1.y;
            this.dockbar.addView(var3, var16);
         }
      }

   }

   /**
    * Decodes one item's image and scales it. Items with explicit scale sizes, or themes whose
    * scale factors are both 1, use the item's own sizes. Background items (loader type 0) are kept
    * at 1:1 when either theme factor reaches 1.5. All other items scale by the theme factors. For
    * example, with factors 1.5 and 1.5 and no explicit sizes, a static item scales by 1.5 while a
    * background stays at 1.0. The flag picks the compat decoder.
    */
   private void loadItemImage(SceneItem var1, int var2, boolean var3)
   {
      if (var1 != null)
      {
         float var4 = this.themeManager.getScaleX();
         float var5 = this.themeManager.getScaleY();
         if (var4 == 1.0F && var5 == 1.0F || var1.scaleWidth != 0 || var1.scaleHeight != 0)
         {
            if (var3)
            {
               var1.bitmap = ThemeManager.scaleBitmap(ThemeManager.decodeBitmapCompat(var1.path), var1.scaleWidth, var1.scaleHeight);
            }
            else
            {
               var1.bitmap = ThemeManager.scaleBitmap(ThemeManager.decodeBitmap(var1.path), var1.scaleWidth, var1.scaleHeight);
            }
         }
         else if (var2 == 0 && (var4 >= 1.5F || var5 >= 1.5F))
         {
            if (var3)
            {
               var1.bitmap = ThemeManager.scaleBitmap(ThemeManager.decodeBitmapCompat(var1.path), 1.0F, 1.0F);
            }
            else
            {
               var1.bitmap = ThemeManager.scaleBitmap(ThemeManager.decodeBitmap(var1.path), 1.0F, 1.0F);
            }
         }
         else if (var3)
         {
            var1.bitmap = ThemeManager.scaleBitmap(ThemeManager.decodeBitmapCompat(var1.path), var4, var5);
         }
         else
         {
            var1.bitmap = ThemeManager.scaleBitmap(ThemeManager.decodeBitmap(var1.path), var4, var5);
         }

      }
   }

   /**
    * Shows a long toast. The first one also marks the workspace ready and fetches the app drawer,
    * so a failed load still leaves the menu and clicks usable.
    */
   private void showToast(String var1)
   {
      if (var1 != null)
      {
         Toast.makeText(this.appContext, var1, 1).show();
         if (!this.toastShown)
         {
            this.toastShown = true;
            this.workspaceReady = true;
            if (this.allAppsLayer == null)
            {
               this.allAppsLayer = this.launcher.getAllAppsLayer();
            }
         }
      }

   }

   /**
    * Adds one bitmap item to the main screen at its x and y, sized like a dock item (a rotated
    * image gets a diagonal-sized square). Unlike dock items, it registers the main screen as its
    * item container and gets the long-click listener, so it can enter sort mode and be dragged.
    */
   private void addStaticItem(SceneItem sceneItem)
   {
      if (sceneItem != null)
      {
         ConditionalLog.debug(false, "SceneLauncher", "add static img title = " + sceneItem.title + ", x = " + sceneItem.x + ", y = " + sceneItem.y + ", intent = " + sceneItem.intent);
         IconItemView iconItemView;
         if (sceneItem.action != null && sceneItem.action.equals("menu"))
         {
            iconItemView = new IconItemView(this.appContext, new ItemInfo(this, sceneItem.key, sceneItem.title, sceneItem.intent, ThemeManager.rotateBitmap(sceneItem.bitmap, sceneItem.rotation), sceneItem.x, sceneItem.y, sceneItem.rotation, 10, sceneItem.type), false);
         }
         else
         {
            iconItemView = new IconItemView(this.appContext, new ItemInfo(this, sceneItem.key, sceneItem.title, sceneItem.intent, ThemeManager.rotateBitmap(sceneItem.bitmap, sceneItem.rotation), sceneItem.x, sceneItem.y, sceneItem.rotation, 9, sceneItem.type), false);
         }

         int i;
         int j;
         if (sceneItem.bitmap != null)
         {
            i = sceneItem.bitmap.getWidth();
            j = sceneItem.bitmap.getHeight();
            if (sceneItem.rotation > 0.0F || sceneItem.rotation < 0.0F)
            {
               int rotatedWidth = (int) Math.sqrt((j * j + i * i));
               int var8 = 0 + rotatedWidth;
               ConditionalLog.debug(false, "SceneLauncher", "rotate width = " + var8);
               j = var8;
               i = var8;
            }
         }
         else
         {
            i = 0;
            j = 0;
         }

         FrameLayout.LayoutParams layoutParams;
         if (i > 0 && j > 0)
         {
            layoutParams = new FrameLayout.LayoutParams(i, j);
         }
         else
         {
            layoutParams = new FrameLayout.LayoutParams(-2, -2);
         }

         if (sceneItem.intent != null || sceneItem.action != null && sceneItem.action.equals("menu"))
         {
            iconItemView.setOnClickListener(this);
         }

         // Big static images, both sides at least 500, may get a hardware layer; small icons never
         // do.
         this.enableHardwareLayer(iconItemView, i, j);
         iconItemView.setItemContainer((ItemContainer) this.mainScreen);
         iconItemView.setOnLongClickListener(this);
         mainScreen.addView(iconItemView, layoutParams);
      }

   }

   /**
    * Adds one frame-animation item to the main screen. playMode 1 plays the frames once; any other
    * value loops them. As in the dock, a menu action on the item or its first frame makes it open
    * the drawer, and the box is the largest frame's size or, when rotated, its diagonal.
    */
   private void addDynamicItem(SceneItem sceneItem)
   {
      if (sceneItem != null)
      {
         ConditionalLog.debug(false, "SceneLauncher", "add dynamic img title = " + sceneItem.title + ", x = " + sceneItem.x + ", y = " + sceneItem.y + ", interval = " + sceneItem.interval + ", intent = " + sceneItem.intent);
         FrameAnimationView frameAnimationView = new FrameAnimationView(appContext);
         frameAnimationView.setInterval(sceneItem.interval);
         frameAnimationView.setFrameRotation(sceneItem.rotation);
         frameAnimationView.setFrames(sceneItem.subItems);
         String s = null;
         if (sceneItem.playMode == 1)
         {
            frameAnimationView.setRepeat(false);
         }
         else
         {
            frameAnimationView.setRepeat(true);
         }

         if (sceneItem.subItems != null && sceneItem.subItems.size() > 0)
         {
            s = ((SceneItem) sceneItem.subItems.get(0)).action;
         }

         IconItemView iconItemView;
         if (sceneItem.action != null && sceneItem.action.equals("menu") || s != null && s.equals("menu"))
         {
            iconItemView = new IconItemView(this.appContext, new ItemInfo(this, sceneItem.key, frameAnimationView, sceneItem.title, sceneItem.intent, sceneItem.x, sceneItem.y, sceneItem.rotation, 10, sceneItem.type), false);
         }
         else
         {
            iconItemView = new IconItemView(this.appContext, new ItemInfo(this, sceneItem.key, frameAnimationView, sceneItem.title, sceneItem.intent, sceneItem.x, sceneItem.y, sceneItem.rotation, 9, sceneItem.type), false);
         }

         int i = SceneItem.getMaxSize(sceneItem.subItems).width;
         int j = SceneItem.getMaxSize(sceneItem.subItems).height;
         if (sceneItem.rotation > 0.0F || sceneItem.rotation < 0.0F)
         {
            int rotatedWidth = (int) Math.sqrt((j * j + i * i));
            int var8 = 0 + rotatedWidth;
            ConditionalLog.debug(false, "SceneLauncher", "rotate width = " + var8);
            j = var8;
            i = var8;
         }

         RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(i, j);
         frameAnimationView.setLayoutParams(layoutParams2);
         FrameLayout.LayoutParams layoutParams;
         if (i <= 0 && j >= 0)
         {
            layoutParams = new FrameLayout.LayoutParams(-2, -2);
         }
         else
         {
            layoutParams = new FrameLayout.LayoutParams(i, j);
         }

         if (sceneItem.intent != null || sceneItem.action != null && sceneItem.action.equals("menu") || s != null && s.equals("menu"))
         {
            iconItemView.setOnClickListener(this);
         }

         iconItemView.setItemContainer((ItemContainer) mainScreen);
         iconItemView.setOnLongClickListener(this);
         mainScreen.addView(iconItemView, layoutParams);
      }
   }

   /**
    * Adds an analog clock as a clickable, long-clickable main-screen item of type 7, also
    * registering it with the main screen's clock list. It needs the host activity; before onCreate
    * sets it, the call does nothing.
    */
   private void addSimulateClock(SceneItem sceneItem)
   {
      if (sceneItem != null && this.appContext != null && hostActivity != null)
      {
         ConditionalLog.debug(false, "SceneLauncher", "add simulate clock img title = " + sceneItem.title + ", x = " + sceneItem.x + ", y = " + sceneItem.y + ", intent = " + sceneItem.intent);
         hostActivity.getLayoutInflater();
         SimulateClockView simulateClockView = new SimulateClockView(this.appContext, sceneItem);
         simulateClockView.setLauncher(this);
         IconItemView iconItemView = new IconItemView(this.appContext, new ItemInfo(this, sceneItem.key, simulateClockView, "widget simulate clock", sceneItem.intent, sceneItem.x, sceneItem.y, sceneItem.rotation, 7, sceneItem.type), false);
         FrameLayout.LayoutParams layoutParams;
         layoutParams = new FrameLayout.LayoutParams(-2, -2);
         // The clock gets a click listener even without an intent; onClick then falls back to a
         // null-intent no-op for type 7.
         iconItemView.setOnClickListener(this);
         iconItemView.setItemContainer((ItemContainer) mainScreen);
         iconItemView.setOnLongClickListener(this);
         mainScreen.addClockView(simulateClockView);
         mainScreen.addView(iconItemView, layoutParams);
      }

   }

   /**
    * Same as the analog clock, with the digital clock view in its place.
    */
   private void addDigitalClock(SceneItem sceneItem)
   {
      if (sceneItem != null && sceneItem != null && this.appContext != null && hostActivity != null)
      {
         ConditionalLog.debug(false, "SceneLauncher", "add digital clock img title = " + sceneItem.title + ", x = " + sceneItem.x + ", y = " + sceneItem.y + ", intent = " + sceneItem.intent);
         hostActivity.getLayoutInflater();
         DigitalClockView digitalClockView = new DigitalClockView(this.appContext, sceneItem);
         digitalClockView.setLauncher(this);
         IconItemView iconItemView = new IconItemView(this.appContext, new ItemInfo(this, sceneItem.key, digitalClockView, "widget digital clock", sceneItem.intent, sceneItem.x, sceneItem.y, sceneItem.rotation, 7, sceneItem.type), false);
         FrameLayout.LayoutParams layoutParams;
         layoutParams = new FrameLayout.LayoutParams(-2, -2);
         iconItemView.setOnClickListener(this);
         iconItemView.setItemContainer((ItemContainer) mainScreen);
         iconItemView.setOnLongClickListener(this);
         mainScreen.addClockView(digitalClockView);
         mainScreen.addView(iconItemView, layoutParams);
      }

   }

   /**
    * Posts message 17 after the given delay in ms; with the flag false it posts nothing.
    */
   public final void postPageUpdate(int var1, boolean var2)
   {
      if (var2)
      {
         this.uiHandler.sendEmptyMessageDelayed(17, var1);
      }

   }

   /**
    * Restarts page animations after a real page change on a ready workspace; a switch to the same
    * page does nothing.
    */
   @Override
   public final void onPageSwitched(int previousPage, int currentPage)
   {
      ConditionalLog.debug(false, "SceneLauncher", "on page switcher oldpageIndex = " + previousPage + ", newPageIndex = " + currentPage);
      if (this.workspaceReady && this.mainScreen != null && previousPage != currentPage)
      {
         this.mainScreen.startAnimations();
      }

   }

   /**
    * Handles a home intent: a MAIN action without FLAG_ACTIVITY_BROUGHT_TO_FRONT (4194304) on a
    * ready, idle workspace. Only the first matching step runs: leave sort mode, else close the
    * open app drawer, else snap to the default page.
    */
   @Override
   protected final void onNewIntent(Intent intent)
   {
      super.onNewIntent(intent);
      if ("android.intent.action.MAIN".equals(intent.getAction()) && (intent.getFlags() & 4194304) != 4194304 && this.workspaceReady && !this.dialogShowing && !this.allAppsBusy)
      {
         if (this.iconSortMode)
         {
            this.stopIconSortMode();
         }
         else if (this.allAppsLayer != null && this.allAppsLayer.isShowing())
         {
            this.launcher.toggleAllApps();
         }
         else if (this.mainScreen != null)
         {
            this.mainScreen.snapToDefaultPage();
         }

      }
   }

   /**
    * Lets the base class handle the item first, then runs the scene's own menu action.
    */
   @Override
   protected final void handleMenuItem(MenuItem var1)
   {
      super.handleMenuItem(var1);
      this.onMenuAction(var1.getItemId());
   }

   /**
    * Turns on a hardware layer (type 2) for an IconItemView at most once, and only when large
    * layers are allowed and both given sizes are at least 500. For example, a 720x1280 page
    * qualifies, while a 120x120 icon never does.
    */
   public final void enableHardwareLayer(View view, int var2, int var3)
   {
      if (view != null && this.useHardwareLayer && var2 >= 500 && var3 >= 500 && view instanceof IconItemView && !((IconItemView) view).isHardwareLayerEnabled())
      {
         view.setLayerType(2, null);
         ((IconItemView) view).markHardwareLayerEnabled();
      }

   }

   /**
    * Runs when the download dialog is confirmed. Three specific keywords start a keyword search,
    * preferring the inner keyword derived from the pending keyword and falling back to the given
    * one. Any other keyword opens the AppStore activity. A null keyword does nothing.
    */
   @Override
   public final void onDismissOk(String keywords)
   {
      if (keywords != null)
      {
         if (!keywords.equals("QQ") && !keywords.equals("weixin") && !keywords.equals("weibo"))
         {
            Intent intent = new Intent();
            intent.setClass(this.appContext, AppStore.class);
            IntentHelper.startActivitySafely(this.appContext, intent);
         }
         else
         {
            String var1 = IntentHelper.getInnerKeyword(this.pendingKeyword);
            KeywordSearcher var2 = new KeywordSearcher(this.appContext);
            ConditionalLog.debug(false, "SceneLauncher", "onDissmissOK keywords = " + keywords + ", innerkeywords = " + var1);
            if (var1 != null)
            {
               var2.search(var1);
            }
            else
            {
               var2.search(keywords);
            }
         }
      }

   }

   /**
    * Only deactivation does anything: it resets the launcher state. Activation is a no-op.
    */
   @Override
   protected final void setActive(boolean var1)
   {
      if (!var1)
      {
         this.resetLauncherState();
      }
   }

   /**
    * Hides the drag layer (GONE) while the other page covers the scene.
    */
   @Override
   protected final void onPageShown()
   {
      ConditionalLog.debug(false, "SceneLauncher", "onAllAppsLayerOpened");
      if (this.dragLayer != null)
      {
         this.dragLayer.setVisibility(8);
      }
   }

   /**
    * Restores the drag layer and restarts dock and page animations when the other page goes away.
    */
   @Override
   protected final void onPageHidden()
   {
      if (this.dragLayer != null)
      {
         this.dragLayer.setVisibility(0);
      }

      this.setIconAnimations(true);
      if (this.mainScreen != null)
      {
         this.mainScreen.startAnimations();
      }

   }

   @Override
   protected final void onDataChanged()
   {
      ConditionalLog.debug(false, "SceneLauncher", "onAllAppsLayerClosed");
   }

   /**
    * Returns false, so no menu appears, while loading, a dialog, the welcome, the app drawer, sort
    * mode, a popup or a throttled click is active. In sort mode, a menu press ends sort mode
    * instead. The throttle check runs last, so it only counts as a click when every other
    * condition passed. Otherwise the revert item (3) appears only if the theme passed judging and
    * its layout was modified.
    */
   @Override
   protected final boolean prepareMenu(Menu menu)
   {
      boolean var2 = false;
      ConditionalLog.debug(false, "SceneLauncher", "checkMenuVisisbleCondition");
      boolean var6;
      if (!this.workspaceReady || this.dialogShowing || this.welcomeShowing || this.allAppsLayer != null && this.allAppsLayer.isShowing() || this.allAppsBusy || this.iconSortMode || this.launcher.isPopupShowing() || this.isRepeatedClick())
      {
         boolean var3 = this.allAppsBusy;
         if (this.iconSortMode)
         {
            this.stopIconSortMode();
         }

         var6 = true;
      }
      else
      {
         var6 = false;
      }

      if (!var6)
      {
         // The expression yields 1 (hide revert) unless a config is loaded, judging passed and the
         // layout is modified. For example, an unmodified layout removes item 3 and adds nothing.
         if ((this.sceneData != null && this.themeManager.getJudgeStatus() == 1 ? this.themeManager.isLayoutModified() ? 0 : 1 : 1) != 0)
         {
            ConditionalLog.debug(false, "SceneLauncher", "hide revert menu");
            if (menu.findItem(3) != null)
            {
               menu.removeItem(3);
            }
         }
         else
         {
            // Settings (5) is removed before it is added again, so it appears once and after the
            // revert item.
            if (menu.findItem(5) != null)
            {
               menu.removeItem(5);
            }

            if (menu.findItem(3) == null)
            {
               MenuItem revertMenu = menu.add(1, 3, 0, R.string.revert_default_layout);
               revertMenu.setIcon(R.drawable.ic_menu_reset_layout);
            }

            MenuItem settingsMenu = menu.add(1, 5, 0, R.string.preference_settings);
            settingsMenu.setIcon(R.drawable.ic_menu_preferences);
         }

         var2 = super.prepareMenu(menu);
      }

      return var2;
   }

   /**
    * Handles back: close a popup first, else close the open app drawer, else leave sort mode. Only
    * when none applies and no dialog or drawer work is pending does the base class act.
    */
   @Override
   public final void onLauncherResume()
   {
      ConditionalLog.debug(false, "TAG", "onBackPressed");
      if (this.launcher.isPopupShowing())
      {
         this.launcher.closePopup();
      }
      else
      {
         if (this.allAppsLayer == null)
         {
            this.allAppsLayer = this.launcher.getAllAppsLayer();
         }

         if (this.allAppsLayer != null && this.allAppsLayer.isShowing())
         {
            this.launcher.toggleAllApps();
         }
         else if (!this.dialogShowing && !this.allAppsBusy)
         {
            if (this.iconSortMode)
            {
               this.stopIconSortMode();
            }
            else
            {
               super.onLauncherResume();
            }
         }
      }

   }

   /**
    * Starts or stops the self animation of every item view in the dock; nothing happens while the
    * dock is null or not visible.
    */
   public final void setIconAnimations(boolean enabled)
   {
      if (this.dockbar != null && this.dockbar.getVisibility() == 0)
      {
         int var2 = this.dockbar.getChildCount();

         for (int var3 = 0; var3 < var2; ++var3)
         {
            View var4 = this.dockbar.getChildAt(var3);
            if (var4 instanceof IconItemView)
            {
               IconItemView var7 = (IconItemView)var4;
               ItemInfo var6 = (ItemInfo) var7.getTag();
               if (var6 != null)
               {
                  if (enabled)
                  {
                     ConditionalLog.debug(false, "SceneLauncher", var6.title + " start self animtion");
                  }
                  else
                  {
                     ConditionalLog.debug(false, "SceneLauncher", var6.title + " stop self animation");
                  }
               }

               if (enabled)
               {
                  var7.startSelfAnimation();
               }
               else
               {
                  var7.stopSelfAnimation();
               }
            }
         }
      }

   }

   /**
    * Slides the loading view off to the left by one screen width. AnimatorEndListener handles what
    * follows. When the flag is false, the view is first hidden and its offset reset. After an
    * error toast the loading view is left as it is.
    */
   final void slideLoadingOut(boolean var1)
   {
      if (this.loadingView != null && !this.toastShown)
      {
         if (!var1)
         {
            this.loadingView.setVisibility(8);
            this.loadingView.setTranslationX(0.0F);
         }

         ObjectAnimator var2 = ObjectAnimator.ofFloat(this.loadingView, "translationX", new float[]
                 {
                      0.0F, (float) (-LauncherApplication.getScreenWidth())
                 });
         var2.addListener(new AnimatorEndListener(this));
         var2.start();
      }

   }

   /**
    * Passes the enabled flag to each dock item view, with the same visibility condition as
    * setIconAnimations.
    */
   public final void setIconAnimationEnabled(boolean enabled)
   {
      if (this.dockbar != null && this.dockbar.getVisibility() == 0)
      {
         int var2 = this.dockbar.getChildCount();

         for (int var3 = 0; var3 < var2; ++var3)
         {
            View var4 = this.dockbar.getChildAt(var3);
            if (var4 instanceof IconItemView)
            {
               IconItemView var6 = (IconItemView) var4;
               var6.setAnimationEnabled(enabled);
            }
         }
      }

   }

   @Override
   protected final void onExitAnimation()
   {
   }

   /**
    * Result code 100 carries a flattened component name in choice_cmp; it is turned into a launch
    * intent and started, and any failure is only printed. The base class always gets the result as
    * well.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      ConditionalLog.debug(false, "SceneLauncher", "onActivityResult requestCode = " + requestCode);
      if (resultCode == 100 && data != null)
      {
         String cmp = data.getStringExtra("choice_cmp");
         ConditionalLog.debug(false, "SceneLauncher", "onActivityResult cmp = " + cmp);
         Intent intent = IntentHelper.buildLaunchIntent(ComponentName.unflattenFromString(cmp));

         try
         {
            this.startActivity(intent);
         }
         catch (Exception var6)
         {
            var6.printStackTrace();
         }
      }

      super.onActivityResult(requestCode, resultCode, data);
   }

   /**
    * Ignored until the workspace is ready, during sort mode, or within 800 ms of the last accepted
    * click. Types 2, 3, 7 and 9 launch: an item with a keyword starts the matching app, or shows
    * the download dialog when none is installed; without a keyword the item's intent is started.
    * Type 10 toggles the app drawer; other types do nothing.
    */
   @Override
   public void onClick(View var1)
   {
      if (this.workspaceReady && !this.isRepeatedClick())
      {
         ConditionalLog.debug(false, "SceneLauncher", "onclick mIconSortMode = " + this.iconSortMode);
         if (!this.iconSortMode && var1 != null && var1 instanceof IconItemView)
         {
            Object var2 = var1.getTag();
            if (var2 instanceof ItemInfo)
            {
               ItemInfo var6 = (ItemInfo)var2;
               ConditionalLog.debug(false, "SceneLauncher", "info.icontype = " + var6.iconType);
               switch (var6.iconType)
               {
                  case 2:
                  case 3:
                  case 7:
                  case 9:
                     String var3 = IntentHelper.getKeyword(var6.intent);
                     ConditionalLog.debug(false, "SceneLauncher", "onclick key = " + var3);
                     if (var3 != null && var3.length() > 0)
                     {
                        if (!this.launcher.startAppByKey(var3))
                        {
                           this.pendingKeyword = var3;
                           // Keeps the keyword so onDismissOk, passed in here as the dialog
                           // callback, can derive the inner search keyword.
                           IntentHelper.showDownloadDialog(this.launcher, this, var3, this);
                        }
                        break;
                     }

                     if (var6.intent != null)
                     {
                        ConditionalLog.debug(false, "SceneLauncher", "onclick key is none then start intent = " + var6.intent);
                        IntentHelper.startActivitySafely(this.appContext, var6.intent);
                     }
                     break;
                  case 10:
                     if (this.allAppsLayer == null)
                     {
                        this.allAppsLayer = this.launcher.getAllAppsLayer();
                     }

                     if (this.allAppsLayer != null)
                     {
                        this.launcher.toggleAllApps();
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
    * Sets up the context, the shared screen size and the theme manager, then posts message 1 after
    * 100 ms to start loading. It also registers the theme-change receiver once.
    */
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      ConditionalLog.debug(false, "SceneLauncher", "onCreate");
      this.hostActivity = this.getActivity();
      this.appContext = this.hostActivity;
      SceneLauncher.screenWidth = LauncherApplication.getScreenWidth();
      SceneLauncher.screenHeight = LauncherApplication.getScreenHeight();
      ConditionalLog.debug(false, "SceneLauncher", "screenWidth = " + SceneLauncher.screenWidth + ", height = " + SceneLauncher.screenHeight + ", mStatusBarHeight = " + this.statusBarHeight);
      this.themeManager = new ThemeManager(this.appContext, this);
      this.themeManager.setScreenSize(SceneLauncher.screenWidth, SceneLauncher.screenHeight);
      // Posted only after the theme manager exists and knows the screen size, because the load
      // steps use both.
      this.uiHandler.sendEmptyMessageDelayed(1, 100L);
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
      String unknown = String.format("%d", Build.TIME);
      String type = Build.TYPE;
      String user = Build.USER;
      String sdkVersionName = Build.VERSION.SDK;
      String releaseVersion = Build.VERSION.RELEASE;
      ConditionalLog.debug(false, "SceneLauncher", "phone status:");
      ConditionalLog.debug(false, "SceneLauncher", "board = " + board);
      ConditionalLog.debug(false, "SceneLauncher", "bootloader = " + bootloader);
      ConditionalLog.debug(false, "SceneLauncher", "brand = " + brand);
      ConditionalLog.debug(false, "SceneLauncher", "cpuapi1 = " + cpuAbi);
      ConditionalLog.debug(false, "SceneLauncher", "cpuapi2 = " + cpuAbi2);
      ConditionalLog.debug(false, "SceneLauncher", "device = " + device);
      ConditionalLog.debug(false, "SceneLauncher", "display = " + display);
      ConditionalLog.debug(false, "SceneLauncher", "fingerprint = " + fingerprint);
      ConditionalLog.debug(false, "SceneLauncher", "hardware = " + hardware);
      ConditionalLog.debug(false, "SceneLauncher", "host = " + host);
      ConditionalLog.debug(false, "SceneLauncher", "id = " + id);
      ConditionalLog.debug(false, "SceneLauncher", "manufacturer = " + manufacturer);
      ConditionalLog.debug(false, "SceneLauncher", "model = " + model);
      ConditionalLog.debug(false, "SceneLauncher", "product = " + product);
      ConditionalLog.debug(false, "SceneLauncher", "radio = " + radio);
      ConditionalLog.debug(false, "SceneLauncher", "type = " + type);
      ConditionalLog.debug(false, "SceneLauncher", "tag = " + tags);
      ConditionalLog.debug(false, "SceneLauncher", "time = " + unknown);
      ConditionalLog.debug(false, "SceneLauncher", "unknown = " + "unknown");
      ConditionalLog.debug(false, "SceneLauncher", "user = " + user);
      ConditionalLog.debug(false, "SceneLauncher", "sdkversion = " + sdkVersionName);
      ConditionalLog.debug(false, "SceneLauncher", "releaseversion = " + releaseVersion);
      SceneLauncher.sdkVersion = Build.VERSION.SDK_INT;
      ConditionalLog.debug(false, "SceneLauncher", "Build.VERSION.SDK_INT = " + SceneLauncher.sdkVersion);
      // Strict comparisons: a 1080x1920 screen does not qualify, while 1440x2560 on API 11 or
      // later does.
      this.useHardwareLayer = sdkVersion >= 11 && screenWidth > 1080 && screenHeight > 1920;
      if (this.appContext != null && !this.receiverRegistered)
      {
         this.receiverRegistered = true;
         IntentFilter var2 = new IntentFilter();
         var2.addAction(ThemeConstants.ACTION_THEME_CHANGED);
         this.appContext.registerReceiver(this.themeChangeReceiver, var2);
      }

   }

   /**
    * Inflates the root layout and finds the drag layer and main screen. On first launch, the
    * welcome view is added, then the loading view, then a hidden notice. Later children of the
    * root frame draw above earlier ones, so the notice covers the loading view once shown.
    * Preferences are opened with mode 4 (MODE_MULTI_PROCESS).
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      int useChinese = 0;
      this.inflater = inflater;
      this.prefs = launcher.getSharedPreferences(LauncherApplication.getPreferencesName(), 4);
      this.firstLaunch = this.prefs.getBoolean("pref.scene.first_launch", true);
      this.rootLayout = (FrameLayout) inflater.inflate(R.layout.scene_launcher, container, false);
      if (this.rootLayout != null)
      {
         this.dragLayer = (WidgetItemDragLayer) this.rootLayout.findViewById(R.id.widgetitem_drag_layer);
         this.mainScreen = (MultiViewMainScreenLandscape) this.rootLayout.findViewById(R.id.main_layout_landscape_id);
         ConditionalLog.debug(false, "SceneLauncher", "mDragLayer = " + this.dragLayer + ", mMultiScreenLandscape = " + this.mainScreen);
         if (this.firstLaunch)
         {
            this.welcomeShowing = true;
            this.welcomeView = (LauncherWelcome) inflater.inflate(R.layout.scene_launcher_welcome, this.rootLayout, false);
            this.welcomeView.setLauncher(this);
            this.rootLayout.addView(this.welcomeView);
         }

         this.loadingView = (RelativeLayout) inflater.inflate(R.layout.scene_launcher_loading, this.rootLayout, false);
         this.rootLayout.addView(this.loadingView);
         if (this.firstLaunch)
         {
            this.noticeShowing = true;
            this.noticeView = (RelativeLayout) inflater.inflate(R.layout.scene_launcher_notice, this.rootLayout, false);
            ImageView var4 = (ImageView) this.noticeView.findViewById(R.id.m_scene_notice_img_id);
            if (this.themeManager != null)
            {
               Activity var9 = this.getActivity();
               Locale var5;
               // Only the exact simplified and traditional Chinese locales get the Chinese notice
               // image; all others get the English one.
               if (var9 != null && (var5 = var9.getResources().getConfiguration().locale) != null && (var5.equals(Locale.SIMPLIFIED_CHINESE) || var5.equals(Locale.TRADITIONAL_CHINESE)))
               {
                  useChinese = 1;
               }

               if (useChinese != 0)
               {
                  var4.setImageResource(R.drawable.scenelauncher_notice_chs);
               }
               else
               {
                  var4.setImageResource(R.drawable.scenelauncher_notice_en);
               }
            }
            else
            {
               var4.setImageResource(R.drawable.scenelauncher_notice_en);
            }

            this.noticeView.setOnClickListener(this.noticeClickListener);
            this.rootLayout.addView(this.noticeView);
            // Starts hidden; showNotice reveals it later.
            this.noticeView.setVisibility(8);
         }

         return this.rootLayout;
      }
      else
      {
         return this.rootLayout;
      }
   }

   /**
    * Releases what onCreate and the load set up: the receiver, the main screen and dock views, the
    * six loader threads and the theme manager, before the base class is destroyed.
    */
   @Override
   public void onDestroy()
   {
      ConditionalLog.debug(false, "SceneLauncher", "onDestroy");
      if (this.appContext != null && this.receiverRegistered)
      {
         this.receiverRegistered = false;
         this.appContext.unregisterReceiver(this.themeChangeReceiver);
      }

      if (this.mainScreen != null)
      {
         this.mainScreen.removeAllViews();
         this.mainScreen.recycle();
      }

      if (this.dockbar != null)
      {
         this.dockbar.removeAllViews();
      }

      try
      {
         // interrupt only sets the thread's interrupt flag, so a loader stops early only if its
         // own code reacts to it.
         if (this.backgroundThread != null && !this.backgroundThread.isInterrupted())
         {
            this.backgroundThread.interrupt();
            this.backgroundThread = null;
         }

         if (this.staticThread != null && !this.staticThread.isInterrupted())
         {
            this.staticThread.interrupt();
            this.staticThread = null;
         }

         if (this.dynamicThread != null && !this.dynamicThread.isInterrupted())
         {
            this.dynamicThread.interrupt();
            this.dynamicThread = null;
         }

         if (this.widgetThread != null && !this.widgetThread.isInterrupted())
         {
            this.widgetThread.interrupt();
            this.widgetThread = null;
         }

         if (this.dockThread != null && !this.dockThread.isInterrupted())
         {
            this.dockThread.interrupt();
            this.dockThread = null;
         }

         if (this.menuThread != null && !this.menuThread.isInterrupted())
         {
            this.menuThread.interrupt();
            this.menuThread = null;
         }
      }
      catch (Exception var2)
      {
         var2.printStackTrace();
      }

      this.themeManager.release();
      super.onDestroy();
   }

   /**
    * Returns false, leaving the event unhandled, until the workspace is ready. Long-pressing a
    * view that is not an item (such as the main screen) or a background page (types 0 and 1) sends
    * the menu key. Any other item enters sort mode. Every handled case returns true.
    */
   @Override
   public boolean onLongClick(View var1)
   {
      boolean var2 = false;
      if (!this.workspaceReady)
      {
         return false;
      }
      else
      {
         ConditionalLog.debug(false, "SceneLauncher", "onlongclick ");
         if (var1 != null && this.mainScreen != null)
         {
            if (!(var1 instanceof IconItemView))
            {
               sendMenuKey();
               var2 = true;
            }
            else
            {
               ItemInfo var3 = (ItemInfo) var1.getTag();
               if (var3.iconType != 1 && var3.iconType != 0)
               {
                  ConditionalLog.debug(false, "SceneLauncher", "startSortMode");
                  if (!this.iconSortMode)
                  {
                     this.iconSortMode = true;
                     this.mainScreen.startSortMode();
                  }

                  var2 = true;
               }
               else
               {
                  sendMenuKey();
                  var2 = true;
               }
            }
         }

         return var2;
      }
   }

   /**
    * Shares onMenuAction with handleMenuItem, then returns the base class's result.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      this.onMenuAction(item.getItemId());
      return super.onOptionsItemSelected(item);
   }

   /**
    * Stops dock and page animations, but only once the workspace exists.
    */
   @Override
   public void onPause()
   {
      ConditionalLog.debug(false, "SceneLauncher", "onPause");
      super.onPause();
      if (this.workspaceReady)
      {
         this.setIconAnimations(false);
         if (this.mainScreen != null)
         {
            this.mainScreen.stopAnimations();
         }
      }

   }

   /**
    * A pending original-theme reload takes priority over restarting animations, and the flag is
    * cleared so the reload happens once.
    */
   @Override
   public void onResume()
   {
      ConditionalLog.debug(false, "SceneLauncher", "onResume isMustLoadOriginalTheme = " + this.mustLoadOriginalTheme);
      super.onResume();
      if (this.workspaceReady)
      {
         if (this.mustLoadOriginalTheme)
         {
            this.mustLoadOriginalTheme = false;
            this.resetLauncherState();
         }
         else
         {
            this.setIconAnimations(true);
            if (this.mainScreen != null)
            {
               this.mainScreen.startAnimations();
            }
         }
      }

   }

   @Override
   public void onStop()
   {
      ConditionalLog.debug(false, "SceneLauncher", "onStop");
      super.onStop();
   }

   /**
    * Adds the launcher's left-page view to the launcher's drag layer once this view exists.
    */
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState)
   {
      super.onViewCreated(view, savedInstanceState);
      View leftPageView = this.launcher.getLeftPageView();
      DragLayer var4 = this.launcher.getDragLayer();
      if (leftPageView != null)
      {
         var4.addView(leftPageView);
      }

   }

   public final Activity getHostActivity()
   {
      return this.hostActivity;
   }

   /**
    * Shows the drag layer, and the loading view too when a load error was reported.
    */
   final void showDragLayer()
   {
      if (this.dragLayer != null)
      {
         this.dragLayer.setVisibility(0);
      }

      if (this.toastShown)
      {
         this.loadingView.setVisibility(0);
      }

   }

   /**
    * Ends the first-launch welcome: removes its view and saves the flag synchronously with commit.
    * It then broadcasts an install-shortcut request (duplicate false) for the launcher activity,
    * posts message 20 after 1500 ms and updates the wallpaper.
    */
   final void finishWelcome()
   {
      if (this.toastShown)
      {
         this.loadingView.setVisibility(0);
      }

      if (this.dragLayer != null)
      {
         this.dragLayer.setVisibility(0);
      }

      if (this.rootLayout != null && this.welcomeView != null)
      {
         this.rootLayout.removeView(this.welcomeView);
         this.welcomeView = null;
      }

      if (this.prefs != null)
      {
         this.prefs.edit().putBoolean("pref.scene.first_launch", false).commit();
      }

      this.firstLaunch = false;
      this.welcomeShowing = false;
      Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
      intent.putExtra("duplicate", false);
      intent.putExtra("android.intent.extra.shortcut.NAME", this.getString(R.string.application_name));
      Intent.ShortcutIconResource var2 = Intent.ShortcutIconResource.fromContext(this.launcher, R.drawable.ic_launcher);
      intent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", var2);
      intent.putExtra("android.intent.extra.shortcut.INTENT", new Intent(this.launcher, this.launcher.getClass()));
      this.launcher.sendBroadcast(intent);
      this.uiHandler.sendEmptyMessageDelayed(20, 1500L);
      WallpaperUtils.updateWallpaper(this.getActivity());
   }

   /**
    * Same flag that gates clicks, menus and home handling.
    */
   public final boolean isReady()
   {
      return this.workspaceReady;
   }


}

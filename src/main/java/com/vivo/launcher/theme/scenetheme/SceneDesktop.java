/*
 * Activity with two tabs, a local scene list at index 0 and the online catalogue at index 1,
 * switched through the title bar and a ViewPagerList. onCreate creates the storage folders, builds
 * both pages, registers receivers and opens on the online tab with its first page load. onResume
 * refreshes both pages, and onDestroy releases them and unregisters the receivers. hasFreeSpace is
 * a static check on external storage.
 */
package com.vivo.launcher.theme.scenetheme;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.Window;

import com.vivo.launcher.theme.ThemeChangeListener;
import com.vivo.launcher.theme.ThemeChangeNotifier;
import com.vivo.launcher.theme.ViewPagerList;
import com.vivo.launcher.theme.classictheme.ThemeReceiverRegistrar;
import com.vivo.launcher.theme.mixmatch.wallpaper.TabListener;
import com.vivo.launcher.theme.mixmatch.wallpaper.WallpaperTabTitleBar;

import java.io.File;
import java.util.ArrayList;

public class SceneDesktop extends Activity implements ThemeChangeListener, TabListener {

    /**
     * Set in onCreate and cleared in onDestroy only if it still refers to this activity, so a
     * newer instance keeps its own value.
     */
    private static Context context = null;

    /**
     * Each folder path on external storage is nested in the one before it, and onCreate creates
     * them in this order.
     */
    public static final String themeRootDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/i主题/";
    public static final String sceneDir = themeRootDir + "场景桌面/";
    public static final String cacheDir = sceneDir + "/.cache/";
    public static final String tmpDir = sceneDir + "/.tmp/";

    private ViewPagerList pager;
    ArrayList pages = new ArrayList();
    public static int currentTab = 0;
    private LocalDesktopViewPager localPage;
    private OnlineDesktopViewPager onlinePage;
    /**
     * Returns true only when external storage is mounted and its free bytes are at least needSpace
     * plus 1 MiB. Example: 4096-byte blocks with 1000 available give 4,096,000 bytes. That is
     * enough for needSpace 3,000,000, which needs 4,048,576, but not for 3,100,000.
     */
    public static boolean hasFreeSpace(long needSpace) {
        boolean result = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            if ((blockSize * availableBlocks) >= (needSpace + (1024 * 1024))) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public final void onTabSelected(int tabIndex) {
        Log.v("SceneDesktop","tabIndex = " + tabIndex);
        if (tabIndex == 0) {
            currentTab = tabIndex;
            titleBar.selectTab(tabIndex);
            pager.setCurrentItem(tabIndex, false);
        } else {
            titleBar.selectTab(0);
            currentTab = 1;
            onlinePage.refreshAll();
            titleBar.selectTab(1);
            pager.setCurrentItem(1, false);
            onlinePage.loadFirstPage();
        }
    }

    @Override
    public final void onThemeChanged() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
    @Override
    public final void onBackClick() {

    }

    private SceneQuitReceiver quitReceiver = new SceneQuitReceiver(this, (byte) 0);

    private WallpaperTabTitleBar titleBar = null;

    private BroadcastReceiver themeReceiver = new DesktopHomeReceiver(this);
    private BroadcastReceiver mediaReceiver = new MediaMountReceiver(this);

    private BroadcastReceiver localeReceiver = new LocaleReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.vivo.launcher.R.layout.tab_scene_desktop);
        context = this;

        // mkdir creates only one level, so each parent folder has to exist before its child.
        File f = new File(themeRootDir);
        if (!f.exists()) {
            f.mkdir();
        }
        f = new File(sceneDir);
        if (!f.exists()) {
            f.mkdir();
        }
        f = new File(cacheDir);
        if (!f.exists()) {
            f.mkdir();
        }
        f = new File(tmpDir);
        if (!f.exists()) {
            f.mkdir();
        }

        titleBar = (WallpaperTabTitleBar) findViewById(com.vivo.launcher.R.id.titlebar);
        titleBar.setListener(this);
        titleBar.hideBackButton();
        pager = (ViewPagerList) findViewById(com.vivo.launcher.R.id.pager);
        pager.setOnPageChangeListener(new ScenePageChangeListener(this,(byte)0));
        // pages holds the local page at index 0 and the online page at index 1, the same indices
        // used with setCurrentItem.
        localPage = new LocalDesktopViewPager(context);
        pages.add(localPage);
        onlinePage = new OnlineDesktopViewPager(context);
        pages.add(onlinePage);
        pager.setAdapter(new ScenePagerAdapter(this, (byte)0));

        ThemeReceiverRegistrar.registerMediaReceiver(this, themeReceiver);
        IntentFilter filter = new IntentFilter();
        filter.addAction("scene_desktop_quit");
        context.registerReceiver(quitReceiver, filter);

        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        // Media broadcasts carry a file URI, so without the file scheme this filter would not
        // match them.
        mediaFilter.addDataScheme("file");
        this.registerReceiver(mediaReceiver, mediaFilter);
        IntentFilter localeFilter = new IntentFilter();
        localeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        this.registerReceiver(localeReceiver, localeFilter);


        // Starts on the online tab and begins fetching its first page.
        titleBar.selectTab(1);
        pager.setCurrentItem(1, false);
        onlinePage.loadFirstPage();
        ThemeChangeNotifier.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v("SceneDesktop","onDestroy");
        // currentTab is static and would otherwise carry over to the next instance.
        currentTab = 0;
        if (context == this) {
            context = null;
        }
        localPage.clearScenes();
        onlinePage.release();
        ThemeChangeNotifier.getInstance().removeListener(this);
        // An IllegalArgumentException from a receiver that is not registered is ignored.
        try {
            unregisterReceiver(quitReceiver);
            unregisterReceiver(themeReceiver);
            unregisterReceiver(mediaReceiver);
            unregisterReceiver(localeReceiver);
        } catch (IllegalArgumentException e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both pages are refreshed on every return to the foreground. This reloads the online
        // first page if the last attempt left the empty text showing.
        localPage.refreshScenes();
        onlinePage.refresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

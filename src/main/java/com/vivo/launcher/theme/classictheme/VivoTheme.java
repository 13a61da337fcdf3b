/*
 * A screen that shows two theme pages, local and online, in a ViewPager driven by a tab title bar,
 * keeping the highlighted tab, the visible page and the static currentTab in step. onCreate
 * creates the theme directories, builds both pages into the list the adapter serves by position,
 * registers three receivers and a theme-change listener, and opens on the online tab. onDestroy
 * releases both pages and undoes each registration. onResume refreshes both pages, and any theme
 * change closes the activity.
 */
package com.vivo.launcher.theme.classictheme;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.ThemeChangeListener;
import com.vivo.launcher.theme.ThemeChangeNotifier;
import com.vivo.launcher.theme.ViewPagerList;
import com.vivo.launcher.theme.mixmatch.wallpaper.TabListener;
import com.vivo.launcher.theme.mixmatch.wallpaper.WallpaperTabTitleBar;

import java.io.File;
import java.util.ArrayList;

public class VivoTheme extends Activity implements ThemeChangeListener, TabListener
{
    private LocalThemeViewPager localPager;
    private OnlineThemeViewPager onlinePager;
    private ViewPagerList viewPager;
    private Context context;
    /**
     * A view's index in this list is its page position: 0 is the local page and 1 the online page,
     * matching the tab indices.
     */
    ArrayList pagers = new ArrayList<View>();
    /**
     * Static, so the selected tab is shared across instances; both tab clicks and page swipes
     * write it.
     */
    public static int currentTab = 0;
    private WallpaperTabTitleBar titleBar = null;
    private BroadcastReceiver homeLaunchReceiver = new VivoThemeHomeLaunchReceiver(this);
    private BroadcastReceiver mediaReceiver = new MediaStateReceiver(this);
    private BroadcastReceiver localeReceiver = new VivoThemeLocaleChangeReceiver(this);

    @Override
    public final void onThemeChanged()
    {
        finish();
    }

    @Override
    public final void onTabSelected(int tabIndex) {
        Log.v("VivoTheme", "tabIndex = " + tabIndex);
        // Tab 0 only shows the local page. Any other index is treated as the online tab: that page
        // is refreshed, shown without animation and asked to load its themes.
        if (tabIndex == 0) {
            currentTab = tabIndex;
            this.titleBar.selectTab(tabIndex);
            this.viewPager.setCurrentItem(tabIndex, false);
        }else {
            this.titleBar.selectTab(0) ;
            this.currentTab = 1 ;
            onlinePager.refresh() ;
            this.titleBar.selectTab(this.currentTab);
            this.viewPager.setCurrentItem(1, false);
            onlinePager.loadThemes() ;
        }
    }

    @Override
    public final void onBackClick()
    {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tab_vivo_theme);
        context = this;
        // The root directory is created first. mkdir creates a single level, so any of these
        // directories whose parent is missing stays uncreated.
        File dir_root = new File(ThemeManager.THEME_ROOT_DIR);
        File dir_classic = new File(ThemeManager.CLASSIC_THEME_DIR);
        File dir_cache = new File(ThemeManager.CACHE_DIR);
        if (!dir_root.exists()) {
            dir_root.mkdir();
        }
        if (!dir_classic.exists()) {
            dir_classic.mkdir();
        }
        if (!dir_cache.exists()) {
            dir_cache.mkdir();
        }
        this.titleBar = ((WallpaperTabTitleBar) findViewById(R.id.titlebar));
        this.titleBar.setListener(this);
        this.titleBar.hideBackButton();
        this.viewPager = ((ViewPagerList) findViewById(R.id.pager));
        this.viewPager.setOnPageChangeListener(new ThemePageChangeListener());

        // Both pages are added before the adapter is set, because getCount and instantiateItem
        // read pagers.
        this.localPager = new LocalThemeViewPager(this.context);
        this.pagers.add(this.localPager);

        this.onlinePager = new OnlineThemeViewPager(this.context);
        this.pagers.add(this.onlinePager);

        this.viewPager.setAdapter(new ThemePagerAdapter());

        ThemeReceiverRegistrar.registerMediaReceiver(this, this.homeLaunchReceiver);

        IntentFilter mediaStageFilter = new IntentFilter();
        mediaStageFilter.addAction("android.intent.action.MEDIA_EJECT");
        mediaStageFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        mediaStageFilter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
        mediaStageFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        mediaStageFilter.addAction("android.intent.action.MEDIA_SHARED");
        // Media broadcasts carry file: URIs, so without this data scheme the filter would match
        // none of them.
        mediaStageFilter.addDataScheme("file");
        registerReceiver(this.mediaReceiver, mediaStageFilter);

        IntentFilter locale = new IntentFilter();
        locale.addAction("android.intent.action.LOCALE_CHANGED");
        locale.addAction("com.vivo.classic.launcher.more.theme");
        registerReceiver(this.localeReceiver, locale);

        // Opens on the online page: it is shown, its themes are loaded, and then its tab is
        // highlighted.
        this.viewPager.setCurrentItem(1, false);
        this.onlinePager.loadThemes();
        this.titleBar.selectTab(1) ;
        ThemeChangeNotifier.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        this.localPager.releaseResources();
        this.onlinePager.release();

        // All three receivers and the listener are removed inside one try. If an unregister call
        // throws IllegalArgumentException, the calls after it, including removeListener, are
        // skipped.
        try
        {
            unregisterReceiver(this.homeLaunchReceiver);
            unregisterReceiver(this.mediaReceiver);
            unregisterReceiver(this.localeReceiver);
            ThemeChangeNotifier.getInstance().removeListener(this);
        }
        catch (IllegalArgumentException e)
        {
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Both pages refresh every time the activity returns to the foreground, including right
        // after onCreate.
        this.localPager.refreshThemes();
        this.onlinePager.refresh();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Serves the prebuilt views in pagers. instantiateItem adds the view to the container and
     * returns the view itself as its key, which isViewFromObject compares by identity. saveState
     * returns null, so no pager state is kept.
     */
    private class ThemePagerAdapter extends PagerAdapter
    {
        ThemePagerAdapter()
        {
        }

        @Override
        public void finishUpdate(View container)
        {
        }

        @Override
        public int getCount()
        {
            return VivoTheme.this.pagers.size();
        }

        @Override
        public Object instantiateItem(View container, int position)
        {
            View view = (View)VivoTheme.this.pagers.get(position);

            ((ViewPagerList)container).addView(view);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader)
        {
        }

        @Override
        public Parcelable saveState()
        {
            return null;
        }

        @Override
        public void startUpdate(View container)
        {
        }
    }

    private class ThemePageChangeListener
            implements ViewPager.OnPageChangeListener
    {
        public ThemePageChangeListener()
        {
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        /**
         * A swipe keeps the title bar and currentTab in step with the page shown, but unlike a tab
         * click it does not refresh or load the online page.
         */
        @Override
        public void onPageSelected(int position)
        {
            VivoTheme.this.titleBar.selectTab(position);
            VivoTheme.currentTab = position;
            VivoTheme.this.viewPager.setCurrentItem(position, false);
        }
    }
}

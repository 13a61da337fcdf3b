/*
 * Process-wide application object. At creation it stores device and screen metrics in static
 * fields, then branches on the current process name. Only the main app process unpacks the default
 * theme, starts the lock screen and download services, builds the icon cache and launcher model,
 * registers the model for many system and custom broadcasts, and starts the badge observers. It
 * also holds app store objects handed over by setters, and lazily creates the download manager and
 * image cache. The static instance is assigned as the last step of onCreate, so getInstance
 * returns null until then.
 */
package com.vivo.launcher;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.evmerel.appstore.adapter.CommentListAdapter;
import com.evmerel.appstore.cache.ImageCache;
import com.evmerel.appstore.download.DownloadManager;
import com.evmerel.appstore.parser.AdvertisingInfo;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.parser.CategoryItem;
import com.evmerel.appstore.parser.PageRequest;
import com.vivo.download.DownloadService;
import com.vivo.launcher.crash.CrashHandler;
import com.vivo.launcher.lockscreen.service.LockService;
import com.vivo.launcher.model.LauncherModel;
import com.vivo.launcher.model.LauncherProvider;
import com.vivo.launcher.model.ModelCallbacks;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.DownloadTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LauncherApplication extends Application {
    private static final String TAG = "vivoLauncher.LauncherApplication";
    private static int defaultScreenWidth = 750;

    // Weak reference to the launcher content provider.
    WeakReference providerRef;

    /**
     * Filled by getCurrentProcessName in onCreate and used in the log lines; it is null until
     * then.
     */
    private String processName = null;

    /**
     * Created only in the main app process; it stays null in the appstore, lockscreen and theme
     * processes.
     */
    public IconCache modelHelper;

    public LauncherModel launcherModel;

    private static LauncherApplication instance;

    private static String sDeviceModel;

    /**
     * Holds -1 until onCreate reads Build.VERSION.SDK_INT.
     */
    private static int sApiLevel = -1;

    /**
     * After onCreate this holds the shorter display side and sScreenHeight the longer one,
     * whatever the orientation at start.
     */
    private static int sScreenWidth;

    private static int sScreenHeight;

    private static boolean isLargeScreen = false;

    /**
     * Stays 0 when the reflective lookup in onCreate fails.
     */
    private static int sStatusBarHeight;

    private static float sScreenDensity;

    private static int sScreenDensityDpi;

    private static final String PREFS_FILE = "com.vivo.vivolauncher.prefs";

    private NotificationNumObserver notificationObserver = null;
    private AdvertisingInfo storeAccount = null;
    private PageRequest storeSession = null;
    private CategoryItem storeAuth = null;
    private AppInfo storeNetwork = null;
    private CommentListAdapter storeCache = null;
    private ArrayList recentItems = null;
    private ImageCache cacheStore = null;

    private DownloadManager downloadService = null;

    public static LauncherApplication getInstance() {
        return instance;
    }

    public static String getPrefsName() {
        return PREFS_FILE;
    }

    public static boolean isLargeScreen() {
        return isLargeScreen;
    }

    public static int getApiLevel() {
        return sApiLevel;
    }

    public static String getDeviceModel() {
        return sDeviceModel;
    }

    public static float getScreenDensity() {
        return sScreenDensity;
    }

    public static int getScreenWidth() {
        return sScreenWidth;
    }

    public static int getScreenHeight() {
        return sScreenHeight;
    }

    public static int getStatusBarHeight() {
        return sStatusBarHeight;
    }

    /**
     * Scans the running app processes for this pid and stops at the first match; it returns null
     * when none matches.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                processName = info.processName;
                break;
            }
        }
        return processName;
    }

    // Unpacks the bundled default theme into the theme directory if it does not exist yet.
    private void extractThemeFiles() throws IOException {
        // An existing directory skips extraction. A failed extraction deletes the directory in the
        // finally block below, so the next start tries again.
        File themeFile0 = new File("/data/data/com.vivo.launcher/theme/");
        if (themeFile0.exists()) {
            return;
        }

        try {
            themeFile0.mkdir();
        } catch (Exception e) {
            return;
        }

        ZipInputStream themeDefaultStream = new ZipInputStream(getResources().openRawResource(
                R.raw.themedefault));
        // Set only after the last entry is written; if any entry throws, the finally block deletes
        // the whole theme directory so that a partial theme is not kept.
        boolean extracted = false;

        try {
        while (true) {
            ZipEntry zipEntry = themeDefaultStream.getNextEntry();
            if (zipEntry == null) {
                break;
            }
            String filePath = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                // Zip directory entry names end with a separator, so dropping the last character
                // turns "icons/" into "icons".
                filePath = filePath.substring(0, filePath.length() - 1);
                // The base path already ends in a slash, so the separator is doubled; File
                // collapses the doubled separator.
                File temOutput = new File("/data/data/com.vivo.launcher/theme/" + File.separator
                        + filePath);
                if (!temOutput.exists()) {
                    try {
                        temOutput.mkdir();
                    } catch (Exception e) {
                    }
                }
            } else {
                File outputFile = new File("/data/data/com.vivo.launcher/theme/" + File.separator
                        + filePath);
                // A freshly named output path is normally not a directory, so its parent
                // directories are created here; this lets a file entry come before its directory
                // entry.
                if (outputFile.isDirectory()) {
                    outputFile.mkdirs();
                } else {
                    outputFile.getParentFile().mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(outputFile);
                try {
                    byte[] buf = new byte[1024];
                    while (true) {
                        // ZipInputStream.read returns -1 at the end of the current entry, not of
                        // the archive, so this loop copies exactly one entry.
                        int count = themeDefaultStream.read(buf);
                        if (count == -1) {
                            break;
                        }
                        fos.write(buf, 0, count);
                        fos.flush();
                    }
                } finally {
                    fos.close();
                }
            }
        }
            extracted = true;
        } finally {
            if (!extracted) {
                // Runs on any exception; an IOException still propagates to the catch in onCreate
                // after the cleanup.
                deleteRecursively(themeFile0);
            }
            themeDefaultStream.close();
        }
    }

    /**
     * Deletes depth first, children before their parent, because File.delete fails on a non-empty
     * directory. listFiles returns null for a plain file, which ends the recursion.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * The launcher must implement ModelCallbacks or the cast throws ClassCastException;
     * launcherModel is null outside the main app process.
     */
    public final LauncherModel attachLauncher(Launcher launcher) {
        launcherModel.setCallbacks((ModelCallbacks) launcher);
        return launcherModel;
    }

    public final void setStoreCache(CommentListAdapter adapter) {
        storeCache = adapter;
    }

    public final void setStoreAccount(AdvertisingInfo data) {
        storeAccount = data;
    }

    public final void setStoreNetwork(AppInfo data) {
        storeNetwork = data;
    }

    public final void setStoreSession(PageRequest data) {
        storeSession = data;
    }

    public final void setStoreAuth(CategoryItem data) {
        storeAuth = data;
    }

    public final void setProvider(LauncherProvider provider) {

        // Held weakly so that this object does not keep the provider alive. getLauncherProvider
        // needs setProvider to have run first, and it can return null once the provider is
        // collected.
        providerRef = new WeakReference(provider);
    }

    public final DownloadManager getDownloadService() {
        // Created on the first request and reused afterwards; cancelDownloads releases it but
        // keeps the reference.
        if (null == downloadService) {
            downloadService = DownloadManager.getInstance(this.getApplicationContext());
        }
        return downloadService;
    }

    public final void cancelDownloads() {
        if (downloadService != null) {
            downloadService.release();
        }
    }

    public final AdvertisingInfo getStoreAccount() {
        return storeAccount;
    }

    public final PageRequest getStoreSession() {
        return storeSession;
    }

    public final CategoryItem getStoreAuth() {
        return storeAuth;
    }

    public final AppInfo getStoreNetwork() {
        return storeNetwork;
    }

    public final CommentListAdapter getStoreCache() {
        return storeCache;
    }

    public final void clearRecentItems() {
        recentItems = null;
    }

    public final ArrayList getRecentItems() {
        return recentItems;
    }

    public final ImageCache getCacheStore() {
        // Created lazily; clearCacheStore drops the reference, so the next call builds a new
        // cache.
        if (cacheStore == null) {
            cacheStore = new ImageCache(this.getApplicationContext());
        }
        return cacheStore;
    }

    public final void clearCacheStore() {
        cacheStore = null;
    }

    public final IconCache getModelHelper() {
        return modelHelper;
    }

    public final LauncherModel getLauncherModel() {
        return launcherModel;
    }

    public final LauncherProvider getLauncherProvider() {
        return (LauncherProvider) providerRef.get();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Resources res = getResources();

        sDeviceModel = Build.MODEL;
        sApiLevel = Build.VERSION.SDK_INT;

        // update the screen size
        sScreenWidth = res.getDisplayMetrics().widthPixels;
        sScreenHeight = res.getDisplayMetrics().heightPixels;
        sScreenDensity = res.getDisplayMetrics().density;
        sScreenDensityDpi = res.getDisplayMetrics().densityDpi;
        sStatusBarHeight = 0;

        // Reads the internal dimen id by reflection; if the class or the field is missing, the
        // height stays 0 and only a log line records it.
        try {
            sStatusBarHeight = getResources().getDimensionPixelSize(
                    (Integer) ReflectionUnit.getStaticField("com.android.internal.R$dimen",
                            "status_bar_height"));
        } catch (Exception e) {
            Log.d(TAG, "Status Bar Height: get failed, e = " + e);
        }

        Log.d(
                TAG,
                "tel info : "
                        + "\n          sBuildModel = " + sDeviceModel
                        + "\n          sApiLevel = " + sApiLevel
                        + "\n          sScreenWidth = " + sScreenWidth
                        + "\n          sScreenHeight = " + sScreenHeight
                        + "\n          sStatusBarHeight = " + sStatusBarHeight
                        + "\n          sScreenDensity = " + sScreenDensity
                        + "\n          sScreenDensityDpi = " + sScreenDensityDpi);

        // Swaps the sides so that width is always the short one; for example, a landscape start of
        // 1280x720 becomes 720x1280. The log above shows the values before this swap.
        if (sScreenWidth > sScreenHeight) {
            int temp = sScreenWidth;
            sScreenWidth = sScreenHeight;
            sScreenHeight = temp;
        }

        isLargeScreen = res.getBoolean(R.bool.is_large_screen);

        // These process names come from resources and are compared with the running process to
        // choose the setup branch below.
        final String APP_PROCESS = res.getString(R.string.process_app);
        final String APPSTORE_PROCESS = res.getString(R.string.process_appstore);
        final String LOCKSCREEN_PROCESS = res.getString(R.string.process_lockscreen);
        final String ITHEME_PROCESS = res.getString(R.string.process_itheme);

        processName = getCurrentProcessName();
        Log.d(TAG, "process " + processName + " initializing..");
        // The crash handler is installed in every process, before the branch.
        CrashHandler.install(this, processName);

        if (processName.equals(APP_PROCESS)) {
            // Theme extraction and the lock service start share one try block, so a failed
            // extraction also skips the service start. The icon cache and model below are still
            // built.
            try {
                extractThemeFiles();
                Intent serviceintent = new Intent();
                serviceintent.setClass(getApplicationContext(), LockService.class);
                getApplicationContext().startService(serviceintent);
                Log.d(TAG, "start lockscreen service...");
            } catch (Exception e) {
                e.printStackTrace();
            }

            modelHelper = new IconCache(this);
            // The model is given the icon cache, so the cache must be created first.
            launcherModel = new LauncherModel(this, modelHelper);

            // Register intent receivers
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_CHANGED);
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: URI, so this filter needs the scheme; without it
            // those intents would not match.
            filter.addDataScheme("package");
            registerReceiver(launcherModel, filter);

            // The external application broadcasts carry no data URI, so they need their own filter
            // without the package scheme. Every filter here targets the same launcherModel
            // receiver, so that receiver must tell the events apart by action.
            filter = new IntentFilter();
            filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
            filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
            registerReceiver(launcherModel, filter);

            filter = new IntentFilter();
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
            registerReceiver(launcherModel, filter);

            filter = new IntentFilter();
            filter.addAction("android.intent.action.ACTION_SHUTDOWN");
            registerReceiver(launcherModel, filter);

            filter = new IntentFilter();
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            registerReceiver(launcherModel, filter);

            filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            registerReceiver(launcherModel, filter);

            filter = new IntentFilter();
            filter.addAction("android.intent.action.FONT_CONFIG_CHANGED");
            registerReceiver(launcherModel, filter);

            filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(launcherModel, filter);

            filter = new IntentFilter();
            filter.addAction("android.intent.action.FORCE_STOP_PACKAGE.com.vivo.launcher");
            filter.addAction("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
            filter.addAction("vivo.launcher.action.BEGIN_DOWNLOAD");
            filter.addAction("vivo.launcher.action.ONPURSE_DOWNLOAD");
            filter.addAction("vivo.launcher.action.STOP_DOWNLOAD");
            filter.addAction("intent.action.super_power_save");
            registerReceiver(launcherModel, filter);

            // The observer keeps this application to reach the content resolver until it is
            // unregistered.
            notificationObserver = new NotificationNumObserver();
            notificationObserver.registerObservers(this);

            startService(new Intent(this, DownloadService.class));

            DownloadTracker.getInstance(this).start();
        } else if (processName.equals(APPSTORE_PROCESS) || processName.equals(LOCKSCREEN_PROCESS)) {

        } else if (processName.equals(ITHEME_PROCESS)) {

        }

        instance = this;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.i(TAG, "onLowMemory, process name " + processName);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // In processes other than the main one, launcherModel was never registered and is null, so
        // unregisterReceiver throws and the empty catch swallows it.
        try {
            unregisterReceiver(launcherModel);
            if (notificationObserver != null) {
                notificationObserver.unregisterObservers();
            }
        } catch (Exception e) {
        }

        if (recentItems != null) {
            recentItems.clear();
            recentItems = null;
        }

        // The adapter contents are cleared before the reference is dropped.
        if (null != storeCache) {
            storeCache.clear();
            storeCache = null;
        }

        storeNetwork = null;
        storeAccount = null;
        storeSession = null;
        storeAuth = null;
    }
}

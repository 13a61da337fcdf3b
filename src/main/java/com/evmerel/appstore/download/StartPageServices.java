/*
 * Fetches the start-page list when a network is present, stores its entries and prunes cached logo
 * files. onCreate starts a LoaderThreadManager and opens HttpConnect, which onDestroy stops and
 * closes. onStartCommand either stops at once without a network or hands the URL to
 * StartPageListLoader together with a main-looper StartPageHandler. dispatchMessage runs
 * StartPageSaveTask serially on the list for what 1 and stops the service for what 2.
 * processCacheList rewrites the start-page table, records each image URL's encoded key, starts one
 * image download per entry, and then queues a LogoCacheCleaner for each cached file whose name
 * matches no key.
 */
package com.evmerel.appstore.download;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.evmerel.appstore.cache.ImageCache;
import com.evmerel.appstore.cache.LogoCacheCleaner;
import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.net.NetworkUtils;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.parser.StartPageItem;
import com.evmerel.appstore.parser.StartPageListLoader;
import com.evmerel.appstore.provider.AppstoreUris;
import com.vivo.launcher.LauncherApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class StartPageServices extends Service {
    /**
     * refreshCacheImages lists this directory and compares its file names against encodedUrls.
     */
    private String cachePath = "/sdcard/.VivoAppStore/logo";
    private LoaderThreadManager dataManager = null;
    private HttpConnect dbHelper = null;
    private StartPageHandler handler = null;
    Context context = null;
    /**
     * Raw lists holding String file names; refreshCacheImages clears and refills this list on
     * every call.
     */
    private ArrayList cacheFileNames = new ArrayList();
    /**
     * Filled by processCacheList before it calls refreshCacheImages; if it were empty there, every
     * cached file would count as stale.
     */
    ArrayList encodedUrls = new ArrayList();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built on the main looper, so its messages are handled on the main thread.
        this.handler = new StartPageHandler(this, this.getMainLooper());
        dataManager = new LoaderThreadManager();
        dataManager.start();

        dbHelper = new HttpConnect(this);
        context = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both objects were created in onCreate, which always runs before onDestroy.
        dataManager.stop();
        dbHelper.close();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        // 0: no network available
        if (NetworkUtils.getNetworkType(context) == 0) {
            this.stopSelf();
        } else {
            String startPageUrl = "http://appstore.example/startpage/startpage";
            // The loader is given an empty parameter map.
            HashMap params = new HashMap();
            StartPageListLoader processor = new StartPageListLoader(this, handler, dataManager, dbHelper);
            processor.load(startPageUrl, params);
        }

        return result;
    }

    final void refreshCacheImages() {
        boolean validCacheImage;
        cacheFileNames.clear();
        // listFiles returns null when the directory is missing or not a directory; then no names
        // are collected and nothing is cleaned.
        File[] files = new File(cachePath).listFiles();
        if (files != null) {
            for (File file : files) {
                String filename = file.getName();
                cacheFileNames.add(filename);
            }
        }

        // A file is kept if its name equals any key. For example, keys {a, b} and files {a, c}
        // queue a cleaner only for c.
        for (int i = 0; i < cacheFileNames.size(); i++) {
            Log.d("vivolauncher.StartPageServices", "mCacheFileName: = " + (String) cacheFileNames.get(i));
            validCacheImage = false;
            if (encodedUrls.size() > 0) {
                for (int j = 0; j < encodedUrls.size(); j++) {
                    Log.d("vivolauncher.StartPageServices", "mEncodeUrl: = " + (String) encodedUrls.get(j));
                    if (((String) cacheFileNames.get(i)).equals(encodedUrls.get(j))) {
                        validCacheImage = true;
                    }
                }
            }
            Log.d("vivolauncher.StartPageServices", "validCacheImage: " + validCacheImage);
            if (!validCacheImage) {
                LogoCacheCleaner task = new LogoCacheCleaner((String) cacheFileNames.get(i), context);
                new AsyncTaskUtils();
                // Cleaners run through the serial executor, one at a time.
                AsyncTaskUtils.executeTaskSerial(task);
            }
        }
    }

    static void dispatchMessage(StartPageServices services, Message message) {
        switch (message.what) {
            case 1: {
                // message.obj must be an ArrayList here, or the cast throws.
                ArrayList list = (ArrayList) message.obj;
                StartPageSaveTask task = new StartPageSaveTask(services);
                new AsyncTaskUtils();
                AsyncTaskUtils.executeTaskWithListSerial(task, list);
                break;
            }
            case 2:
                services.stopSelf();
                break;
            default:
                break;
        }
    }

    // Stores the start page entries and fetches their images, then drops stale cached logos.
    static void processCacheList(StartPageServices services, ArrayList list) {
        // A null or empty list only stops the service, leaving the table, the keys and the cached
        // files untouched.
        if (list != null && list.size() != 0) {
            ContentResolver resolver = services.getContentResolver();
            // The whole table is cleared first, so afterwards it holds only the latest list.
            resolver.delete(AppstoreUris.START_PAGE_URI, null, null);
            services.encodedUrls.clear();
            // One ContentValues is reused; each item overwrites the same four keys before its
            // insert, so no values leak between rows.
            ContentValues values = new ContentValues();
            int size = list.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    StartPageItem item = (StartPageItem) list.get(i);
                    String imageUrl = item.getImageUrl();
                    LauncherApplication.getInstance().getCacheStore();
                    // The encoded key is what refreshCacheImages compares with cached file names.
                    String encodedUrl = ImageCache.encodeKey(imageUrl);
                    services.encodedUrls.add(encodedUrl);
                    values.put("default_view", Integer.valueOf(item.getDefaultView()));
                    values.put("image_url", item.getImageUrl());
                    values.put("valid_date", item.getValidStart());
                    values.put("invalid_date", item.getValidEnd());
                    resolver.insert(AppstoreUris.START_PAGE_URI, values);
                    String logoUrl = item.getImageUrl();
                    ImageLoadTask downloadTask = new ImageLoadTask(logoUrl, services.context);
                    new AsyncTaskUtils();
                    if (!downloadTask.isCancelled()) {
                        try {
                            // An exception while starting one download is printed, and the loop
                            // moves on to the next item.
                            AsyncTaskUtils.executeTask(downloadTask);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Pruning runs after every entry's key has been recorded, so only files for URLs
            // missing from this list are queued for cleaning.
            services.refreshCacheImages();
            services.stopSelf();
        } else {
            services.stopSelf();
        }
    }
}

package com.vivo.game;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceActivity;

import com.vivo.game.download.DownloadManager;
import com.vivo.game.storage.StoragePaths;

/**
 * The game centre's process-wide objects: storage paths and the application context they were set
 * up with.
 */
public final class AppNotificationManager {
    private static AppNotificationManager instance = null;

    private final StoragePaths storagePaths = new StoragePaths();

    private Context context = null;

    private AppNotificationManager() {
    }

    public static synchronized AppNotificationManager getInstance() {
        if (instance == null) {
            instance = new AppNotificationManager();
        }
        return instance;
    }

    /** Called when the game centre's provider starts, before any of its screens. */
    public void attach(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Called by the main screen. */
    public void init(Activity activity) {
        attach(activity);
    }

    /** Called by the settings screen, which may be opened without the main screen. */
    public void register(PreferenceActivity activity) {
        attach(activity);
    }

    public Context getContext() {
        return context;
    }

    /** The follower of game downloads; needs init or register first. */
    public DownloadManager getDownloadManager() {
        return DownloadManager.getInstance(context);
    }

    public StoragePaths getStoragePaths() {
        return storagePaths;
    }
}

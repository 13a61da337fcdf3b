/*
 * Shows the app store settings screen from a preferences resource under a custom header, and
 * reacts when preferences are edited. On creation it registers itself for preference changes and
 * registers a receiver for storage mount events. It then wires the preferences at fixed positions
 * to the cache-clearing and feedback listeners. ClearCacheTask and the click listeners in this
 * package read its context, cachePreference and two directory paths directly. An edit either
 * broadcasts an auto-update request, copies the save-flow flag into a static field, or broadcasts
 * the launcher badge count for the store.
 */
package com.evmerel.appstore.ui.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evmerel.appstore.download.AutoUpdateReceiver;
import com.evmerel.appstore.ui.base.HeaderView;
import com.vivo.launcher.R;

import java.io.File;

public class AppstoreSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Static so isSaveFlowEnabled can be read without an instance; it is written only in
     * onSharedPreferenceChanged, so it stays false until the setting is changed while this screen
     * is listening.
     */
    public static boolean saveFlowEnabled = false;

    private HeaderView header = null;
    private LayoutInflater inflater = null;

    private boolean updateIconTips = false;
    Context context = null;
    Preference cachePreference = null;
    private Preference updatePreference = null;
    private Preference feedbackPreference = null;
    /**
     * ClearCacheTask deletes the files under this path and under apkDirPath; whether this
     * directory exists also decides in onCreate if the clear-cache entry is enabled.
     */
    String cacheDirPath = "/sdcard/.VivoAppStore/cache";
    String apkDirPath = "/sdcard/.VivoAppStore/apk";
    private int bufferSize = 4096;
    private String version = "1.0";
    
    /**
     * Opens the same preference file name that onCreate gives to the preference manager, so values
     * edited on this screen can be read by other callers.
     */
    public static SharedPreferences getAppPreferences(Context context) {
        return context.getSharedPreferences("com.vivo.launcher_preferences", Context.MODE_PRIVATE);
    }
    
    // Deletes every file below the given path; directories themselves are kept.
    public static void deleteRecursive(File fileOrDirectory) {
    	// A path that is neither a file nor a directory, such as one that does not exist, falls
    	// through both branches and nothing happens.
    	if (fileOrDirectory.isFile()) {
    		fileOrDirectory.delete();
    	} else if (fileOrDirectory.isDirectory()) {
    		File[] files = fileOrDirectory.listFiles();
    		// listFiles returns null when the directory cannot be listed; that case and an empty
    		// directory both end the walk at this level.
    		if (files == null || files.length == 0) {
    			return;
    		}
    		
    		for (int i = 0; i < files.length; i++) {
    			deleteRecursive(files[i]);
    		}
    	}
    }
    
    public static boolean isSaveFlowEnabled() {
        return saveFlowEnabled;
    }

    @Override
    public void onBackPressed() {
        // Finishes at once; onDestroy then unregisters the media receiver.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        inflater = LayoutInflater.from(this);
        context = this;
        
        // Placed above the preference list in the list's own column, at the height its layout gives.
        ViewGroup listColumn = (ViewGroup) getListView().getParent();
        header = (HeaderView) inflater.inflate(R.layout.common_title_head, listColumn, false);
        
        header.showBackView();
        header.setBackClickListener();
        header.hideCommitView();
        
        header.setTitle(R.string.menu_setting);
        listColumn.addView(header, 0);
        
        // Points the preference manager at the file name that getAppPreferences also opens.
        getPreferenceManager().setSharedPreferencesName("com.vivo.launcher_preferences");
        PreferenceScreen root = getPreferenceScreen();
        // Every key change in that file is delivered to onSharedPreferenceChanged below.
        root.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        
        // receiverRegistered and mediaReceiver are declared below onCreate, but as instance field
        // initializers they are set before it runs; the flag stops this instance from registering
        // twice and tells onDestroy whether to unregister.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_EJECT);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            // Media mount broadcasts carry a file: URI, so without this data scheme the filter
            // would match none of the three actions.
            filter.addDataScheme("file");
            context.registerReceiver(mediaReceiver, filter);
            receiverRegistered = true;
        }

        // The preference at position 5 clears the cache, the one at position 7 opens the feedback screen.
        cachePreference = root.getPreference(5);
        
        boolean exists = new File(cacheDirPath).exists();
        
        String sdcardState = Environment.getExternalStorageState();
        // The entry is disabled when external storage is not mounted or the cache directory is
        // absent; for example, a mounted card with no cache directory still gets a disabled entry
        // and no click listener.
        if (!Environment.MEDIA_MOUNTED.equals(sdcardState) 
                || !exists) {
            cachePreference.setEnabled(false);
        } else {
            cachePreference.setOnPreferenceClickListener(new ClearCacheClickListener(this));
        }
        
        feedbackPreference = root.getPreference(7);
        feedbackPreference.setOnPreferenceClickListener(new FeedBackClickListener(this));
        
    }
    
    private boolean receiverRegistered = false;
    
    private BroadcastReceiver mediaReceiver = new MediaMountReceiver(this);
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only what onCreate registered, and clears the flag so a second call does
        // nothing.
        if (receiverRegistered) {
            context.unregisterReceiver(mediaReceiver);
            receiverRegistered = false;
        }
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (key.equals("com.evmerel.appstore.UPDATE_NOTIFICATION_SETTING")) {
            boolean enabled = prefs.getBoolean("com.evmerel.appstore.UPDATE_NOTIFICATION_SETTING", false);
            // Turning the setting off sends nothing; only turning it on asks AutoUpdateReceiver,
            // addressed by class, to run.
            if (enabled) {
                Intent intent = new Intent("com.vivo.launcher.appstore.Intent.ACTION_AUTO_UPDATE");
                intent.setClass(this, AutoUpdateReceiver.class);
                sendBroadcast(intent);
            }
        } else if (key.equals("com.evmerel.appstore.SAVE_FLOW_SETTING")) {
            saveFlowEnabled = prefs.getBoolean("com.evmerel.appstore.SAVE_FLOW_SETTING", false);
        } else if (key.equals("com.evmerel.appstore.UPDATE_ICON_TIPS")) {
            // Defaults to true when the key is missing, while the other two settings default to
            // false.
            updateIconTips = prefs.getBoolean("com.evmerel.appstore.UPDATE_ICON_TIPS", true);
            Intent intent = new Intent("vivo.launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            intent.putExtra("vivo.launcher.app_key", "appstore");
            // With tips off the badge is reset to 0; with tips on it shows the stored new-package
            // count, e.g. 4 if that preference holds 4, or 0 if it was never written.
            if (updateIconTips == false) {
                intent.putExtra("vivo.launcher.noti_num", 0);
            } else {
                SharedPreferences p = context.getSharedPreferences("com.evmerel.appstore.new_package_num", Context.MODE_PRIVATE);
                int num = p.getInt("com.evmerel.appstore.NEW_PACKAGE_NUM", 0);
                intent.putExtra("vivo.launcher.noti_num", num);
            }
            context.sendBroadcast(intent);
        }
    }

}

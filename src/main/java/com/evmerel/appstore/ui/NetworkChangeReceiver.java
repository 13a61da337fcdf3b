/*
 * Reacts to connectivity broadcasts for AppStoreTabActivity by choosing which of its two dialogs
 * to show and when to build its tabs. While no usable network is reported, dialog 0 is shown. On
 * Wi-Fi both dialogs are dismissed and tabs are built if not yet initialized. On mobile data the
 * USE_MOBILE and SAVE_FLOW_SETTING preferences decide between building tabs directly and showing
 * warning dialog 1. It reads the activity flags paused, warningShown, dialogShown and
 * tabsInitialized.
 */
package com.evmerel.appstore.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evmerel.appstore.ui.menu.AppstoreSettings;

final class NetworkChangeReceiver extends BroadcastReceiver {
	/**
	 * Lookup table built on first use and reused for every later broadcast.
	 */
	private static int[] stateIndexes;
	
	final AppStoreTabActivity activity;
	NetworkChangeReceiver(AppStoreTabActivity appstoreActivity) {
        activity = appstoreActivity;
    }

	// Maps each network state to a fixed index used by the switch in onReceive.
	private static int[] getStateIndexes() {
        int ai[] = stateIndexes;

        if(ai == null) {
            // Sized from the runtime enum so every ordinal is in range; states not listed keep 0
            // and reach the default branch. Each NoSuchFieldError catch skips a constant missing
            // at runtime instead of failing the whole table.
            ai = new int[NetworkInfo.State.values().length];
            try {
                ai[NetworkInfo.State.CONNECTED.ordinal()] = 1;
            }catch(NoSuchFieldError e) { }
            try {
                ai[NetworkInfo.State.CONNECTING.ordinal()] = 2;
            }catch(NoSuchFieldError e) { }
            try {
                ai[NetworkInfo.State.DISCONNECTED.ordinal()] = 3;
            }catch(NoSuchFieldError e) { }
            try {
                ai[NetworkInfo.State.DISCONNECTING.ordinal()] = 4;
            }catch(NoSuchFieldError e) { }
            try {
                ai[NetworkInfo.State.SUSPENDED.ordinal()] = 5;
            }catch(NoSuchFieldError e) { }
            try {
                ai[NetworkInfo.State.UNKNOWN.ordinal()] = 6;
            }catch(NoSuchFieldError e) { }
            stateIndexes = ai;
        }
        return ai;
    }

	/**
	 * networkUp becomes true for CONNECTED, or for DISCONNECTED without the noConnectivity extra. A
	 * null networkInfo maps to UNKNOWN and so to false.
	 */
	public final void onReceive(Context context, Intent intent) {
        boolean networkUp = false;
        NetworkInfo networkinfo = (NetworkInfo)intent
                .getParcelableExtra("networkInfo");
        NetworkInfo.State state;
        if(networkinfo == null) {
            state = NetworkInfo.State.UNKNOWN;
        }else {
            state = networkinfo.getState();
        }
        // E.g. CONNECTING maps to 2 and leaves networkUp false.
        switch(getStateIndexes()[state.ordinal()]) {
        default:
            break;

        case 1:
            networkUp = true;
            break;

        case 2:
        case 4:
        case 5:
        case 6:
            networkUp = false;
            break;

        case 3:
            boolean noConnectivity = intent.getBooleanExtra(
                    "noConnectivity", false);
            if(!noConnectivity) {
                networkUp = true;
                break;
            }
            networkUp = false;
            break;
        }
        // Reached only with a non-null networkinfo, because null always gives networkUp false.
        // A DISCONNECTED state that still set networkUp fails
        // isConnected() and does nothing.
        if(networkUp) {
            int networkType = networkinfo.getType();
            if(networkType == ConnectivityManager.TYPE_MOBILE) {
                SharedPreferences sharedpreferences = AppstoreSettings
                        .getAppPreferences(context);
                int useMobile = sharedpreferences.getInt(
                        "com.evmerel.appstore.USE_MOBILE", 0);
                if(networkinfo.isConnected()) {
                    // useMobile 0 means the user has not turned the warning off. In the
                    // foreground, a stored SAVE_FLOW_SETTING builds the tabs directly; otherwise
                    // dialog 1 is shown unless warningShown is set. While paused, the activity's
                    // handleMobileNetworkConnected is called instead.
                    if(useMobile == 0) {
                        activity.safeDismissDialog(0);
                        if(!activity.paused) {
                            boolean warning = sharedpreferences
                            .getBoolean(
                            "com.evmerel.appstore.SAVE_FLOW_SETTING",
                                    false);
                            if(warning){
             	               	AppstoreSettings.saveFlowEnabled = true;
        						activity.setupTabsFromIntent();
        					} else {
                        		activity.safeDismissDialog(0);
                        		if(!activity.warningShown) {
                                    activity.showDialog(1, null);
                                }
                            }
                        }else {
	                       	activity.handleMobileNetworkConnected();
	                    }
                    } else {
                        // USE_MOBILE set, e.g. 1 from the checkbox: both dialogs close and the
                        // tabs are built without a warning.
                        activity.safeDismissDialog(0);
                        activity.safeDismissDialog(1);
                        activity.setupTabsFromIntent();
                    }
                }
            } else if(networkType == ConnectivityManager.TYPE_WIFI) {
                if(networkinfo.isConnected()) {
                    activity.safeDismissDialog(0);
                    activity.safeDismissDialog(1);
                    // tabsInitialized keeps a Wi-Fi reconnect from building tabs that already
                    // exist.
                    if(!activity.tabsInitialized) {
                        activity.setupTabsFromIntent();
                    }
                }
            }
        } else {
            // No usable network: the mobile warning closes and the no-network dialog 0 is shown
            // unless dialogShown is already set.
            activity.safeDismissDialog(1);
            if(!activity.dialogShown) {
                activity.showDialog(0);
            }
        }
    }
}

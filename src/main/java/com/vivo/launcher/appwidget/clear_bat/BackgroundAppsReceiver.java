/*
 * Forwards the two broadcasts that MemoryMonitor registers for to its callback: the all-apps-done
 * action passes the bgAppsNum extra, or 0 when it is absent, to onUpdate, and the force-stop
 * action calls onClear. Any other action is only logged.
 */
package com.vivo.launcher.appwidget.clear_bat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class BackgroundAppsReceiver extends BroadcastReceiver {
    final MemoryMonitor monitor;

    BackgroundAppsReceiver(MemoryMonitor memoryMonitor) {
        this.monitor = memoryMonitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    	String action = intent.getAction();
        Log.i("ManagerWidget",  "onReceive.. action: " + action);
        if (action.equals("bbk.intent.action.GET_ALL_APPS_DONE")) {
        	int appNumber = intent.getIntExtra("bgAppsNum", 0);
        	this.monitor.callback.onUpdate(appNumber);
        } else if (action.equals("android.intent.action.FORCE_STOP_PACKAGE.com.android.bbkmusic")) {
        	this.monitor.callback.onClear();
        }
    }
}

/*
 * Broadcast receiver, created by a MemoryMonitor, that forwards three status broadcasts to that
 * monitor's ClearCallback. An app-count result goes to onUpdate, and either of two completion
 * actions goes to onClear. Other actions are ignored.
 */
package com.vivo.launcher.appwidget.clear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class ClearStatusReceiver extends BroadcastReceiver
{
	final MemoryMonitor monitor;
	
	ClearStatusReceiver(MemoryMonitor memoryMonitor){
		super();
		this.monitor = memoryMonitor;
	}

    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("ManagerWidget", "onReceive.. action: " + action);

        int total = 0;
        if (action.equals("bbk.intent.action.GET_ALL_APPS_DONE")) {
            // A GET_ALL_APPS_DONE intent without the bgAppsNum extra reports a count of 0.
            total = intent.getIntExtra("bgAppsNum", 0);
            monitor.callback.onUpdate(total);
        }
        else if (action.equals("bbk.intent.action.KILL_ALL_APPS_DONE")) {
            monitor.callback.onClear();
        }
        else if (action.equals("com.iqoo.secure.OPTIMIZE_COMPLETE")) {
            monitor.callback.onClear();
        }
    }
}

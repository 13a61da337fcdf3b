/*
 * Main-looper handler that NewAppsAdapter uses to schedule the click-lock reset; handleMessage
 * ignores every message.
 */
package com.evmerel.appstore.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class NewAppsHandler extends Handler {
	final NewAppsAdapter adapter;
	
	public NewAppsHandler(NewAppsAdapter newAppsAdapter, Looper looper) {
		super(looper);
		adapter = newAppsAdapter;
	}
	
	@Override
	public final void handleMessage(Message msg) {
	}
}

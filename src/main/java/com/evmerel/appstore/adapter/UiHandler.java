/*
 * Handler bound to the looper the adapter supplies, used to post delayed Runnables; handleMessage
 * ignores every message.
 */
package com.evmerel.appstore.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class UiHandler extends Handler {

	public UiHandler(InstalledListAdapter installedlistadapter, Looper looper) {
		super(looper);
		owner = installedlistadapter;
	}

	public final void handleMessage(Message message) {
	}

	final InstalledListAdapter owner;
}

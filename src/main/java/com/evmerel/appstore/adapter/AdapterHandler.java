/*
 * Runs load messages on the looper it is built with, the main looper for AppListAdapter, by
 * passing each one to the owning adapter's handleLoadMessage.
 */
package com.evmerel.appstore.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class AdapterHandler extends Handler {
    final AppListAdapter adapter;

    public AdapterHandler(AppListAdapter listadapter, Looper looper) {
      super(looper);
      this.adapter = listadapter;
    }

    @Override
    public final void handleMessage(Message msg) {
    		adapter.handleLoadMessage(msg);
    }
}

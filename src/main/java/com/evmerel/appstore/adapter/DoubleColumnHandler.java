/*
 * Forwards every message to the adapter's handleLoadMessage on the looper given at construction,
 * which the adapter sets to the main looper.
 */
package com.evmerel.appstore.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class DoubleColumnHandler extends Handler{

	final DoubleColumnListViewAdapter adapter;
	
	public DoubleColumnHandler(DoubleColumnListViewAdapter doublecolumnlistviewadapter, Looper looper) {
		super(looper);
		adapter = doublecolumnlistviewadapter;
	}

    public void handleMessage(Message message)
    {
    	adapter.handleLoadMessage(message);
    }
}

/*
 * Handler bound to the looper it is given. Its handleMessage does nothing, so only posted
 * Runnables such as the click reset have any effect.
 */
package com.evmerel.appstore.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class UpdateListHandler extends Handler {	
	final UpdateListAdapter adapter;
		
	public UpdateListHandler(UpdateListAdapter adapter, Looper looper){
		super(looper);
		this.adapter = adapter;
	}
	
	public final void handleMessage(Message msg){
	}
}

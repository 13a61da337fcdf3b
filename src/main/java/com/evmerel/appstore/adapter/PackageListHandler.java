/*
 * Handler on a given looper holding its adapter; handleMessage ignores plain messages, while
 * posted Runnables still run.
 */
package com.evmerel.appstore.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PackageListHandler extends Handler
{
	final PackageListAdapter adapter;
	
	public PackageListHandler(PackageListAdapter packageListAdapter, Looper looper)
	{
		super(looper);
		adapter = packageListAdapter;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
	}
}

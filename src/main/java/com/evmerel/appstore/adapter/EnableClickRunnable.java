/*
 * Sets the adapter's needsRefresh back to true; the click listeners in this package act only while
 * that flag is set.
 */
package com.evmerel.appstore.adapter;

final class EnableClickRunnable
	implements Runnable
{

	final DownloadingItemAdapter adapter;

	EnableClickRunnable(DownloadingItemAdapter downloaditemadapter)
	{
		adapter = downloaditemadapter;
	}

	public final void run()
	{
		adapter.needsRefresh = true;
	}
}

/*
 * Toggles the download named by the clicked view's tag, which must hold a Uri. Clicks are ignored
 * while needsRefresh is false. An accepted click clears it, removes any pending refreshRunnable
 * and posts it again 800 ms later.
 */
package com.evmerel.appstore.adapter;

import android.net.Uri;
import android.util.Log;
import android.view.View;

final class ThrottledClickListener
	implements android.view.View.OnClickListener
{

	final DownloadingItemAdapter adapter;

	private ThrottledClickListener(DownloadingItemAdapter downloaditemadapter)
	{
		adapter = downloaditemadapter;
	}

	ThrottledClickListener(DownloadingItemAdapter downloaditemadapter, byte ignored)
	{
		this(downloaditemadapter);
	}

	public final void onClick(View view)
	{
		if (adapter.needsRefresh)
		{
			adapter.needsRefresh = false;
			adapter.uiHandler.removeCallbacks(adapter.refreshRunnable);
			adapter.uiHandler.postDelayed(adapter.refreshRunnable, 800L);
			Uri uri = (Uri)view.getTag();
			Log.d("launcher.DownloadingItemAdapter","-------------------Uri = " + uri);
			DownloadingItemAdapter.toggleControl(uri, adapter.context);
		}
	}
}

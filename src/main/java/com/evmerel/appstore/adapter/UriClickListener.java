/*
 * Asks to delete the download named by the clicked view's tag Uri. It uses the same needsRefresh
 * gate and 800 ms refreshRunnable reschedule as the toggle listener, and keeps the Uri in
 * pendingUri before showing the dialog.
 */
package com.evmerel.appstore.adapter;

import android.net.Uri;
import android.util.Log;
import android.view.View;

public final class UriClickListener
	implements android.view.View.OnClickListener
{

	final DownloadingItemAdapter adapter;

	public UriClickListener(DownloadingItemAdapter downloaditemadapter)
	{
		adapter = downloaditemadapter;
	}

	public final void onClick(View view)
	{
		if (adapter.needsRefresh)
		{
			adapter.needsRefresh = false;
			adapter.uiHandler.removeCallbacks(adapter.refreshRunnable);
			adapter.uiHandler.postDelayed(adapter.refreshRunnable, 800L);
			adapter.pendingUri = (Uri)view.getTag();
			Log.d("launcher.DownloadingItemAdapter","----------------------mFinishedUri = " + adapter.pendingUri);
			DownloadingItemAdapter.showDeleteDialog(adapter, adapter.pendingUri);
		}
	}
}

/*
 * Toggles pause or resume for the download whose Uri is in the clicked view's tag. It acts only
 * while the owning adapter's needsRefresh flag is true; each accepted click clears that flag and
 * reschedules the adapter's refresh runnable 800 ms out.
 */
package com.evmerel.appstore.adapter;

import android.net.Uri;
import android.view.View;

final class DownloadingClickListener
        implements
            android.view.View.OnClickListener
{
    final DownloadingItemAdapter owner;

    private DownloadingClickListener(DownloadingItemAdapter downloadingitemadapter)
    {
        owner = downloadingitemadapter;
    }

    /**
     * The byte argument is unused and only tells this package-visible constructor apart from the
     * private one.
     */
    DownloadingClickListener(DownloadingItemAdapter downloadingitemadapter, byte ignored)
    {
        this(downloadingitemadapter);
    }

    public final void onClick(View view)
    {
        if(owner.needsRefresh)
        {
            owner.needsRefresh = false;
            owner.uiHandler.removeCallbacks(owner.refreshRunnable);
            owner.uiHandler.postDelayed(owner.refreshRunnable, 800L);
            Uri uri = (Uri)view.getTag();
            DownloadingItemAdapter.togglePauseResume(uri, owner.context);
        }
    }
}

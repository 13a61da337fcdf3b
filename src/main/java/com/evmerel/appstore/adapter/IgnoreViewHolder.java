/*
 * Per-row holder for an ignored-package item. IgnoreListAdapter.newView fills its views and stores
 * it in the row's tag, bindView sets the icon task and loader, and ScrapRecycleListener reads
 * loadTask to cancel it.
 */
package com.evmerel.appstore.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;

final class IgnoreViewHolder
{
    TextView versionLabelView;
    TextView versionView;
    TextView cancelButton;
    ImageLoadTask loadTask;
    AsyncTaskUtils imageLoader;

    private IgnoreViewHolder()
    {
        iconView = null;
        titleView = null;
        sizeView = null;
        patchSizeView = null;
        versionLabelView = null;
        versionView = null;
        cancelButton = null;
    }

    IgnoreViewHolder(byte ignored)
    {
        this();
    }

    ImageView iconView;
    TextView titleView;
    TextView sizeView;
    TextView patchSizeView;
}

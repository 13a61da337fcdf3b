/*
 * Per-row holder for a downloading-list item. It keeps the row's text, image, progress and button
 * views together with the icon loader and load task tied to that row.
 */
package com.evmerel.appstore.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;

final class DownloadingViewHolder
{

    ImageView iconView;
    TextView titleView;
    ProgressBar progressBar;
    TextView versionLabelView;
    TextView sizeView;
    ImageView badgeView;
    View cancelButton;
    View actionPanel;
    TextView speedView;
    TextView leftView;
    TextView percentView;
    TextView statusView;
    TextView remainView;
    TextView timeView;
    AsyncTaskUtils imageLoader;
    ImageLoadTask loadTask;

    /**
     * Only some fields are nulled here. The remaining fields (remainView, timeView, imageLoader,
     * loadTask, priceView) also start null as Java field defaults.
     */
    private DownloadingViewHolder()
    {
        iconView = null;
        titleView = null;
        progressBar = null;
        versionLabelView = null;
        sizeView = null;
        badgeView = null;
        cancelButton = null;
        actionPanel = null;
        speedView = null;
        leftView = null;
        percentView = null;
        statusView = null;
    }

    /**
     * The byte argument is unused and only makes this constructor reachable from the package.
     */
    DownloadingViewHolder(byte ignored)
    {
        this();
    }

    TextView priceView;
}

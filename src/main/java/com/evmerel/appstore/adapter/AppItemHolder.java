/*
 * Holds the views, icon load task, task helper and download listener of one single-column app list
 * item, so an adapter can find them once per row view and reuse them. Code outside the class
 * constructs it only through the constructor that takes an ignored byte.
 */
package com.evmerel.appstore.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.evmerel.appstore.ui.base.CircleProgress;

final class AppItemHolder {
    TextView countView;
    ImageView iconView;
    TextView titleView;
    ImageLoadTask iconTask;
    ImageView tagView;
    TextView descView;
    RatingBar ratingBar;
    TextView priceView;
    LinearLayout controlLayout;
    TextView statusView;
    TextView dateView;
    CircleProgress progressView;
    ImageView badgeView;
    AsyncTaskUtils helper;
    TextView sizeView;
    PackageListDownloadClickListener listener;

    private AppItemHolder() {
    }

    AppItemHolder(byte ignored) {
        this();
    }
}

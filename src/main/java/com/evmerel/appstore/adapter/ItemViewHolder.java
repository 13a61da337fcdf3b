/*
 * Caches the views and per-item helpers of one two-column recommendation row, with the left and
 * right halves mirrored field for field, so RecommendListAdapter.getView looks them up once and
 * reuses them when the row is recycled. The icon task fields keep the newest load so ScrapListener
 * can cancel it. The task-state fields are what the adapter maps by package name to route download
 * progress into this row.
 */
package com.evmerel.appstore.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.evmerel.appstore.parser.ItemProgressState;
import com.evmerel.appstore.ui.base.CircleProgress;

final class ItemViewHolder {
    View leftItem;
    ImageView leftIcon;
    ImageView leftTag;
    TextView leftTitle;
    RatingBar leftRating;
    TextView leftSize;
    LinearLayout leftDownloadControl;
    CircleProgress leftProgress;
    TextView leftStatusText;
    ImageLoadTask leftIconTask;
    DownloadButtonListener leftDownloadListener;
    RecommendRowClickListener leftItemListener;
    AsyncTaskUtils leftHelper;
    ItemProgressState leftTaskState;
    View rightItem;
    ImageView rightIcon;
    ImageView rightTag;
    TextView rightTitle;
    RatingBar rightRating;
    TextView rightSize;
    LinearLayout rightDownloadControl;
    CircleProgress rightProgress;
    TextView rightStatusText;
    ImageLoadTask rightIconTask;
    DownloadButtonListener rightDownloadListener;
    RecommendRowClickListener rightItemListener;
    AsyncTaskUtils rightHelper;
    ItemProgressState rightTaskState;

    private ItemViewHolder() {
    }

    ItemViewHolder(byte ignored) {
        this();
    }
}

package com.evmerel.appstore.adapter;

import android.widget.ImageView;

import com.evmerel.appstore.cache.ImageLoadTask;

/**
 * Holds the single ImageView of a screenshot gallery item and the load last started for it.
 */
final class ScreenshotHolder {
    ImageView icon;
    ImageLoadTask imageTask;

    private ScreenshotHolder() {
    }

    /**
     * The byte argument is ignored. It only reaches the private constructor.
     */
    ScreenshotHolder(byte ignored) {
        this();
    }
}

package com.evmerel.appstore.adapter;

import android.widget.ImageView;

/**
 * Holds the single ImageView of a screenshot gallery item.
 */
final class ScreenshotHolder {
    ImageView icon;

    private ScreenshotHolder() {
    }

    /**
     * The byte argument is ignored. It only reaches the private constructor.
     */
    ScreenshotHolder(byte ignored) {
        this();
    }
}

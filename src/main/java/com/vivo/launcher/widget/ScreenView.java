package com.vivo.launcher.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds one page of a MultiScreenView; the page's content is its child 0.
 */
public class ScreenView extends FrameLayout {

    public ScreenView(Context context) {
        super(context);
    }
}

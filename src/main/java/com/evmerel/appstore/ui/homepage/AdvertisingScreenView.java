package com.evmerel.appstore.ui.homepage;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One page of the home page's ad carousel: AdvertisingMutiScreenView adds one per ad and puts the
 * banner row into it.
 */
public class AdvertisingScreenView extends FrameLayout {

    public AdvertisingScreenView(Context context) {
        super(context);
    }
}

/*
 * Page count indicator that draws as a BBKCountIndicator and, through PageItem, always reports
 * itself as not busy.
 */
package com.vivo.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;

public class BBKPageCountIndicator extends BBKCountIndicator implements PageItem {

    public BBKPageCountIndicator(Context context) {
        super(context);
    }

    public BBKPageCountIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean isBusy() {
        return false;
    }
}

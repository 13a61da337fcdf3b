package com.vivo.launcher.appwidget.clock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The clock's mood line.
 */
public class TransableTextView extends TextView {
    public TransableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

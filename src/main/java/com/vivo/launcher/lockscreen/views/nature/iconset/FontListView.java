/*
 * A ListView that grows to its full content height, so every font row is laid out when the list
 * sits inside a parent that scrolls.
 */
package com.vivo.launcher.lockscreen.views.nature.iconset;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FontListView extends ListView {
    public FontListView(Context context) {
        super(context);
    }

    public FontListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Measures every row so the list can sit inside a scrolling parent
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec this large lets ListView sum the heights of all rows. The shift keeps
        // the size inside the bits a MeasureSpec can carry.
        int height = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, height);
    }
}

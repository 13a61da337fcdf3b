/*
 * Draws a horizontal, top-centred row of page dots, one ImageView per page. The dot at the
 * selected index uses the active drawable and every other dot uses the normal one.
 * setPageIndicators rebuilds the whole row on each call and makes the layout visible, while
 * onTouchEvent keeps touches from reaching anything behind it.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vivo.launcher.R;

public class IndicatorLayout extends LinearLayout {
    private int pageCount = 0;
    private int selectedIndex = 0;

    /**
     * One LayoutParams object is passed for every dot added in setPageIndicators, so changing its
     * margins changes the spacing of all dots at once.
     */
    private LayoutParams itemLayoutParams;

    private Drawable activeDrawable;
    private Drawable normalDrawable;

    public IndicatorLayout(Context context) {
        this(context, null);
    }

    public IndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        activeDrawable = context.getResources().getDrawable(R.drawable.screen_active_indicator);
        normalDrawable = context.getResources().getDrawable(R.drawable.screen_normal_indicator);

        itemLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        itemLayoutParams.leftMargin = 0;
        itemLayoutParams.rightMargin = 0;

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        this.setLayoutParams(layoutParams);
    }

    public final void setPageIndicators(int count, int index) {
        // A count of zero or less returns early and leaves the current dots and selection
        // untouched rather than clearing them.
        if (count <= 0) { return; }

        if (pageCount > 0) {
            this.removeAllViews();
            pageCount = 0;
            selectedIndex = 0;
        }
        // An out-of-range index falls back to the first page. For example, count 3 with index 5 or
        // -1 marks dot 0 active.
        if (index < 0 || index >= count) {
            index = 0;
        }

        selectedIndex = index;

        pageCount = count;
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(this.getContext());
            if (selectedIndex == i) {
                imageView.setImageDrawable(activeDrawable);
            } else {
                imageView.setImageDrawable(normalDrawable);
            }
            this.addView(imageView, itemLayoutParams);
        }

        if (this.getVisibility() != View.VISIBLE) {
            this.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed.
        event.getAction();
        return true;
    }
}

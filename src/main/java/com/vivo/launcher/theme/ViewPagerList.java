/*
 * A ViewPager that leaves move events within its bounds to its children and whose onTouchEvent
 * takes every event reaching it without running ViewPager's drag handling.
 */
package com.vivo.launcher.theme;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerList extends ViewPager {
    public ViewPagerList(Context context) {
        super(context);
    }

    public ViewPagerList(Context context , AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // getX is measured from this view's left edge, so only moves at x <= 0 reach
                // ViewPager's interception.
                if (event.getX() > 0){
                    // moves inside the view are left to the children
                    return false;
                } else {
                    return super.onInterceptTouchEvent(event);
                }
            default:
                return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // consume touches without paging
        return true;
    }
}

/*
 * A ViewPager that hands move events at x above zero to its children, and consumes every touch it
 * receives itself without passing it to ViewPager's handling.
 */
package com.vivo.game.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerList extends ViewPager {
    public ViewPagerList(Context context) {
	super(context);
    }

    public ViewPagerList(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
	return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
	boolean intercepted;
	switch (event.getAction()) {
	case MotionEvent.ACTION_MOVE:
	    // getX is relative to this view, so only moves at or left of its left edge reach
	    // ViewPager's intercept logic.
	    if (event.getX() > 0) {
		intercepted = false;
	    } else {
		intercepted = super.onInterceptTouchEvent(event);
	    }
	    break;
	default:
	    intercepted = super.onInterceptTouchEvent(event);
	    break;
	}
	return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	boolean result = true;

	return result;
    }
}

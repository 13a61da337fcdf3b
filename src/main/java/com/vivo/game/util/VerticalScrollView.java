/*
 * A ScrollView that leaves mostly horizontal drags to its children. On each ACTION_MOVE it adds
 * the absolute x and y steps to totals that are reset at ACTION_DOWN. While horizontal travel
 * leads it never intercepts; otherwise ScrollView's own rule decides, so a sideways swipe is not
 * taken over as a vertical scroll.
 */
package com.vivo.game.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
    private float totalDeltaY;
    private float totalDeltaX;
    private float lastX;
    private float lastY;

    public VerticalScrollView(Context context) {
	super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs,
	    int defStyleAttr) {
	super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
	boolean result;
	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    totalDeltaY = 0;
	    totalDeltaX = 0;
	    lastX = event.getX();
	    lastY = event.getY();
	    result = super.onInterceptTouchEvent(event);
	    break;

	case MotionEvent.ACTION_MOVE:
	    float x = event.getX();
	    float y = event.getY();
	    float deltaX = Math.abs(x - lastX);
	    float deltaY = Math.abs(y - lastY);
	    // Steps use absolute values, so back-and-forth motion adds up instead of cancelling out.
	    totalDeltaX += deltaX;
	    totalDeltaY += deltaY;
	    lastX = x;
	    lastY = y;
	    // Ties go to ScrollView: equal totals still call super.
	    if (totalDeltaX > totalDeltaY)
		result = false;
	    else
		result = super.onInterceptTouchEvent(event);
	    break;

	default:
	    result = super.onInterceptTouchEvent(event);
	    break;
	}
	return result;
    }
}

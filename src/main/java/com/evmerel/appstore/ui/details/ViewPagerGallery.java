/*
 * Gallery meant to sit inside a ViewPager. On every dispatched, intercepted or handled touch
 * event, it asks the pager not to intercept, so horizontal drags scroll the gallery instead of
 * turning pages. The viewPager field must be set before the first touch arrives.
 */
package com.evmerel.appstore.ui.details;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Gallery;

public class ViewPagerGallery extends Gallery implements GestureDetector.OnGestureListener{
	ViewPager viewPager;
	public ViewPagerGallery(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		viewPager.requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
	@Override 
	public boolean onInterceptTouchEvent(MotionEvent ev){
		viewPager.requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev){
		viewPager.requestDisallowInterceptTouchEvent(true);
		return super.onTouchEvent(ev);
	}
}

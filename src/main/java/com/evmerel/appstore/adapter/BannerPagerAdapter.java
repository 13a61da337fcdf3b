/*
 * Pages a ViewPager through a fixed list of views that are already built. Each page's key object
 * is the view itself: instantiateItem adds it to the pager at index 0 and destroyItem removes it,
 * so isViewFromObject only needs an identity check. Every list element must be a View, and
 * saveState returns null, so no page state is kept.
 */
package com.evmerel.appstore.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class BannerPagerAdapter extends PagerAdapter {
	private List views;
	
	public BannerPagerAdapter(List views){
		this.views = views;
	}
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)views.get(position));
	}

	public final void finishUpdate(ViewGroup container) {
		
	}

	public final int getCount() {
		return views.size();
	}

	public final Object instantiateItem(View container, int position) {
		((ViewPager)container).addView((View)views.get(position), 0);		
		return views.get(position);
	}

	public final boolean isViewFromObject(View view, Object object) {
		return view == (object);
	}

	public final void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	public final Parcelable saveState() {
		return null;
	}

	public final void startUpdate(View container) {
		
	} 

}

/*
 * Keeps Wallpaper.currentPage in step with the pager's selected page and, once an adapter exists,
 * tells it to select that page. Wallpaper.onResume later reselects the stored page. Scroll
 * callbacks are ignored.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final Wallpaper wallpaper;

	PageChangeListener(Wallpaper wallpaper) {
		this.wallpaper = wallpaper;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		wallpaper.currentPage = position;
		if (wallpaper.adapter != null) {
			wallpaper.adapter.selectPage(wallpaper.currentPage);
		}
	}
}

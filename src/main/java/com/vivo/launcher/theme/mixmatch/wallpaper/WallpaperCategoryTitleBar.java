/*
 * Draws a fixed-height title bar made of a back button, a horizontally scrolling row of text tabs
 * added by addTabs, and previous and next arrow images on top. Pixel sizes come from a table keyed
 * by screen density. Clicks become CategoryListener calls, and the clicked tab is then highlighted
 * through selectTab. On the first window focus change, the row scrolls so the selected tab is in
 * view.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.launcher.R;

import java.util.ArrayList;

public class WallpaperCategoryTitleBar extends RelativeLayout implements View.OnClickListener {

	private Context context = null;

	private RelativeLayout backButton = null;

	private HorizontalScrollView scrollView = null;

	private LinearLayout tabsLayout = null;

	/**
	 * Same order as the children of tabsLayout, so a list index is the tab index reported to the
	 * listener.
	 */
	private ArrayList tabViews = new ArrayList();

	private final int backButtonId = 200001;

	private final int scrollViewId = 200002;

	/**
	 * Tab i gets the id firstTabId + i, and onClick maps a clicked id back to i by comparing it
	 * against every tab.
	 */
	private int firstTabId = 100000000;

	private int heightPx = 0;

	private int backButtonWidth = 0;

	private int backIconWidth = 0;

	private int backIconHeight = 0;

	private int tabRightMargin = 0;

	private int tabSpacing = 0;
	
	private int prevLeftMargin = 0;
	
	private int nextRightMargin = 0;

	/**
	 * Cleared after the first focus change, so the scroll to the selected tab happens once.
	 */
	private boolean needsInitialScroll = true;

	private CategoryListener listener = null;

	private int selectedIndex = 0;

	public WallpaperCategoryTitleBar(Context context) {
		this(context, null);
	}

	public WallpaperCategoryTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Resources res = this.context.getResources();
		int density = res.getDisplayMetrics().densityDpi;
		int widthPixels = res.getDisplayMetrics().widthPixels;
		int heightPixels = res.getDisplayMetrics().heightPixels;
		// A 540-pixel side on either axis forces the 270 table whatever the reported density.
		if (widthPixels == 540 || heightPixels == 540) {
			density = 270;
		}
		// Densities 160, 240 and 270 share one table. Any density that is not listed gets the 320
		// sizes, but with zero arrow margins.
		if (density == 160) {
			backButtonWidth = 96;
			backIconWidth = 36;
			backIconHeight = 36;
			tabRightMargin = 45;
			tabSpacing = 18;
			prevLeftMargin = 85;
			nextRightMargin = 30;
		} else if (density == 240) {
			backButtonWidth = 96;
			backIconWidth = 36;
			backIconHeight = 36;
			tabRightMargin = 45;
			tabSpacing = 18;
			prevLeftMargin = 85;
			nextRightMargin = 30;
		} else if (density == 270) {
			backButtonWidth = 96;
			backIconWidth = 36;
			backIconHeight = 36;
			tabRightMargin = 45;
			tabSpacing = 18;
			prevLeftMargin = 85;
			nextRightMargin = 30;	
		} else if (density == 320) {
			backButtonWidth = 117;
			backIconWidth = 42;
			backIconHeight = 42;
			tabRightMargin = 50;
			tabSpacing = 30;
			prevLeftMargin = 102;
			nextRightMargin = 30;	
		} else if (density == 480) {
			backButtonWidth = 176;
			backIconWidth = 68;
			backIconHeight = 68;
			tabRightMargin = 70;
			tabSpacing = 65;
			prevLeftMargin = 155;
			nextRightMargin = 45;	
		} else if (density == 640) {
			backButtonWidth = 260;
			backIconWidth = 80;
			backIconHeight = 80;
			tabRightMargin = 100;
			tabSpacing = 50;
			prevLeftMargin = 237;
			nextRightMargin = 70;	
		}
		else {
			backButtonWidth = 117;
			backIconWidth = 42;
			backIconHeight = 42;
			tabRightMargin = 50;
			tabSpacing = 30;
			prevLeftMargin = 0;
			nextRightMargin = 0;	
		}
		heightPx = this.context.getResources().getDimensionPixelSize(
				R.dimen.vivoTitleViewHeight);
		// The back button keeps a fixed width and fills the full bar height; the icon is centred
		// inside it.
		RelativeLayout.LayoutParams backLps = new RelativeLayout.LayoutParams(
				backButtonWidth, LayoutParams.MATCH_PARENT);
		backButton = new RelativeLayout(this.context);
		backButton.setId(backButtonId);
		backButton.setOnClickListener(this);
		addView(backButton, backLps);
		RelativeLayout.LayoutParams backIconLps = new RelativeLayout.LayoutParams(
				backIconWidth, backIconHeight);
		backIconLps.addRule(RelativeLayout.CENTER_IN_PARENT);
		ImageView iconView = new ImageView(this.context);
		iconView.setBackgroundResource(R.drawable.wallpaper_titlebar_back_bg);
		iconView.setScaleType(ImageView.ScaleType.FIT_XY);
		backButton.addView(iconView, backIconLps);
		RelativeLayout.LayoutParams tabLps = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The scroll view starts right of the back button and stops tabRightMargin short of the
		// bar's right edge.
		tabLps.addRule(RelativeLayout.RIGHT_OF, backButtonId);
		tabLps.rightMargin = tabRightMargin;
		scrollView = new HorizontalScrollView(this.context);
		scrollView.setId(scrollViewId);
		scrollView.setHorizontalScrollBarEnabled(false);
		addView(scrollView, tabLps);
		ViewGroup.LayoutParams lineLayoutLps = new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tabsLayout = new LinearLayout(this.context);
		scrollView.addView(tabsLayout, lineLayoutLps);
		RelativeLayout.LayoutParams preLps = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The arrows are added after the scroll view, so they draw over the tabs. The left margin
		// counts from the bar's edge, not from the back button; at 320, for example, the arrow
		// starts at 102 inside the 117-wide button.
		preLps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		preLps.leftMargin = prevLeftMargin;
		ImageView preView = new ImageView(this.context);
		preView.setBackgroundResource(R.drawable.wallpaper_category_titlebar_pre_bg);
		addView(preView, preLps);
		RelativeLayout.LayoutParams nextLps = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nextLps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		nextLps.rightMargin = nextRightMargin;
		ImageView nextView = new ImageView(this.context);
		nextView.setBackgroundResource(R.drawable.wallpaper_category_titlebar_next_bg);
		addView(nextView, nextLps);
		setBackgroundResource(R.drawable.vivo_titleview_bg);
	}

	/**
	 * Only the tab at index gets the selected state and highlight color. An index out of range is
	 * still stored, but it leaves every tab unhighlighted.
	 */
	public final void selectTab(int index) {
		selectedIndex = index;
		int count = tabViews.size();
		for (int i = 0; i < count; i++) {
			((TextView) tabViews.get(i)).setSelected(i == index);
			((TextView) tabViews.get(i)).setTextColor(i == index ? 0xFFF4750A : 0xFF818181);
		}
	}

	public final void setListener(CategoryListener listener) {
		this.listener = listener;
	}

	/**
	 * Null or empty input adds nothing. Each tab has weight 1, so any spare width in the row is
	 * shared equally, and every tab but the first gets tabSpacing on its left.
	 */
	public final void addTabs(ArrayList titles) {
		if (titles == null || titles.size() == 0) {
			return;
		}
		int count = titles.size();
		for (int i = 0; i < count; i++) {
			TextView textView = new TextView(this.context);
			textView.setId(firstTabId + i);
			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
			if (i > 0) {
				lps.leftMargin = tabSpacing;
			}
			textView.setTextColor(0xFF818181);
			// A plain float size is read as scaled pixels, so this text follows the user's font
			// scale.
			textView.setTextSize(14);
			textView.setText((CharSequence) titles.get(i));
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setOnClickListener(this);
			tabsLayout.addView(textView, lps);
			tabViews.add(textView);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// If a click carries an id that matches no tab, selectedIndex stays unchanged and the
		// listener gets the previous index again.
		if (viewId != backButton.getId()) {
			int count = tabViews.size();
			for (int i = 0; i < count; i++) {
				if (viewId == ((TextView) tabViews.get(i)).getId()) {
					selectedIndex = i;
					break;
				}
			}
			if (listener != null) {
				// The listener is called before the highlight moves, so while it runs the old tab
				// still looks selected.
				listener.onCategorySelected(selectedIndex);
			}
			selectTab(selectedIndex);
		} else if (listener != null) {
			listener.onBackClick();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// the tabs are measured in the bar's own height, so their names centre in it and not below it
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightPx, MeasureSpec.EXACTLY));
		// The width is the size the parent offered, whatever its mode, and the height is always
		// heightPx.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), heightPx);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// This runs on the first focus change of either kind, after layout, so getLeft already
		// holds the tab's position. addTabs must have added a tab at selectedIndex before then.
		if (needsInitialScroll) {
			needsInitialScroll = false;
			scrollView.scrollTo(((TextView) tabViews.get(selectedIndex)).getLeft(),
					((TextView) tabViews.get(selectedIndex)).getTop());
		}
	}
}

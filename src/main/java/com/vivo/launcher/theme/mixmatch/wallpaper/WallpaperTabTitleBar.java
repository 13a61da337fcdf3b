/*
 * Draws a horizontal title bar with a back button and two fixed-width text tabs, local (0) and
 * online (1), sized from a table keyed by screen density. A click on the other tab updates
 * selectedTab and calls TabListener. The highlight moves only when someone calls selectTab, as
 * Wallpaper.onTabSelected does. Clicking the tab already selected does nothing.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.launcher.R;

public class WallpaperTabTitleBar extends LinearLayout implements
		View.OnClickListener {
	
	private Context context = null;
	
	private RelativeLayout backButton = null;
	
	private TextView localTab = null;
	private TextView onlineTab = null;
	
	/**
	 * onClick dispatches by comparing a view's id with these three ids.
	 */
	private final int backButtonId = 100001;
	
	private final int localTabId = 100002;
	
	private final int onlineTabId = 100003;
	
	/**
	 * The constructor always overwrites these defaults from the density table.
	 */
	private int heightPx = 76;
	
	private int backWidth = 117;
	
	private int backIconWidth = 42;
	
	private int backIconHeight = 42;
	
	private int tabWidth = 248;
	
	private TabListener listener = null;
	
	private int selectedTab = 0; // 0:local, 1:online
	
	public WallpaperTabTitleBar(Context context) {
		this(context,null);
	}
	public WallpaperTabTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Resources res = this.context.getResources();
		int density = res.getDisplayMetrics().densityDpi;
		int widthPixels = res.getDisplayMetrics().widthPixels;
		int heightPixels = res.getDisplayMetrics().heightPixels;
		// As in WallpaperCategoryTitleBar, a 540-pixel side forces the 270 table.
		if (widthPixels == 540 || heightPixels == 540) {
			density = 270;
		}
		// Densities that are not listed use the same sizes as 320.
		if (density == 160) {
			heightPx = 56;
			backWidth = 60;
			backIconWidth = 36;
			backIconHeight = 36;
			tabWidth = 100;
		} else if (density == 240) {
			heightPx = 56;
			backWidth = 70;
			backIconWidth = 36;
			backIconHeight = 36;
			tabWidth = 170;
		} else if (density == 270) {
			heightPx = 56;
			backWidth = 80;
			backIconWidth = 42;
			backIconHeight = 42;
			tabWidth = 190;
		} else if (density == 320) {
			heightPx = 76;
			backWidth = 117;
			backIconWidth = 42;
			backIconHeight = 42;
			tabWidth = 248;
		} else if (density == 480) {
			heightPx = 114;
			backWidth = 176;
			backIconWidth = 68;
			backIconHeight = 68;
			tabWidth = 370;
		} else if (density == 640) {
			heightPx = 150;
			backWidth = 260;
			backIconWidth = 80;
			backIconHeight = 80;
			tabWidth = 420;			
		} else {
			heightPx = 76;
			backWidth = 117;
			backIconWidth = 42;
			backIconHeight = 42;
			tabWidth = 248;
		}
		// Children sit left to right at fixed widths. At 480, for example, the row is 176 + 370 +
		// 370 = 916 pixels wide.
		setOrientation(HORIZONTAL);
		LinearLayout.LayoutParams txtBackLLP = new LinearLayout.LayoutParams(
				backWidth, LayoutParams.MATCH_PARENT);
		txtBackLLP.gravity = Gravity.CENTER_VERTICAL;
		backButton = new RelativeLayout(this.context);
		backButton.setId(backButtonId);
		addView(backButton, txtBackLLP);
		RelativeLayout.LayoutParams iconBackRLP = new RelativeLayout.LayoutParams(
				backIconWidth, backIconHeight);
		iconBackRLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		ImageView iconView = new ImageView(this.context);
		iconView.setBackgroundResource(R.drawable.wallpaper_titlebar_back_bg);
		iconView.setScaleType(ImageView.ScaleType.FIT_XY);
		backButton.addView(iconView, iconBackRLP);
		// hideBackButton uses INVISIBLE, so the button keeps its space and the tabs do not shift
		// left.
		backButton.setVisibility(VISIBLE);
		LinearLayout.LayoutParams localLLP = new LinearLayout.LayoutParams(
				tabWidth, LayoutParams.MATCH_PARENT);
		localTab = new TextView(this.context);
		localTab.setId(localTabId);
		localTab.setBackgroundResource(R.drawable.wallpaper_tab_title_bar_bg);
		localTab.setSingleLine(true);
		localTab.setText(R.string.wallpaper_local);
		localTab.setTextColor(0xFF818181);
		localTab.setGravity(Gravity.CENTER);
		addView(localTab, localLLP);
		LinearLayout.LayoutParams onlineLLP = new LinearLayout.LayoutParams(
				tabWidth, LayoutParams.MATCH_PARENT);
		onlineTab = new TextView(this.context);
		onlineTab.setId(onlineTabId);
		onlineTab.setBackgroundResource(R.drawable.wallpaper_tab_title_bar_bg);
		onlineTab.setSingleLine(true);
		onlineTab.setText(R.string.wallpaper_online);
		onlineTab.setTextColor(0xFF818181);
		onlineTab.setGravity(Gravity.CENTER);
		addView(onlineTab, onlineLLP);
		backButton.setOnClickListener(this);
		localTab.setOnClickListener(this);
		onlineTab.setOnClickListener(this);
		// Starts with local highlighted. No callback fires, because selectTab never calls the
		// listener.
		selectTab(selectedTab);
	}
	
	public final void hideBackButton() {
		if (backButton != null) {
			backButton.setVisibility(INVISIBLE);
		}
	}
	
	/**
	 * Only 0 and 1 change the highlight; any other value is stored but leaves both tabs as they
	 * were.
	 */
	public final void selectTab(int index) {
		selectedTab = index;
		if (selectedTab == 0) {
			localTab.setSelected(true);
			onlineTab.setSelected(false);
		} else if (selectedTab == 1) {
			localTab.setSelected(false);
			onlineTab.setSelected(true);
		}
	}
	
	public final void setListener(TabListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == backButtonId) {
			if (listener != null) {
				listener.onBackClick();
			}
		} else {
			if (viewId == localTabId) {
				if (selectedTab == 0) {
					return;
				}
				// Only selectedTab changes here; the highlight waits for the listener to call
				// selectTab.
				selectedTab = 0;
			} else if (viewId == onlineTabId) {
				if (selectedTab == 1) {
					return;
				}
				selectedTab = 1;
			}
			if (listener != null) {
				listener.onTabSelected(selectedTab);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured against the parent's height spec, and only the bar's own measured
		// height is then forced to heightPx.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), heightPx);
	}
}

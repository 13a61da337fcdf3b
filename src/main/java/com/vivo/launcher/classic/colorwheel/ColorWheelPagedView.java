/*
 * A looping PagedView that lays its pages on a wheel: while scrolling, each visible page is
 * rotated about a pivot below it by an angle proportional to its distance from the screen centre,
 * 360 degrees per loopWidth. When paging settles, the settled child's ColorTheme tag goes to a
 * ColorThemeHandler after 500 ms. Starting a new move drops that pending message, so only a page
 * that stays put triggers it. Touch-downs outside the wheel circle are refused.
 */
package com.vivo.launcher.classic.colorwheel;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.classic.ClassicLauncherFragment;
import com.vivo.launcher.widget.PagedView;

public class ColorWheelPagedView extends PagedView {
	private static final int[] EMPTY_INT_ARRAY = new int[0];

	private int defaultVisibility = 1;

	private int childWidth = -1;

	ClassicLauncherFragment listener = null;

	private int wheelVisibility = 0;

	private int selectedPage = 0;

	private ColorThemeHandler messageHandler;

	public ColorWheelPagedView(Context context) {
		this(context, null);
	}

	public ColorWheelPagedView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorWheelPagedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		context.getMainLooper();
		messageHandler = new ColorThemeHandler(this);

		// Looping lets indices run past the page count; getVisiblePages and screenScrolled fold
		// them back with wrapIndex and add k whole loops.
		this.pagesRefreshable = false;
		this.fadeAdjacentPages = false;
		setDataReady();
		setPageLooping(true);
		setCurrentPage(0);
		this.wheelVisibility = View.GONE;
		ColorWheelPagedView.this.setVisibility(defaultVisibility);
	}

	// Radius of the circle the pages are laid out on
	private float getRadius() {
		// n equal pages of width w as chords need radius w / (2 sin(π/n)): 6 pages of 300 px give
		// 300. Before layout the width, and so the radius, is 0.
		int pageCount = this.getChildCount();
		float mRadius = 0;
		if (pageCount > 0) {
			View firstChild = this.getChildAt(0);
			int width = firstChild.getWidth();
			mRadius = (float) (width / (2 * Math.sin(Math.PI
					/ pageCount)));
		}

		return mRadius;
	}

	/**
	 * Centre x is half the screen width and y is the screen height plus radius·cos(3π/n); with 6
	 * pages cos(π/2) = 0 puts it on the bottom edge. No children gives (0, 0).
	 */
	private float[] getCenter() {
		float[] center = new float[2];
		int childCount = getChildCount();
		if (childCount > 0) {
			float radius = getRadius();
			float distence = (float) (radius * Math.cos(Math.PI * 3
					/ childCount));
			center[0] = LauncherApplication.getScreenWidth() / 2;
			center[1] = distence
					+ ((float) LauncherApplication.getScreenHeight());
		}
		return center;
	}

	// A page is visible while its rotation lies within [-90, 90] degrees
	@Override
	protected final void getVisiblePages(int[] indices) {
		// Angle of an index: its page centre plus k loops, minus the screen centre, as a share of
		// loopWidth times 360; with loopWidth 1800, 450 px right of centre is 90 degrees. Every
		// half-width comes from page 0.
		int width = getMeasuredWidth();
		int childCount;
		int screenCenter = scrollOffsetX + width / 2;
		childCount = getChildCount();
		if (childCount > 0) {
			int j = 0;
			int count = getPageWidth(j);
			int page = wrapIndex(j, childCount);
			int offsetX = j - page;
			int k = offsetX / childCount;
			int rotatex = count / 2 + getChildOffset(page) + k * loopWidth;
			rotatex = rotatex - screenCenter;
			float rotation = (rotatex * 1.0F / loopWidth * 360.0F);
			int i = j;
			// First move right until the angle reaches -90.
			while (rotation < -90) {
				do {
					i++;
					page = wrapIndex(i, childCount);
					offsetX = i - page;
					k = offsetX / childCount;
					rotatex = count / 2 + getChildOffset(page) + k * loopWidth - screenCenter;
					rotation = (rotatex * 1.0F / loopWidth * 360.0F);
				} while (rotation < -90);
				break;
			}

			// Then move left while the angle stays at or above -45; this can end at -1, and the
			// right scan restarts from max(0, i).
			while (i >= 0 && rotation > -90 && rotation - 45 >= -90) {
				do {
					i--;
					page = wrapIndex(i, childCount);
					offsetX = i - page;
					k = offsetX / childCount;
					rotatex = count / 2 + getChildOffset(page) + k * loopWidth - screenCenter;
					rotation = (float) (rotatex * 1.0F / loopWidth * 360.0F);
				} while (i >= 0 && rotation > -90 && rotation - 45 >= -90);
				break;
			}

			j = Math.max(0, i);
			page = wrapIndex(j, childCount);
			offsetX = j - page;
			k = offsetX / childCount;
			rotatex = count / 2 + getChildOffset(page) + k * loopWidth - screenCenter;
			rotation = (rotatex * 1.0F / loopWidth * 360.0F);

			// The right end is the first index past 45 degrees.
			while (rotation < 90 && rotation + 45 <= 90) {
				do {
					j++;
					page = wrapIndex(j, childCount);
					offsetX = j - page;
					k = offsetX / childCount;
					rotatex = count / 2 + getChildOffset(page) + k * loopWidth - screenCenter;
					rotation = (float) (rotatex * 1.0F / loopWidth * 360.0F);
				} while (rotation < 90 && rotation + 45 <= 90);
				break;
			}

			indices[0] = i;
			indices[1] = j;
		} else {
			// With no children both ends are -1; screenScrolled returns before its loop.
			indices[0] = -1;
			indices[1] = -1;
		}

	}

	/**
	 * Rotates each page in range by the same angle formula, about a pivot at its horizontal centre
	 * and a fixed 384.299 px down.
	 */
	@Override
	protected final void screenScrolled(int scrollX) {
		int childCount = getChildCount();
		if (childCount == 0) {
			return;
		}
		getVisiblePages(visiblePageRange);
		for (int j = visiblePageRange[0]; j <= visiblePageRange[1]; j++) {
			int page = wrapIndex(j, getChildCount());
			int offsetX = j - page;
			int k = offsetX / childCount;
			View v = getChildAt(page);
			if (v != null) {
				int count = v.getWidth();
				int height = v.getHeight();
				int translation = getChildOffset(page) + count / 2 + k * loopWidth;
				float rotation = ((float) (translation - scrollX) / loopWidth * 360);
				Double sinvalue = Math.sin(Math.PI * 0.125);
				v.setPivotX(count / 2.0F);
				v.setPivotY(384.299F);
				v.setTranslationX(scrollX - translation);
				v.setRotation(rotation);
			}
		}
	}

	/**
	 * Sends message 1 with arg2 = childIndex and the child's tag, which must be a ColorTheme or
	 * the cast throws; it arrives after 500 ms unless onPageBeginMoving removes it first.
	 */
	@Override
	protected final void onPageSettled(int page, int childIndex) {
		ColorTheme theme = (ColorTheme) getChildAt(childIndex).getTag();
		Message msg = messageHandler.obtainMessage(1, 0, childIndex, theme);
		messageHandler.sendMessageDelayed(msg, 500);
		getCenter();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (childWidth < 0 && getChildCount() > 0) {
			childWidth = getChildAt(0).getMeasuredWidth();
		}
	}

	/**
	 * On ACTION_DOWN, a raw point farther from getCenter than getRadius returns false, refusing
	 * the gesture; squared distances skip the root. Example: centre (540, 1920), radius 300, touch
	 * (540, 1500) is 420 away.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {

			float rx = ev.getRawX();
			float ry = ev.getRawY();

			float radius = getRadius();
			float[] center = getCenter();
			float distence = (float) ((center[0] - rx) * (center[0] - rx) + (center[1] - ry)
					* (center[1] - ry));

			if (distence > radius * radius) {
				Log.d("mira", "the touch is in the colorwheel outside ");
				return false;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected final void onPageBeginMoving() {
		messageHandler.removeMessages(1);
		super.onPageBeginMoving();
	}
}

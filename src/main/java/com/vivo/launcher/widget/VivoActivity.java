/*
 * Serves as an activity base that, unless a styled attribute turns it off, shows a title bar above
 * the content. onCreate builds the title view and registers itself as its listener, so
 * setContentView must come after super.onCreate. Both setContentView forms wrap the content in a
 * vertical LinearLayout with the title first. Clicks on the title's left and right parts go to
 * listeners set by the caller; with no left listener, a left click closes the activity.
 */
package com.vivo.launcher.widget;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vivo.launcher.StyleableAttrIds;

public class VivoActivity extends Activity implements TitleViewListener {
	private boolean titleBarHidden = false;
	
	private View.OnClickListener leftClickListener = null;
	private View.OnClickListener rightClickListener = null;
	
	private VivoTitleView titleView = null;
	private View leftButtonView = null;
	private Button rightButton = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TypedArray a = obtainStyledAttributes(StyleableAttrIds.vivoActivityAttrs);
		// Index 3 of the styled attribute array decides whether the title bar is left out; by
		// default it is shown.
		titleBarHidden = a.getBoolean(3, false);
		a.recycle();
		
		// With the bar hidden, titleView stays null, so the title setters and bar methods below do
		// nothing.
		if (!titleBarHidden){
			titleView = new VivoTitleView(this);
			leftButtonView = titleView.getLeftLayout();
			rightButton = titleView.getRightButton();
			titleView.setListener(this);
		}
	}
	
	@Override
	public void setContentView(int resID) {
		if (titleBarHidden) {
			super.setContentView(resID);
			return;
		}
		LinearLayout ly = new LinearLayout(this);
		ly.setOrientation(LinearLayout.VERTICAL);
		ly.addView(titleView);
		View content = LayoutInflater.from(this).inflate(
				resID, null);
		if (content != null) {
			ly.addView(content);
		}
		super.setContentView(ly);
		// Only this form copies the activity title into the bar; the View form leaves it
		// unchanged.
		setTitleText(getTitle());
	}
	
	@Override
	public void setContentView(View view) {
		if (titleBarHidden) {
			super.setContentView(view);
			return;
		}
		LinearLayout ly = new LinearLayout(this);
		ly.setOrientation(LinearLayout.VERTICAL);
		ly.addView(titleView);
		ly.addView(view);
		super.setContentView(ly);
	}
	
	public final void setTitleText(CharSequence title) {
		if (titleView != null) {
			titleView.setTitle(title);
		}
	}
	
	public final void setLeftText(CharSequence title) {
		if (titleView != null) {
			titleView.setLeftText(title);
		}
	}
	
	public final void setRightText(CharSequence title) {
		if (titleView != null) {
			titleView.setRightText(title);
		}
	}
	
	public final void setLeftClickListener(View.OnClickListener l) {
		leftClickListener = l;
	}
	
	public final void setRightClickListener(View.OnClickListener l) {
		rightClickListener = l;
	}
	
	public final void hideTitleBar() {
		if (titleView != null) {
			titleView.setVisibility(View.GONE);
		}
	}
	
	public final void setTitleBarVisible(boolean visible) {
		if (titleView != null) {
			titleView.setLeftEnabled(visible);
		}
	}
	
	@Override
	public final void onLeftClicked() {
		if (leftClickListener != null) {
			// The listener receives the left layout view as the clicked view.
			leftClickListener.onClick(leftButtonView);
		} else {
			finish();
		}
	}
	
	@Override
	public void onRightClicked() {
		if (rightClickListener != null) {
			// A right click with no listener does nothing.
			rightClickListener.onClick(rightButton);
		}
	}
}

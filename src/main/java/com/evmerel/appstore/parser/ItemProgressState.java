/*
 * Holds references to one item's circular progress view and status TextView, both null until set;
 * label stays null, as nothing here assigns it.
 */
package com.evmerel.appstore.parser;

import android.widget.TextView;

import com.evmerel.appstore.ui.base.CircleProgress;

public final class ItemProgressState {
	
	// Item的圆形状态图标
	private CircleProgress circleProgress;
	// Item显示的状态文字
	private TextView textView;
	private String label;
	
	public ItemProgressState() {
		circleProgress = null;
		textView = null;
		label = null;
	}
	
	public final CircleProgress getCircleProgress() {
		return circleProgress;
	}

	public final void setTextView(TextView t) {
		textView = t;
	}

	public final void setCircleProgress(CircleProgress c) {
		circleProgress = c;
	}

	public final TextView getTextView() {
		return textView;
	}
}

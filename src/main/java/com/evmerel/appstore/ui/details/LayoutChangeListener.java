/*
 * After each layout of the intro text, shows the expand arrow only when the text has five or more
 * lines. With fewer lines the arrow is made invisible but keeps its space.
 */
package com.evmerel.appstore.ui.details;

import android.view.View;

final class LayoutChangeListener implements View.OnLayoutChangeListener {
	final FileDetailHandler holder;
	LayoutChangeListener(FileDetailHandler holder) {
		this.holder = holder;
	}
	
	public final void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		if (this.holder.view.introView.getLineCount() < 5) {
			this.holder.view.openUpArrow.setVisibility(View.INVISIBLE);
		} else {
			this.holder.view.openUpArrow.setVisibility(View.VISIBLE);
		}
	}
}

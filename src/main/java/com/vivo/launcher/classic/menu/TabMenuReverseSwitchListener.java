/*
 * Animator listener for switching back. Both the back button and the tab container are visible
 * while the animation runs. When it ends, including after a cancel because Android then also calls
 * onAnimationEnd, only the back button stays and the tab container is gone.
 */
package com.vivo.launcher.classic.menu;

import android.animation.Animator;
import android.view.View;

final class TabMenuReverseSwitchListener implements Animator.AnimatorListener {
	
	final TabMenuHandle handle;

	TabMenuReverseSwitchListener(TabMenuHandle h) {
		handle = h;
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		handle.backButton.setVisibility(View.VISIBLE);
		handle.tabContainer.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}
	
	@Override
	public final void onAnimationStart(Animator animation) {
		handle.tabContainer.setVisibility(View.VISIBLE);
		handle.backButton.setVisibility(View.VISIBLE);
	}
}

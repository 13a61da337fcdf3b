/*
 * Animator listener for switching forward, the mirror of TabMenuReverseSwitchListener. Both views
 * show during the animation. At its end the tab container stays visible and the back button is
 * gone.
 */
package com.vivo.launcher.classic.menu;

import android.animation.Animator;
import android.view.View;

final class TabMenuSwitchListener implements Animator.AnimatorListener {
	
	final TabMenuHandle handle;

	TabMenuSwitchListener(TabMenuHandle h) {
		handle = h;
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		handle.tabContainer.setVisibility(View.VISIBLE);
		handle.backButton.setVisibility(View.GONE);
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

/*
 * Restores the dock's look after a view's show or hide animation. When the animation is cancelled,
 * the end work is skipped.
 */
package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.vivo.launcher.R;

final class DockAnimationListener extends  AnimatorListenerAdapter {
	boolean cancelled;
	final ClassicLauncherFragment owner;
	private final View view;
	private final boolean showing;

	DockAnimationListener(ClassicLauncherFragment paramLauncher2, final View v, boolean flag) {
		this.owner = paramLauncher2;
		cancelled = false;
		view = v;
		showing = flag;
	}

	@Override
	public final void onAnimationCancel(Animator animator) {
		cancelled = true;
	}
	@Override
	public final void onAnimationEnd(Animator animator) {
		// Android calls onAnimationCancel before onAnimationEnd, so the flag keeps an interrupted
		// run from doing this cleanup.
		if (!cancelled) {
			ClassicLauncherFragment.clearHardwareLayer(view);
			owner.workspaceIndicator.setVisibility(View.VISIBLE);
			owner.dockBar.findViewById(R.id.dock_extend_view).setBackgroundResource(R.drawable.launcher_bottom_extend_bg);
		}
	}

	@Override
	public final void onAnimationStart(Animator animator) {
	}
}

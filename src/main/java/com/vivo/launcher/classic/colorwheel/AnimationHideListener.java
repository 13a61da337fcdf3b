/*
 * Animator listener that acts only when an animation ends, then hiding the wallpaper preview
 * reached through the button's launcher field.
 */
package com.vivo.launcher.classic.colorwheel;

import android.animation.Animator;
import android.view.View;

final class AnimationHideListener implements Animator.AnimatorListener {
	final CircleButton button;
	
	AnimationHideListener(CircleButton button) {
		this.button = button;
	}
	
	public final void onAnimationCancel(Animator animator) {
	}

	/**
	 * Animator.cancel() also calls onAnimationEnd, so a cancelled animation hides the preview too.
	 */
	public final void onAnimationEnd(Animator animator) {
		button.launcher.getWallpaperPreview().setVisibility(View.GONE);
	}

	public final void onAnimationRepeat(Animator animator) {
	}

	public final void onAnimationStart(Animator animator) {
	}
}

/*
 * Plays the second half of a digit flip on layout.minute1View once the first animation ends. It
 * shows the drawable for minute1Digit, then rotates the view about X from 90 to 0 degrees while
 * scaling it from 0.8 to full size over 300 ms. Cancel, repeat and start events are ignored.
 */
package com.vivo.launcher.appwidget.clock;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

final class MinuteTensFlipListener implements Animator.AnimatorListener {
	
	final VivoDreamClockTimeLayout layout;
	
	MinuteTensFlipListener(VivoDreamClockTimeLayout layout) {
		this.layout = layout;
	}

	/**
	 * Android still calls onAnimationEnd after a cancel, so the view is restored either way.
	 */
	@Override
	public final void onAnimationCancel(Animator animator) {
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		// Set while the view will start edge-on at 90 degrees, hiding the swap; minute1Digit must
		// be a valid clockDigitDrawables index.
		layout.minute1View.setBackgroundResource(VivoDreamClockTimeLayout.clockDigitDrawables[layout.minute1Digit]);
		ObjectAnimator rotation = ObjectAnimator.ofFloat(layout.minute1View, VivoDreamClockTimeLayout.ROTATION_X, new float[]{90, 0});
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(layout.minute1View, VivoDreamClockTimeLayout.SCALE_X, new float[]{0.8F, 1});
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(layout.minute1View, VivoDreamClockTimeLayout.SCALE_Y, new float[]{0.8F, 1});
		// Stored on the layout, replacing any earlier set, so the layout can reach this one.
		layout.minute1RunningAnimator = new AnimatorSet();
		AnimatorSet set = layout.minute1RunningAnimator;
		set.setDuration(300);
		set = layout.minute1RunningAnimator;
		set.playTogether(rotation, scaleX, scaleY);
		set.start();
	}

	@Override
	public final void onAnimationRepeat(Animator animator) {
	}

	@Override
	public final void onAnimationStart(Animator animator) {
	}
}

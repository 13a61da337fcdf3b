/*
 * Plays the second half of a digit flip on layout.hour1View once the first animation ends. It
 * shows the drawable for hour1Digit, then turns the view from 90 to 0 degrees about X while
 * scaling from 0.8 to full size over 300 ms. Cancel, repeat and start events are ignored.
 */
package com.vivo.launcher.appwidget.clock;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

final class HourTensFlipListener implements Animator.AnimatorListener  {
	
	final VivoDreamClockTimeLayout layout;
	
	HourTensFlipListener(VivoDreamClockTimeLayout layout) {
		this.layout = layout;
	}

	/**
	 * Android calls onAnimationEnd after a cancel too, so the second half runs anyway.
	 */
	@Override
	public final void onAnimationCancel(Animator animator) {
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		// Set before the set starts edge-on at 90 degrees, so the new digit appears as the view
		// turns back; hour1Digit must be a valid clockDigitDrawables index.
		layout.hour1View.setBackgroundResource(VivoDreamClockTimeLayout.clockDigitDrawables[layout.hour1Digit]);
		ObjectAnimator rotation = ObjectAnimator.ofFloat(layout.hour1View, VivoDreamClockTimeLayout.ROTATION_X, new float[]{90, 0});
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(layout.hour1View, VivoDreamClockTimeLayout.SCALE_X, new float[]{0.8F, 1});
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(layout.hour1View, VivoDreamClockTimeLayout.SCALE_Y, new float[]{0.8F, 1});
		// The new set overwrites hour1RunningAnimator, so the layout always holds the latest one.
		layout.hour1RunningAnimator = new AnimatorSet();
		AnimatorSet set = layout.hour1RunningAnimator;
		set.setDuration(300);
		set = layout.hour1RunningAnimator;
		set.playTogether(rotation, scaleX,  scaleY);
		set.start();
	}

	@Override
	public final void onAnimationRepeat(Animator animator) {
	}

	@Override
	public final void onAnimationStart(Animator animator) {
	}
}

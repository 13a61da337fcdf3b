/*
 * Plays the second half of a digit flip on layout.hour2View once the first animation ends. It
 * shows the drawable for hour2Digit, then turns the view from 90 to 0 degrees about X while
 * scaling from 0.8 to full size over 300 ms. Cancel, repeat and start events are ignored.
 */
package com.vivo.launcher.appwidget.clock;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

final class HourOnesFlipListener implements 
	Animator.AnimatorListener {
	
	final VivoDreamClockTimeLayout layout;
	
	HourOnesFlipListener(VivoDreamClockTimeLayout layout) {
		this.layout = layout;
	}

	/**
	 * Android calls onAnimationEnd after a cancel as well, so this second half still runs.
	 */
	@Override
	public final void onAnimationCancel(Animator animator) {
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		// The digit is set before the set starts at 90 degrees, so it comes into view only as the
		// view turns face-on; hour2Digit must index clockDigitDrawables.
		layout.hour2View.setBackgroundResource(VivoDreamClockTimeLayout.clockDigitDrawables[layout.hour2Digit]);
		ObjectAnimator rotation = ObjectAnimator.ofFloat(layout.hour2View, VivoDreamClockTimeLayout.ROTATION_X, new float[]{90, 0});
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(layout.hour2View, VivoDreamClockTimeLayout.SCALE_X, new float[]{0.8F, 1});
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(layout.hour2View, VivoDreamClockTimeLayout.SCALE_Y, new float[]{0.8F, 1});
		// Stored on the layout, replacing any earlier reference, so the layout can reach this set.
		layout.hour2RunningAnimator = new AnimatorSet();
		AnimatorSet set = layout.hour2RunningAnimator;
		set.setDuration(300);
		set = layout.hour2RunningAnimator;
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

/*
 * Plays the second half of a digit flip on layout.minute2View once the first animation ends. It
 * shows the drawable for minute2Digit, then rotates the view about X from 90 to 0 degrees while
 * scaling it from 0.8 to full size over 300 ms. Cancel, repeat and start events are ignored.
 */
package com.vivo.launcher.appwidget.clock;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

final class MinuteOnesFlipListener implements Animator.AnimatorListener {
	
	final VivoDreamClockTimeLayout layout;
	
	MinuteOnesFlipListener(VivoDreamClockTimeLayout layout) {
		this.layout = layout;
	}

	/**
	 * A cancel is still followed by onAnimationEnd in Android, so the flip completes regardless.
	 */
	@Override
	public final void onAnimationCancel(Animator animator) {
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		// Swapped before the set starts at 90 degrees, so the new digit shows only as the view
		// turns face-on; minute2Digit must index clockDigitDrawables.
		layout.minute2View.setBackgroundResource(VivoDreamClockTimeLayout.clockDigitDrawables[layout.minute2Digit]);
		ObjectAnimator rotation = ObjectAnimator.ofFloat(layout.minute2View, VivoDreamClockTimeLayout.ROTATION_X, new float[]{90, 0});
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(layout.minute2View, VivoDreamClockTimeLayout.SCALE_X, new float[]{0.8F, 1});
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(layout.minute2View, VivoDreamClockTimeLayout.SCALE_Y, new float[]{0.8F, 1});
		// Stored on the layout, replacing any earlier set, so it can be reached there.
		layout.minute2RunningAnimator = new AnimatorSet();
		AnimatorSet set = layout.minute2RunningAnimator;
		set.setDuration(300);
		set = layout.minute2RunningAnimator;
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

package com.vivo.launcher.appwidget.dreamweather;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * End of the refresh button's spin: the button takes taps again.
 */
final class RefreshAnimationListener extends AnimatorListenerAdapter {
	private final VivoDreamWeatherLayout layout;

	RefreshAnimationListener(VivoDreamWeatherLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		VivoDreamWeatherLayout.finishRefresh(layout);
	}
}

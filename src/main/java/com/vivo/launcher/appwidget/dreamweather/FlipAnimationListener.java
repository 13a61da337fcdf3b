package com.vivo.launcher.appwidget.dreamweather;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * End of the cross-fade: the front labels take the new weather and show again.
 */
final class FlipAnimationListener extends AnimatorListenerAdapter {
	private final VivoDreamWeatherLayout layout;
	private final WeatherData weather;

	FlipAnimationListener(VivoDreamWeatherLayout layout, WeatherData weather) {
		this.layout = layout;
		this.weather = weather;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		VivoDreamWeatherLayout.showFrontWeather(layout, weather);
		layout.labelFront.setAlpha(1f);
		VivoDreamWeatherLayout.finishAnimation(layout);
	}
}

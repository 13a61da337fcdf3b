package com.vivo.launcher.appwidget.dreamweather;

/**
 * Receives the weather that WeatherLoader fetched, on the main thread.
 */
interface WeatherListener {
	void showWeather(WeatherData weather);
}

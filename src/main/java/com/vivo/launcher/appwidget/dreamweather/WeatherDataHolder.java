package com.vivo.launcher.appwidget.dreamweather;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The date line under the weather, taken again on each update.
 */
final class WeatherDataHolder {
	private final SimpleDateFormat format = new SimpleDateFormat("M/d EEE");
	private String date = "";

	void update() {
		date = format.format(new Date());
	}

	String getDate() {
		return date;
	}
}

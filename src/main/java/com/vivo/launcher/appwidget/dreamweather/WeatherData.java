package com.vivo.launcher.appwidget.dreamweather;

/**
 * One city's weather as the widget shows it. Temperatures are decimal integers as text, or "N"
 * when missing; so is the wind.
 */
final class WeatherData {
	private final String cityName;
	private final String condition;
	private final String lowTemp;
	private final String highTemp;
	private final String currentTemp;
	private final String wind;

	WeatherData(String cityName, String condition, String lowTemp, String highTemp,
			String currentTemp, String wind) {
		this.cityName = cityName;
		this.condition = condition;
		this.lowTemp = lowTemp;
		this.highTemp = highTemp;
		this.currentTemp = currentTemp;
		this.wind = wind;
	}

	/**
	 * A state without weather (no network, no city, no data): its text stands in the city's place.
	 */
	static WeatherData empty(String stateText) {
		return new WeatherData(stateText, "", "N", "N", "N", "N");
	}

	/**
	 * Index into VivoDreamWeatherLayout.weatherIcons: 0 thunder, 1 rain, 2 snow, 3 cloudy, 4 sun.
	 */
	int getIconIndex() {
		String name = condition.toLowerCase();
		if (name.contains("thunder")) {
			return 0;
		} else if (name.contains("rain") || name.contains("shower")) {
			return 1;
		} else if (name.contains("snow")) {
			return 2;
		} else if (name.contains("cloud") || name.contains("overcast") || name.length() == 0) {
			return 3;
		}
		return 4;
	}

	String getCityName() {
		return cityName;
	}

	String getCondition() {
		return condition;
	}

	String getLowTemp() {
		return lowTemp;
	}

	String getHighTemp() {
		return highTemp;
	}

	String getCurrentTemp() {
		return currentTemp;
	}

	String getWind() {
		return wind;
	}
}

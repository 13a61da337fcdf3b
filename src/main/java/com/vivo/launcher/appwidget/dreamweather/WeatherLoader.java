package com.vivo.launcher.appwidget.dreamweather;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Fetches the forecast of the phone's city (the city of its time zone) from the weather server
 * over HTTP, off the main thread, and hands it to the listener on the main thread. Without a
 * network, a city or an answer the listener gets the matching state text in the city's place.
 */
final class WeatherLoader {
	static final String FORECAST_URL = "http://weather.example/forecast";
	private static final String WEATHER_APP = "com.vivo.weather/com.vivo.weather.WeatherMain";

	private final Context context;
	private final WeatherListener listener;
	private final String noNetworkText;
	private final String noCityText;
	private final String noDataText;
	private Handler handler;
	private String city;
	/** Counts loads; an answer of an older load or one after release is dropped. */
	private int generation;

	WeatherLoader(Context context, WeatherListener listener, String noNetworkText,
			String noCityText, String noDataText) {
		this.context = context;
		this.listener = listener;
		this.noNetworkText = noNetworkText;
		this.noCityText = noCityText;
		this.noDataText = noDataText;
	}

	/**
	 * The city is the last part of the time zone id, "Asia/Shanghai" gives "Shanghai"; a zone
	 * without one (UTC) gives none.
	 */
	void init() {
		handler = new Handler(Looper.getMainLooper());
		String zone = TimeZone.getDefault().getID();
		int slash = zone.lastIndexOf('/');
		city = slash < 0 ? null : zone.substring(slash + 1);
	}

	void load() {
		final int current = ++generation;
		final String forCity = city;
		new Thread("WeatherLoader") {
			@Override
			public void run() {
				final WeatherData weather = fetch(forCity);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (current == generation) {
							listener.showWeather(weather);
						}
					}
				});
			}
		}.start();
	}

	void refresh() {
		load();
	}

	void release() {
		generation++;
	}

	void openWeather() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(ComponentName.unflattenFromString(WEATHER_APP));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w("WeatherLoader", "no weather app", e);
		}
	}

	private WeatherData fetch(String forCity) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return WeatherData.empty(noNetworkText);
		}
		if (forCity == null) {
			return WeatherData.empty(noCityText);
		}
		HttpURLConnection connection = null;
		try {
			URL url = new URL(FORECAST_URL + "?city=" + URLEncoder.encode(forCity, "UTF-8")
					+ "&hour=" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				return WeatherData.empty(noCityText);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			return new WeatherData(json.getString("city"), json.getString("condition"),
					json.optString("low", "N"), json.optString("high", "N"),
					json.optString("temp", "N"), json.optString("wind", "N"));
		} catch (java.io.IOException e) {
			Log.w("WeatherLoader", "weather server not reached", e);
			return WeatherData.empty(noNetworkText);
		} catch (Exception e) {
			Log.w("WeatherLoader", "weather answer unreadable", e);
			return WeatherData.empty(noDataText);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}

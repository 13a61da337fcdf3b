/*
 * A weather widget layout that shows weather data on two stacked label sets, back and front, and
 * cross-fades between them. onFinishInflate finds the child views and routes clicks of every
 * direct child to onClick. onAttachedToWindow builds, initializes and loads a WeatherLoader
 * constructed with this layout, and onDetachedFromWindow releases it. showWeather fills the back
 * set and fades it in while the front fades out, passing the weather to a FlipAnimationListener.
 * The refreshing and animating flags gate refreshes from the button and from flings; they are set
 * here and cleared only through the static finishRefresh and finishAnimation.
 */
package com.vivo.launcher.appwidget.dreamweather;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vivo.launcher.R;

import java.util.HashMap;

public class VivoDreamWeatherLayout extends FrameLayout implements
		View.OnClickListener, WeatherListener {
	/**
	 * Indexed by WeatherData.getIconIndex(), so that index must be 0 to 4.
	 */
	static final int[] weatherIcons = { R.drawable.weather_thunder,
			R.drawable.weather_rain, R.drawable.weather_snow,
			R.drawable.weather_cloudy, R.drawable.weather_sun };

	/**
	 * numberImages[d] is the image for digit d; showNumber indexes it with single digits.
	 */
	private static final int[] numberImages = { R.drawable.number_0,
			R.drawable.number_1, R.drawable.number_2, R.drawable.number_3,
			R.drawable.number_4, R.drawable.number_5, R.drawable.number_6,
			R.drawable.number_7, R.drawable.number_8, R.drawable.number_9 };

	/**
	 * Pairs onAttachedToWindow with onDetachedFromWindow so the loader is created once per attach
	 * and released once per detach.
	 */
	private boolean initialized;
	private String noNetworkText;
	/**
	 * Package-visible so the static showFrontWeather can compare city names against it. It is set
	 * in onAttachedToWindow, so it is null before the first attach.
	 */
	String noCityText;
	private String noDataText;

	private Context context;

	WeatherLoader weatherLoader;

	private ImageButton refreshButton;

	FrameLayout labelFront;
	TextView cityFront;
	TextView weatherFront;
	TextView tempLowHighFront;
	TextView windFront;
	TextView degreeSignFront;
	TextView degreeLeftFront;
	TextView degreeRightFront;
	TextView degreeFront;
	TextView weatherIconFront;
	TextView dateFront;

	private FrameLayout labelBack;
	private TextView cityBack;
	private TextView weatherBack;
	private TextView tempLowHighBack;
	private TextView windBack;
	private TextView degreeSignBack;
	private TextView degreeLeftBack;
	private TextView degreeRightBack;
	private TextView degreeBack;
	private TextView weatherIconBack;
	private TextView dateBack;

	WeatherDataHolder dataHolder;
	/**
	 * Horizontal shift in pixels for the temperature views when the city name is short; 48 at
	 * density 1.5.
	 */
	int digitSpacing = 75;
	boolean refreshing;
	boolean animating;
	/**
	 * Maps a full condition name to its short form; names not in the map are shown unchanged.
	 */
	HashMap conditionNames = new HashMap();

	private GestureDetector gestureDetector;

	public VivoDreamWeatherLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		dataHolder = new WeatherDataHolder();
		String[] fullNames = this.getResources().getStringArray(
				R.array.weather_condition);
		String[] shortNames = this.getResources().getStringArray(
				R.array.weather_condition_short);
		// The two arrays are parallel; weather_condition_short must have at least as many entries
		// as weather_condition.
		for (int i = 0; i < fullNames.length; ++i) {
			conditionNames.put(fullNames[i], shortNames[i]);
		}

		float density = this.context.getResources().getDisplayMetrics().density;
		if (density == 1.5) {
			digitSpacing = 48;
		}

		gestureDetector = new GestureDetector(this.context,
				new WeatherGestureHandler());
	}

	/**
	 * Turns a fling into a refresh unless a cross-fade is running. Unlike the refresh button, it
	 * ignores refreshing and starts no spin. Returning true even while animating makes
	 * dispatchTouchEvent cancel the event for children.
	 */
	private class WeatherGestureHandler extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// Either event can be null here; such flings are ignored.
			if (e1 == null || e2 == null) {
				return false;
			}
			if (!animating) {
				weatherLoader.refresh();
			}
			return true;
		}
	}

	/**
	 * Shows the absolute temperature as two digit images, plus the number_f image for negatives.
	 * It uses the front views when mode is 2 and the back views for any other mode. Example: 23
	 * gives left 2, right 3 and an empty sign; -7 gives number_f on the left, an empty sign and 7
	 * on the right; -15 gives number_f in the sign, 1 on the left and 5 on the right.
	 */
	final void showNumber(int temperature, int mode) {
		boolean negative = false;
		TextView degreeSign = degreeSignBack;
		TextView degreeLeft = degreeLeftBack;
		TextView degreeRight = degreeRightBack;

		if (temperature < 0) {
			negative = true;
			temperature = -temperature;
		}

		// For 37, tPart is 3 and oPart is 7.
		int tPart = temperature / 10;
		int oPart = temperature - tPart * 10;

		if (mode == 2) {
			degreeSign = degreeSignFront;
			degreeLeft = degreeLeftFront;
			degreeRight = degreeRightFront;
		}
		if (!negative) {
			if (tPart == 0) {
				degreeLeft.setBackgroundResource(R.drawable.empty);
			} else {
				// From 100 upward tPart is 10 or more, so the left view keeps whatever image it
				// had.
				if (tPart < numberImages.length) {
					degreeLeft.setBackgroundResource(numberImages[tPart]);
				}
			}

			degreeSign.setBackgroundResource(R.drawable.empty);
			degreeRight.setBackgroundResource(numberImages[oPart]);
		} else {
			if (tPart == 0) {
				degreeLeft.setBackgroundResource(R.drawable.number_f);
				degreeSign.setBackgroundResource(R.drawable.empty);
			} else {
				if (tPart < numberImages.length) {
					degreeSign.setBackgroundResource(R.drawable.number_f);
					degreeLeft.setBackgroundResource(numberImages[tPart]);
				}
			}
			degreeRight.setBackgroundResource(numberImages[oPart]);
		}
	}

	// Shows the given weather on the front label views.
	static void showFrontWeather(VivoDreamWeatherLayout layout,
			WeatherData weather) {
		// Being static and package-visible, it can be called from other classes of this package
		// with the layout as argument. It applies the same rules as showWeather to the front set,
		// without any animation.
		layout.weatherIconFront.setBackgroundResource(
				weatherIcons[weather.getIconIndex()]);

		// The string "N" marks a missing value. A missing low temperature blanks the range;
		// otherwise it reads like 3~12 with a degree sign.
		if ("N".equals(weather.getLowTemp())) {
			layout.tempLowHighFront.setText("");
		} else {
			layout.tempLowHighFront.setText(new StringBuilder(
					String.valueOf(weather.getLowTemp()))
					.append("~").append(weather.getHighTemp()).append("\u00B0")
					.toString());
		}
		String fullName = weather.getCondition();
		String shortName = (String) layout.conditionNames.get(fullName);
		if (shortName == null) {
			shortName = fullName;
		}
		layout.weatherFront.setText(shortName);

		String temperatureString = weather.getCurrentTemp();
		// A null or "N" current temperature clears all four temperature views; anything else must
		// parse as an int, or Integer.parseInt throws NumberFormatException.
		if (temperatureString != null
				&& !"N".equals(temperatureString)) {
			layout.degreeFront.setBackgroundResource(R.drawable.number_d);
			layout.showNumber(Integer.parseInt(temperatureString), 2);
		} else {
			layout.degreeSignFront.setBackgroundResource(R.drawable.empty);
			layout.degreeLeftFront.setBackgroundResource(R.drawable.empty);
			layout.degreeRightFront.setBackgroundResource(R.drawable.empty);
			layout.degreeFront.setBackgroundResource(R.drawable.empty);
		}

		// Missing wind shows the no_wind string; otherwise a fixed suffix is appended to the wind
		// text.
		if ("N".equals(weather.getWind())) {
			layout.windFront.setText(R.string.no_wind);
		} else {
			layout.windFront.setText(new StringBuilder(
					String.valueOf(weather.getWind())).append("风")
					.toString());
		}

		String cityName = weather.getCityName();
		// cityName must be non-null. Shorter names shift the temperature views right. Five or more
		// characters, or the no-city text, give 0. Three or four give digitSpacing / 3 * 2, which
		// is 50 for 75 and 32 for 48. Fewer than three give the full digitSpacing.
		if (layout.noCityText.equals(cityName) || cityName.length() >= 5) {
			layout.degreeSignFront.setTranslationX(0);
			layout.degreeLeftFront.setTranslationX(0);
			layout.degreeRightFront.setTranslationX(0);
			layout.degreeFront.setTranslationX(0);
		} else if (cityName.length() >= 3) {
			layout.degreeSignFront.setTranslationX(layout.digitSpacing / 3 * 2);
			layout.degreeLeftFront.setTranslationX(layout.digitSpacing / 3 * 2);
			layout.degreeRightFront.setTranslationX(layout.digitSpacing / 3 * 2);
			layout.degreeFront.setTranslationX(layout.digitSpacing / 3 * 2);
		} else {
			layout.degreeSignFront.setTranslationX(layout.digitSpacing);
			layout.degreeLeftFront.setTranslationX(layout.digitSpacing);
			layout.degreeRightFront.setTranslationX(layout.digitSpacing);
			layout.degreeFront.setTranslationX(layout.digitSpacing);
		}
		layout.cityFront.setText(cityName);
		layout.dataHolder.update();
		layout.dateFront.setText(layout.dataHolder.getDate());
	}

	static void finishRefresh(VivoDreamWeatherLayout layout) {
		// Clearing refreshing lets the refresh button start another refresh.
		layout.refreshing = false;
	}

	static void finishAnimation(VivoDreamWeatherLayout layout) {
		// Clearing animating re-enables both the refresh button and fling refreshes.
		layout.animating = false;
	}

	@Override
	public final void showWeather(WeatherData weather) {
		// Set before anything else, so flings and button refreshes are ignored until
		// finishAnimation runs.
		animating = true;

		// Fills the back set by the same rules as showFrontWeather, then cross-fades.
		weatherIconBack.setBackgroundResource(
				weatherIcons[weather.getIconIndex()]);

		if ("N".equals(weather.getLowTemp())) {
			tempLowHighBack.setText("");
		} else {
			tempLowHighBack.setText(new StringBuilder(
					String.valueOf(weather.getLowTemp()))
					.append("~").append(weather.getHighTemp()).append("\u00B0")
					.toString());
		}
		String fullName = weather.getCondition();
		String shortName = (String) conditionNames.get(fullName);
		if (shortName == null) {
			shortName = fullName;
		}
		weatherBack.setText(shortName);

		String temperatureString = weather.getCurrentTemp();
		if (temperatureString != null
				&& !"N".equals(temperatureString)) {
			degreeBack.setBackgroundResource(R.drawable.number_d);
			showNumber(Integer.parseInt(temperatureString), 1);
		} else {
			degreeSignBack.setBackgroundResource(R.drawable.empty);
			degreeLeftBack.setBackgroundResource(R.drawable.empty);
			degreeRightBack.setBackgroundResource(R.drawable.empty);
			degreeBack.setBackgroundResource(R.drawable.empty);
		}

		if ("N".equals(weather.getWind())) {
			windBack.setText(R.string.no_wind);
		} else {
			windBack.setText(new StringBuilder(
					String.valueOf(weather.getWind())).append("风")
					.toString());
		}

		String cityName = weather.getCityName();
		if (noCityText.equals(cityName) || cityName.length() >= 5) {
			degreeSignBack.setTranslationX(0);
			degreeLeftBack.setTranslationX(0);
			degreeRightBack.setTranslationX(0);
			degreeBack.setTranslationX(0);
		} else if (cityName.length() >= 3) {
			degreeSignBack.setTranslationX(digitSpacing / 3 * 2);
			degreeLeftBack.setTranslationX(digitSpacing / 3 * 2);
			degreeRightBack.setTranslationX(digitSpacing / 3 * 2);
			degreeBack.setTranslationX(digitSpacing / 3 * 2);
		} else {
			degreeSignBack.setTranslationX(digitSpacing);
			degreeLeftBack.setTranslationX(digitSpacing);
			degreeRightBack.setTranslationX(digitSpacing);
			degreeBack.setTranslationX(digitSpacing);
		}
		cityBack.setText(cityName);
		dataHolder.update();
		dateBack.setText(dataHolder.getDate());

		// Both fades last 600 ms and start together: the back set fades in while the front fades
		// out, and only the front fade's listener gets the weather.
		ObjectAnimator fade = ObjectAnimator.ofFloat(labelBack, ALPHA, 0f, 1f);
		fade.setDuration(600);
		fade.start();

		fade = ObjectAnimator.ofFloat(labelFront, ALPHA, 1f, 0f);
		fade.setDuration(600);
		fade.addListener(new FlipAnimationListener(this, weather));
		fade.start();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// When the detector reports a handled gesture, which with this handler is a fling,
		// children receive ACTION_CANCEL instead of the original action. This way the same touch
		// does not also fire a click.
		if (gestureDetector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only the first attach since the last detach creates a loader, and init runs before load.
		if (!initialized) {
			Resources res = this.getResources();
			noNetworkText = res.getString(R.string.no_network);
			noCityText = res.getString(R.string.no_city);
			noDataText = res.getString(R.string.no_data);

			weatherLoader = new WeatherLoader(this.context, this,
					noNetworkText, noCityText, noDataText);
			weatherLoader.init();
			weatherLoader.load();
			initialized = true;
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.refresh) {
			// Ignored while a refresh spin or a cross-fade is running.
			if (!refreshing && !animating) {
			    weatherLoader.refresh();
				// refreshing is checked again after refresh() returns. Only while it is still
				// false is it set and the one-second, two-turn spin started, with a listener given
				// this layout.
				if (!refreshing) {
					refreshing = true;
					ObjectAnimator rotate = ObjectAnimator.ofFloat(
							refreshButton, ROTATION, 0f, 720f);
					rotate.setDuration(1000);
					rotate.addListener(new RefreshAnimationListener(this));
					rotate.start();
				}
			}
		} else if (view.getId() == this.getId()) {
			weatherLoader.openWeather();
		} else {
			for (int i = 0, count = this.getChildCount(); i < count - 1; ++i) {
				if (view.getId() == this.getChildAt(i).getId()) {
					weatherLoader.openWeather();
					return;
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releases the loader and clears initialized so the next attach builds a new loader.
		if (initialized) {
			weatherLoader.release();
			initialized = false;
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		labelBack = (FrameLayout) findViewById(R.id.label_back);
		cityBack = (TextView) findViewById(R.id.city_back);
		weatherBack = (TextView) findViewById(R.id.weather_back);
		tempLowHighBack = (TextView) findViewById(R.id.temp_low_high_back);
		windBack = (TextView) findViewById(R.id.wind_back);
		degreeSignBack = (TextView) findViewById(R.id.degree_sign_back);
		degreeLeftBack = (TextView) findViewById(R.id.degree_left_back);
		degreeRightBack = (TextView) findViewById(R.id.degree_right_back);
		degreeBack = (TextView) findViewById(R.id.degree_back);
		weatherIconBack = (TextView) findViewById(R.id.weather_icon_back);
		dateBack = (TextView) findViewById(R.id.date_back);

		labelFront = (FrameLayout) findViewById(R.id.label_front);
		cityFront = (TextView) findViewById(R.id.city_front);
		weatherFront = (TextView) findViewById(R.id.weather_front);
		tempLowHighFront = (TextView) findViewById(R.id.temp_low_high_front);
		windFront = (TextView) findViewById(R.id.wind_front);
		degreeSignFront = (TextView) findViewById(R.id.degree_sign_front);
		degreeLeftFront = (TextView) findViewById(R.id.degree_left_front);
		degreeRightFront = (TextView) findViewById(R.id.degree_right_front);
		degreeFront = (TextView) findViewById(R.id.degree_front);
		weatherIconFront = (TextView) findViewById(R.id.weather_icon_front);
		dateFront = (TextView) findViewById(R.id.date_front);

		refreshButton = (ImageButton) findViewById(R.id.refresh);
		// Every direct child, the refresh button included, reports clicks to onClick.
		for (int i = 0, count = this.getChildCount(); i < count; ++i) {
			this.getChildAt(i).setOnClickListener(this);
		}
	}
}

/*
 * Digital clock that shows hour digits, a dot and minute digits in five ImageViews from the
 * inflated layout, with an AM/PM label handled by AmPmViewHelper. onFinishInflate must run first:
 * it finds the views, sets the dot image, creates the helper and the Calendar, and reads the
 * 12/24-hour setting. While attached, DigitalTimeReceiver and DigitalTimeObserver are registered
 * for time broadcasts and system settings changes, and updateTime redraws the digits. Digits are
 * set as image resources, and a failure to set one is logged and skipped.
 */
package com.vivo.launcher.lockscreen.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vivo.launcher.R;

import java.util.Calendar;

public class DigitalClockBaseView
	extends LinearLayout
{
	Calendar calendar;// 时间显示Calendar
	private AmPmViewHelper fontHelper;
	private String format;
	private ImageView hourTensView;
	private ImageView hourOnesView;
	private ImageView dotView;
	private ImageView minuteTensView;
	private ImageView minuteOnesView;
	private BroadcastReceiver receiver;
	private ContentObserver observer;
	private int[] digitDrawableIds = {R.drawable.bbk_lock_screen_time_0,//小时十位或分钟十位0图片
		R.drawable.bbk_lock_screen_time_1,//小时十位或分钟十位1图片
		R.drawable.bbk_lock_screen_time_2,//小时十位或分钟十位2图片
		R.drawable.bbk_lock_screen_time_3, //小时十位或分钟十位3图片
		R.drawable.bbk_lock_screen_time_4, //小时十位或分钟十位4图片
		R.drawable.bbk_lock_screen_time_5, //小时十位或分钟十位5图片
		R.drawable.bbk_lock_screen_time_6, //小时十位或分钟十位6图片
		R.drawable.bbk_lock_screen_time_7, //小时十位或分钟十位7图片
		R.drawable.bbk_lock_screen_time_8, //小时十位或分钟十位8图片
		R.drawable.bbk_lock_screen_time_9  //小时十位或分钟十位9图片
	};

	final Handler handler = new Handler();

	public DigitalClockBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final void updateFormat() {
		format = DateFormat.is24HourFormat(getContext()) ? "kk:mm" : "h:mm";
		// Shows the AM/PM helper only when the 12-hour pattern is chosen.
		fontHelper.setVisible(format.equals("h:mm"));
	}

	/**
	 * Needs calendar, fontHelper and all five views, so it must not run before onFinishInflate.
	 */
	public void updateTime() {
		calendar.setTimeInMillis(System.currentTimeMillis());

		if (DateFormat.is24HourFormat(getContext()))  {// 24小时制
			int hotour = calendar.get(Calendar.HOUR_OF_DAY);// 获取小时
			// Example: hour 14 gives tens 1 and ones 4; hour 7 gives tens 0, so the tens view is
			// hidden but still gets the 0 image.
			final int tensPlace = hotour / 10;
			if (tensPlace == 0) {
				hourTensView.setVisibility(View.GONE);
			} else {
				hourTensView.setVisibility(View.VISIBLE);
			}
			
			// 设置图片资源
			try {
				// An exception while setting the hour images is only logged, and the minutes are
				// still updated.
				hourTensView.setImageResource(digitDrawableIds[tensPlace]);
				hourOnesView.setImageResource(digitDrawableIds[hotour % 10]);
			} catch (Exception e) {
				Log.d("DigitalClockBaseView", "time update skin failed!");
			}

		} else {// 12小时制
			// HOUR runs 0 to 11; 0, at midnight or noon, is shown as 12.
			int hour = calendar.get(Calendar.HOUR);// 获取小时
			if (hour == 0) {
				hour = 12;
			}
			// Tens is 1 only for 10, 11 and 12.
			final int tensPlace = hour / 10;

			if (tensPlace == 0) {
				hourTensView.setVisibility(View.GONE);
			} else {
				hourTensView.setVisibility(View.VISIBLE);
			}
			
			// 设置图片资源
			try {
				hourTensView.setImageResource(digitDrawableIds[tensPlace]);
				hourOnesView.setImageResource(digitDrawableIds[hour % 10]);
			} catch (Exception e) {
				Log.d("DigitalClockBaseView", "time update skin failed!");
			}
		}

		// 设置分钟资源
		final int minutes = calendar.get(Calendar.MINUTE);
		try {
			// Minutes 0 to 59 give tens 0 to 5, such as 0 and 7 for seven past.
			minuteTensView.setImageResource(digitDrawableIds[minutes / 10]);
			minuteOnesView.setImageResource(digitDrawableIds[minutes % 10]);
		} catch (Exception e) {
			Log.d("DigitalClockBaseView", "time update skin failed!");
		}
		
		// 判断上下午
		fontHelper.setAmPmText(calendar.get(Calendar.AM_PM) == 0);
	}

	
	// 注册接收器并更新时间
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// 注册时间改变监听器
		if (receiver == null) {
			// Registered only when none exists, so repeated attaches without a detach do not
			// register twice.
			receiver = new DigitalTimeReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			getContext().registerReceiver(receiver, filter);
		}
		
		/*
		* 注册时间格式改变监听器
		*/
		if (observer == null) {
			observer = new DigitalTimeObserver(this);
			// Watches every system setting and its descendants, so a 12/24-hour change reaches the
			// observer.
			getContext().getContentResolver().registerContentObserver(
					Settings.System.CONTENT_URI, true, observer);
		}

		// Shows the current time right away instead of waiting for the next tick.
		updateTime();
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 反注册时间改变监听器
		if (receiver != null) {
			getContext().unregisterReceiver(receiver);
		}

		// 反注册时间格式改变监听器
		if (observer != null) {
			getContext().getContentResolver().unregisterContentObserver(
					observer);
		}

		// Cleared so a later attach registers new listeners.
		observer = null;
		receiver = null;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		// 时间显示控件
		hourTensView = ((ImageView) findViewById(R.id.timeDisplay1));// 小时10位
		hourOnesView = ((ImageView) findViewById(R.id.timeDisplay2));// 小时个位
		dotView = ((ImageView) findViewById(R.id.timeDisplay3));// 点
		minuteTensView = ((ImageView) findViewById(R.id.timeDisplay4));// 分钟10位
		minuteOnesView = ((ImageView) findViewById(R.id.timeDisplay5));// 分钟个位
		// 设置图片资源
		try {
			// The dot never changes, so it is set once here and not in updateTime.
			dotView.setImageResource(R.drawable.bbk_lock_screen_time_dot);
		} catch (Exception e) {
			Log.d("DigitalClockBaseView", "time update skin failed!");
		}
		fontHelper = new AmPmViewHelper(this, Typeface.createFromFile("/system/fonts/DroidSans-Bold.ttf"));

		calendar = Calendar.getInstance();
		// Must follow creating fontHelper, which updateFormat uses.
		updateFormat();
	}
}

/*
 * Digital clock built from five text views whose backgrounds are digit images, plus an AM/PM text
 * view driven by AmPmTextHelper. initViews builds the children, reads the 12/24-hour setting and
 * loads ten digit drawables and one dot drawable. updateTime reads the current time and gives each
 * digit view its background from those drawables. While attached, the view registers
 * CustomTimeReceiver for time ticks and time and time zone changes, and CustomTimeObserver on
 * system settings; both are unregistered on detach. setSkinBitmaps swaps in eleven bitmaps and
 * redraws.
 */
package com.vivo.launcher.lockscreen.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.launcher.R;
import com.vivo.launcher.lockscreen.BackgroundHelper;

import java.util.Calendar;

public class CustomTimeView
	extends LinearLayout
{
	Calendar calendar;// 时间显示Calendar
	private AmPmTextHelper fontHelper;
	private String format;
	private TextView hourTensView;
	private TextView hourOnesView;
	private TextView dotView;
	private TextView minuteTensView;
	private TextView minuteOnesView;
	private TextView amPmView;
	private BroadcastReceiver receiver;
	private ContentObserver observer;
	/**
	 * The index equals the digit shown, so digitDrawables[d] draws d; the dot has its own id.
	 */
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
	private int dotDrawableId = R.drawable.bbk_lock_screen_time_dot;//时间点图片
	private int attachCount = 0;
	final Handler handler = new Handler();
	/**
	 * Same length as the id array, filled in initViews and replaced by setSkinBitmaps.
	 */
	private Drawable[] digitDrawables = new Drawable[this.digitDrawableIds.length];
	private Drawable dotDrawable = null;
	private Context context;
	
	public CustomTimeView(Context context)
	{
		this(context, null);
	}
	
	public CustomTimeView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	// 1.add view
	// 2.init view attributes
	// 3.set anmpm style and position
	// 4.init Calendar object and read user set time format
	// 5.load digit drawables
	private void initViews()
	{
		hourTensView = new TextView(this.context);
		hourOnesView = new TextView(this.context);
		dotView = new TextView(this.context);
		minuteTensView = new TextView(this.context);
		minuteOnesView = new TextView(this.context);
		amPmView = new TextView(this.context);
		amPmView.setTextColor(Color.WHITE);
		amPmView.setShadowLayer(1.0f, 1.0f, 1.0f, Color.parseColor("#77000000"));
		addView(hourTensView);
		addView(hourOnesView);
		addView(dotView);
		addView(minuteTensView);
		addView(minuteOnesView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		params.bottomMargin = 0;
		addView(amPmView, params);
		// The AM/PM helper gets a typeface loaded from a fixed system font file path.
		fontHelper = new AmPmTextHelper(this, Typeface.createFromFile("/system/fonts/DroidSans-Bold.ttf"));
		calendar = Calendar.getInstance();
		// Must come after fontHelper is set, because updateFormat calls it.
		updateFormat();
		
		for (int i = 0; i < this.digitDrawableIds.length; i++)
		{
			this.digitDrawables[i] = getResources().getDrawable(this.digitDrawableIds[i]);
		}
		
		this.dotDrawable = getResources().getDrawable(this.dotDrawableId);
	}
	
	/**
	 * Chooses the pattern from the system 12/24-hour setting and shows the AM/PM label only in
	 * 12-hour mode.
	 */
	final void updateFormat()
	{
		format = DateFormat.is24HourFormat(getContext()) ? "kk:mm" : "h:mm";
		fontHelper.setVisible(format.equals("h:mm"));
	}
	
	public final void updateTime()
	{
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		// The setting is read again here rather than taken from format, so a change shows even
		// before updateFormat runs again.
		if (DateFormat.is24HourFormat(getContext()))
		{
			int hotour = calendar.get(Calendar.HOUR_OF_DAY);
			// Example: hour 9 gives tens 0, so the tens view is hidden; hour 21 gives tens 2 and
			// ones 1.
			final int tensPlace = hotour / 10;
			if (tensPlace == 0)
			{
				hourTensView.setVisibility(View.GONE);
			}
			else
			{
				hourTensView.setVisibility(View.VISIBLE);
			}
			// The tens view gets a background even while hidden, such as digit 0 at 09.
			BackgroundHelper.setBackground(hourTensView, digitDrawables[tensPlace]);
			BackgroundHelper.setBackground(hourOnesView, digitDrawables[hotour % 10]);
		}
		else
		{
			// Calendar.HOUR runs 0 to 11, so midnight and noon read 0 and are shown as 12, which
			// is tens 1 and ones 2.
			int hour = calendar.get(Calendar.HOUR);
			if (hour == 0)
			{
				hour = 12;
			}
			// In 12-hour mode the tens place is 0 or 1, so only 10, 11 and 12 show it.
			final int tensPlace = hour / 10;
			if (tensPlace == 0)
			{
				hourTensView.setVisibility(View.GONE);
			}
			else
			{
				hourTensView.setVisibility(View.VISIBLE);
			}
			
			BackgroundHelper.setBackground(hourTensView, this.digitDrawables[tensPlace]);
			BackgroundHelper.setBackground(hourOnesView, this.digitDrawables[hour % 10]);
		}
		
		final int minutes = calendar.get(Calendar.MINUTE);
		// Minutes 0 to 59 give tens 0 to 5; the minute tens view is never hidden, so 07 shows 0
		// then 7.
		BackgroundHelper.setBackground(minuteTensView, this.digitDrawables[minutes / 10]);
		BackgroundHelper.setBackground(minuteOnesView, this.digitDrawables[minutes % 10]);
		
		BackgroundHelper.setBackground(dotView, this.dotDrawable);
		// Passes true when the time is before noon.
		fontHelper.setAmPmText(calendar.get(Calendar.AM_PM) == Calendar.AM);
	}
	
	public final void setSkinBitmaps(Bitmap[] bitmaps)
	{
		// Expects exactly eleven bitmaps: the digits 0 to 9 in order, then the dot. Null or any
		// other length is ignored and the current images stay.
		if ((bitmaps == null) || (bitmaps.length != this.digitDrawableIds.length + 1))
		{
			return;
		}
		for (int i = 0; i < this.digitDrawableIds.length; i++)
		{
			this.digitDrawables[i] = new BitmapDrawable(bitmaps[i]);
		}
		
		this.dotDrawable = new BitmapDrawable(bitmaps[this.digitDrawableIds.length]);
		updateTime();
	}
	
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		attachCount += 1;
		
		// The null checks stop a second attach without a detach from registering the receiver
		// twice.
		if (receiver == null)
		{
			receiver = new CustomTimeReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			getContext().registerReceiver(receiver, filter);
		}
		if (observer == null)
		{
			observer = new CustomTimeObserver(this);
			// Observes every system setting, including descendant URIs, not only the time format.
			getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, observer);
		}
		// Draws the current time at once instead of waiting for the next minute tick.
		updateTime();
	}
	
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		attachCount -= 1;
		
		if (receiver != null)
		{
			getContext().unregisterReceiver(receiver);
		}
		if (observer != null)
		{
			getContext().getContentResolver().unregisterContentObserver(observer);
		}
		// Cleared so the next attach registers fresh listeners.
		observer = null;
		receiver = null;
	}
	
	protected void onFinishInflate()
	{
		super.onFinishInflate();
	}
}

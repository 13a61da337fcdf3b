/*
 * Horizontal row of two white text views showing today's date and weekday. Each is formatted once,
 * in the constructor, with a pattern taken from string resources. Nothing here refreshes the text,
 * so it keeps the date on which the view was built.
 */
package com.vivo.launcher.lockscreen.views;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.launcher.R;

import java.util.Date;

public class CustomDateView
		extends LinearLayout
{
	private TextView dateView;// 日期显示View
	private TextView dayView;// 星期显示View
	/**
	 * Holds 15 until initViews replaces it with the density-scaled pixel value.
	 */
	private int spacing;//间隔
	private String datePattern;
	private String dayPattern;
	private Context context;
	
	public CustomDateView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.spacing = 15;
		this.context = context;
		initViews();
	}
	
	private void initViews()
	{
		dateView = new TextView(this.context);
		dateView.setTextColor(Color.WHITE);
		dayView = new TextView(this.context);
		dayView.setTextColor(Color.WHITE);
		addView(dateView);
		addView(dayView);
		
		// 设置子View横向间隔
		android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) dayView.getLayoutParams();
		// Falls back to wrap-content params if the weekday view has none.
		if (params == null)
		{
			params = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// The margin takes the value of 15 scaled by the screen density, because spacing is
		// multiplied first.
		this.spacing = (int) (this.spacing * this.context.getResources().getDisplayMetrics().density);
		params.leftMargin = this.spacing;
		dayView.setLayoutParams(params);
		
		datePattern = context.getString(R.string.date_string);
		dayPattern = context.getString(R.string.day_string);
		// Both texts come from DateFormat.format on the current time, so the resource patterns use
		// its pattern letters.
		dateView.setText(DateFormat.format(datePattern, new Date()));
		dayView.setText(DateFormat.format(dayPattern, new Date()));
	}
}

/*
 * Frame layout that, once inflated, asks ViewFactory for the lock screen content view and adds it
 * as a child. It hands that view out through getView and passes bind calls on to it when it
 * implements ItemCallback.
 */
package com.vivo.launcher.lockscreen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.launcher.lockscreen.common.ViewFactory;
import com.vivo.launcher.lockscreen.views.callback.IntListener;
import com.vivo.launcher.lockscreen.views.callback.ItemCallback;
import com.vivo.launcher.lockscreen.views.callback.ViewCallback;

public class CustomView
	extends FrameLayout
	implements ViewCallback
{
	private Context context;
	private View contentView;// 锁屏界面View
	
	public CustomView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
	}
	
	public final View getView() // 获取锁屏界面View
	{
		return contentView;
	}
	
	
	/**
	 * Does nothing before onFinishInflate has run or when the content view is not an ItemCallback.
	 */
	public final void bind(int width, IntListener listener)
	{
		if (contentView instanceof ItemCallback)
		{
			((ItemCallback) contentView).bind(width, listener);
		}
	}
	
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		contentView = ViewFactory.getInstance().createView(context);
		addView(contentView);// 添加锁屏界面View
	}
}

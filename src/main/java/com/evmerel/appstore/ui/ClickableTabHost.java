package com.evmerel.appstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;
import android.widget.TabWidget;

/**
 * Tab host that adds another callback interface which is invoked whenever a tab
 * is set, even if it is already the current tab.
 */
public class ClickableTabHost extends TabHost {

	private TabWidget tabWidget = null;
	private OnTabSelectedListener tabChangeListener = null;
	
	public ClickableTabHost(Context context) {
		super(context);
	}
	
	public ClickableTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
    /**
     * Register a callback to be invoked when a tab in the widget is set,
     * regardless whether it is the current active tab or not.
     * @param listener The callback that will run
     */	
	public final void setOnTabChangeListener(OnTabSelectedListener listener) {
		// Replaces any earlier listener; passing null stops the callbacks.
		tabChangeListener = listener;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	/**
	 * The old index is read before the superclass switches tabs, so the listener gets both values.
	 * The listener runs on every call, even when index is already the current tab.
	 */
	@Override
	public void setCurrentTab(int index) {
		int oldtab = getCurrentTab();
		super.setCurrentTab(index);
		if (tabChangeListener != null) {
			tabChangeListener.onTabSelected(index, oldtab);
		}
	}
}

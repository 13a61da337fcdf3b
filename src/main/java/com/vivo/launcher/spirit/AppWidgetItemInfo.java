/*
 * Holds one placed app widget: its id, provider component and host view, on top of the shared item
 * fields. putValues adds the widget id to the stored row. bindWidget sizes the host view to the
 * item's span only while the bound flag is still false. attachHost sizes it every time it is
 * called and then sets the flag, and onDetach drops the view reference.
 */
package com.vivo.launcher.spirit;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;

import com.vivo.launcher.classic.AppWidgetResizeFrame;
import com.vivo.launcher.classic.ClassicLauncherFragment;

public final class AppWidgetItemInfo extends ItemInfo {
	public int appWidgetId = -1;
    public ComponentName componentName;
    public int cellX2 = -1;
    public int cellY2 = -1;
    public AppWidgetHostView hostView = null;
    private boolean bound;
    
    public AppWidgetItemInfo(int appWidgetId, ComponentName componentName) {
    	itemType = 10;
        this.appWidgetId = appWidgetId;
        this.componentName = componentName;
        // Spans start at -1. attachHost passes whatever spanX and spanY hold at the time it runs
        // to the resize frame.
        this.spanX = -1;
        this.spanY = -1;
    }
    
    @Override
    public final void putValues(Context context, ContentValues values)
    {
      super.putValues(context, values);
      values.put("appWidgetId", Integer.valueOf(appWidgetId));
    }

    /**
     * Guards attachHost with the bound flag. Calling attachHost directly resizes regardless of the
     * flag.
     */
    public final void bindWidget(ClassicLauncherFragment ccLauncher2)
    {
      if (!this.bound)
        attachHost(ccLauncher2);
    }

    public final void attachHost(ClassicLauncherFragment ccLauncher2)
    {
      AppWidgetResizeFrame.updateWidgetSize(this.hostView, ccLauncher2.getLauncher(), this.spanX, this.spanY);
      this.bound = true;
    }
    
    @Override
    public final void onDetach() {
    	super.onDetach();
        // Only the view reference is cleared. bound stays true, so a later bindWidget skips sizing
        // a newly assigned host view.
        this.hostView = null;
    }
    
    @Override
    public final String toString() {
        return "AppWidget(id=" + Integer.toString(appWidgetId) + ") - " + super.toString();
    }
}

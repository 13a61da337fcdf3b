/*
 * Builds a widget item from an app item by copying its key, layout id, callback value, component
 * and span. The minimum span is fixed to the copied span. putValues adds the key and the inner
 * widget id to the stored row.
 */
package com.vivo.launcher.spirit;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;

import com.vivo.launcher.classic.AppItemInfo;

public final class CustomWidgetInfo extends ItemInfo {
	public String key;
	public int innerWidgetId;
	public ComponentName componentName;
	public AppItemInfo sourceItem;
	public int layoutId;
	public int screen3;
    
	public CustomWidgetInfo(AppItemInfo item) {
		// The -1 values set here for layoutId and screen3 are overwritten from the source item a
		// few lines below.
		layoutId = -1;
		screen3 = -1;
		itemType = 20;
		// innerWidgetId stays -1 unless it is assigned after construction, and that is the value
		// putValues writes.
		innerWidgetId = -1;
		key = item.key;
		layoutId = item.layoutId;
		screen3 = item.callback;
		componentName = item.componentName;
		spanX = item.spanX;
		spanY = item.spanY;
		minSpanX = spanX;
		minSpanY = spanY;
		sourceItem = item;
	}
	
	@Override
	public final void putValues(Context context, ContentValues values) {
		super.putValues(context, values);
		values.put("key", key);
		values.put("innerWidgetId", Integer.valueOf(innerWidgetId));
	}
    
    @Override
    public final String toString() {
        return super.toString() + ", key is " + key + ", layoutId is " + layoutId;
    }
}

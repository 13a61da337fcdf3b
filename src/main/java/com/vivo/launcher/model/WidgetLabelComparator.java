/*
 * Orders widget providers by label with LauncherModel's collator; there is no tie-break, so equal
 * labels compare as 0.
 */
package com.vivo.launcher.model;

import android.appwidget.AppWidgetProviderInfo;

import java.util.Comparator;

final class WidgetLabelComparator implements Comparator {
	public final int compare(Object obj1, Object obj2) {
		AppWidgetProviderInfo info1 = (AppWidgetProviderInfo) obj1;
		AppWidgetProviderInfo info2 = (AppWidgetProviderInfo) obj2;
		return LauncherModel.collator.compare(info1.label.toString(),
				info2.label.toString());
	}
}

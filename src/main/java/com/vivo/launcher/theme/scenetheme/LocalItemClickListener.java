/*
 * Opens DesktopPreview for a tapped local scene, passing its position as "index" and the string
 * "local" as "state".
 */
package com.vivo.launcher.theme.scenetheme;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.vivo.launcher.theme.classictheme.ThemeListItem;

final class LocalItemClickListener implements AdapterView.OnItemClickListener {

	final LocalDesktopViewPager pager;
	
	LocalItemClickListener(LocalDesktopViewPager localdesktopviewpager)
	{
		pager = localdesktopviewpager;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int position,
			long id) {
		// Taps on other view types, or on positions outside sceneInfos, do nothing, matching the
		// adapter's guard.
		if(!(view instanceof ThemeListItem) || LocalDesktopViewPager.sceneInfos == null || position >= LocalDesktopViewPager.sceneInfos.size())
			return;
		else
		{
			// The activity is started from the pager's static context.
			Intent intent = new Intent(LocalDesktopViewPager.context, DesktopPreview.class);
			intent.putExtra("index", position);
			intent.putExtra("state", "local");
			LocalDesktopViewPager.context.startActivity(intent);
			return;
		}
	}
}

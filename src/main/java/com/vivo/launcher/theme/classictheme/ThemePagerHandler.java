/*
 * Routes pager messages: what 1 updates the list, 2 shows a network error, 3 updates the UI, and
 * other codes are ignored.
 */
package com.vivo.launcher.theme.classictheme;

import android.os.Handler;
import android.os.Message;

final class ThemePagerHandler extends Handler {

    final OnlineThemeViewPager mPager;

    ThemePagerHandler(OnlineThemeViewPager pager) {
        mPager = pager;
    }

    @Override
    public final void handleMessage(Message msg){
		switch(msg.what) {
		case 1:
			mPager.updateList();
			break;
		case 2:
			mPager.showNetworkError();
			break;
		case 3:	
			mPager.updateUI();
			break;
		}
	}
	
}

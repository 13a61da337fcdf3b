/*
 * At the ScreenshotList end, hands the URLs collected since its start to the current package.
 */
package com.evmerel.appstore.parser;

import android.sax.EndElementListener;

final class ScreenshotListEndListener implements EndElementListener {

    final NewAppListSaxParser owner;

    ScreenshotListEndListener(NewAppListSaxParser parser) {
    	owner = parser;
    }
    
	@Override
	public final void end() {
		owner.currentApp.setScreenshots(owner.screenshots);
	}
}

/*
 * Appends each screenshot's text, null included, to the list started at ScreenshotList.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class ScreenshotListener implements EndTextElementListener {

	final NewAppListSaxParser owner;

	ScreenshotListener(NewAppListSaxParser parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		owner.screenshots.add(body);
	}
}

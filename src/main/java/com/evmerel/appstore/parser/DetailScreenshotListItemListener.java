package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

/**
 * Adds the element text to the screenshot list.
 */
final class DetailScreenshotListItemListener implements EndTextElementListener {
	final ParseHandler owner;

	DetailScreenshotListItemListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		// The list must already exist from DetailScreenshotListStartListener before the first item arrives.
		owner.screenshotList.add(body);
	}

}

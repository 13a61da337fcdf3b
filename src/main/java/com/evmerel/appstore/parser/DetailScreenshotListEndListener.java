/*
 * Pairs with the start listener that replaces the owner's screenshotList: when the list element
 * closes, the current list object is posted as message code 5.
 */
package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndElementListener;

/**
 * Sends the screenshot list to the handler as message 5.
 */
final class DetailScreenshotListEndListener implements EndElementListener {
	final ParseHandler owner;

	DetailScreenshotListEndListener(ParseHandler parser) {
		owner = parser;

	}

	@Override
	public final void end() {
		Message msg = owner.obtainMessage();
		msg.what = 5;
		// The list object itself is sent; the next list start assigns a new list rather than
		// clearing this one.
		msg.obj = owner.screenshotList;
		owner.sendMessage(msg);

	}
}

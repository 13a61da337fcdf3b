/*
 * Forwards an element's end text to the owner as message code 1, with null text passed on
 * unchanged; the receiver tells fields apart only by that code.
 */
package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndTextElementListener;

/**
 * Sends the element text to the handler as message 1.
 */
final class DetailDownloadUrlListener implements EndTextElementListener {
	final ParseHandler owner;

	DetailDownloadUrlListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {

		Message msg = owner.obtainMessage();
		msg.what = 1;
		msg.obj = body;
		owner.sendMessage(msg);
	}

}

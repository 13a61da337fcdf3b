package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndTextElementListener;

/**
 * Sends the element text as an integer to the handler as message 19.
 */
final class DetailVersionCodeListener implements EndTextElementListener {
	final ParseHandler owner;

	DetailVersionCodeListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		// Null or unparsable text is logged and sent as 0, so the payload is never null.
		Integer intBody = 0;
		try {
			intBody = Integer.valueOf(body);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		Message msg = owner.obtainMessage();
		msg.what = 19;
		msg.obj = intBody;
		owner.sendMessage(msg);
	}
}

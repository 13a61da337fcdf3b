package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndTextElementListener;

/**
 * Sends the element text as an integer to the handler as message 7.
 */
final class DetailParentIdListener implements EndTextElementListener {
	final ParseHandler owner;

	DetailParentIdListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		Integer intBody = null;
		try {
			// Null or unparsable text is logged and sent as a null payload, so receivers must
			// accept null.
			intBody = Integer.valueOf(body).intValue();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		Message msg = owner.obtainMessage();
		msg.what = 7;
		msg.obj = intBody;
		owner.sendMessage(msg);
	}
}

package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndTextElementListener;

/**
 * Sends the element text as an integer to the handler as message 14.
 */
final class DetailRatersCountListener implements EndTextElementListener {
	final ParseHandler owner;

	DetailRatersCountListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		// Null or unparsable text is logged and sent as a null payload, so receivers must accept
		// null.
		Integer intBody = null;
		try {
			intBody = Integer.valueOf(body);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		Message msg = owner.obtainMessage();
		msg.what = 14;
		msg.obj = intBody;
		owner.sendMessage(msg);

	}
}

package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndTextElementListener;

/**
 * Sends the element text as a float to the handler as message 13.
 */
final class DetailScoreListener implements EndTextElementListener {
	final ParseHandler owner;

	DetailScoreListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		// Text that does not parse as a float is logged and sent as a null payload.
		Float floatbody = null;
		try {
			floatbody = Float.valueOf(body);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		Message msg = owner.obtainMessage();
		msg.what = 13;
		msg.obj = floatbody;
		owner.sendMessage(msg);

	}

}

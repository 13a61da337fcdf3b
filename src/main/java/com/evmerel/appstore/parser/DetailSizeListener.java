package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndTextElementListener;

/**
 * Sends the element text as a long to the handler as message 3.
 */
final class DetailSizeListener implements EndTextElementListener {
	final ParseHandler owner;

	DetailSizeListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		// Null or unparsable text is logged and sent as a null payload, so receivers must accept
		// null.
		Long longbody = null;
		try {
			longbody = Long.valueOf(body);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		Message msg = owner.obtainMessage();
		msg.what = 3;
		msg.obj = longbody;
		owner.sendMessage(msg);

	}
}

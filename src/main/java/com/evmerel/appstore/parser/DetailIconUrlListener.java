/*
 * Forwards element end text to the owner as message code 10; null text sends nothing, so the
 * receiver never gets code 10 with a null object.
 */
package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndTextElementListener;

/**
 * Sends non-null element text to the handler as message 10.
 */
final class DetailIconUrlListener implements EndTextElementListener {
	final ParseHandler owner;

	DetailIconUrlListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		if (body != null) {
			Message msg = owner.obtainMessage();
			msg.what = 10;
			msg.obj = body;
			owner.sendMessage(msg);
		}
	}

}

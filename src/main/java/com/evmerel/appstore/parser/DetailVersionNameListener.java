/*
 * Forwards element end text, null included, to the owner as message code 15; the receiver
 * distinguishes this field from the others only by that code.
 */
package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndTextElementListener;

/**
 * Sends the element text to the handler as message 15.
 */
final class DetailVersionNameListener implements EndTextElementListener {
	final ParseHandler owner;

	DetailVersionNameListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		Message msg = owner.obtainMessage();
		msg.what = 15;
		msg.obj = body;
		owner.sendMessage(msg);
	}

}

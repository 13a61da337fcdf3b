/*
 * Forwards element end text, null included, to the owner as message code 20; the receiver
 * distinguishes this field from the others only by that code.
 */
package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndTextElementListener;

/**
 * Sends the element text to the handler as message 20.
 */
final class DetailPackageNameListener implements EndTextElementListener {
	final ParseHandler owner;

	DetailPackageNameListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		Message msg = owner.obtainMessage();
		msg.what = 20;
		msg.obj = body;
		owner.sendMessage(msg);
	}

}

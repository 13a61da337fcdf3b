package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndTextElementListener;

/**
 * Sends the element text to the handler as message 12.
 */
final class DetailDeveloperListener implements EndTextElementListener {
	final ParseHandler owner;

	DetailDeveloperListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		// The text goes out unchanged; receivers tell this payload apart only by what 12.
		Message msg = owner.obtainMessage();
		msg.what = 12;
		msg.obj = body;
		owner.sendMessage(msg);

	}
}

package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndTextElementListener;

/**
 * Sends the element text to the handler as message 8.
 */
final class DetailTitleZhListener implements EndTextElementListener {
	final ParseHandler owner;

	DetailTitleZhListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		// The text goes out unchanged; receivers tell this payload apart only by what 8.
		Message msg = owner.obtainMessage();
		msg.what = 8;
		msg.obj = body;
		owner.sendMessage(msg);
	}
}

package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndTextElementListener;

/**
 * Sends the element text to the handler as message 9.
 */
final class DetailTitleEnListener implements EndTextElementListener {
	final ParseHandler owner;

	DetailTitleEnListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		// The text goes out unchanged; receivers tell this payload apart only by what 9.
		Message msg = owner.obtainMessage();
		msg.what = 9;
		msg.obj = body;
		owner.sendMessage(msg);
	}

}

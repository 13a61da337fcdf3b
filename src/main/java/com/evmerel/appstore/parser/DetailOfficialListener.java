package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndTextElementListener;

/**
 * Sends the element text to the handler as message 23.
 */
final class DetailOfficialListener implements EndTextElementListener {
	final ParseHandler owner;

	DetailOfficialListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		// The text goes out unchanged; receivers tell this payload apart only by what 23.
		Message msg = owner.obtainMessage();
		msg.what = 23;
		msg.obj = body;
		owner.sendMessage(msg);
	}

}

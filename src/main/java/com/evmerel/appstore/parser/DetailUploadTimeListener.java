package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndTextElementListener;

/**
 * Sends the element text to the handler as message 2.
 */
final class DetailUploadTimeListener implements EndTextElementListener {
	final ParseHandler owner;

	DetailUploadTimeListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		// The text goes out unchanged; receivers tell this payload apart only by what 2.
		Message msg = owner.obtainMessage();
		msg.what = 2;
		msg.obj = body;
		owner.sendMessage(msg);
	}
}

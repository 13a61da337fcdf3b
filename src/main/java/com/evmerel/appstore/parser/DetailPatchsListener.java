package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndTextElementListener;

/**
 * Sends the element text to the handler as message 16.
 */
final class DetailPatchsListener implements EndTextElementListener {
	final ParseHandler owner;

	DetailPatchsListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		// The text goes out unchanged; receivers tell this payload apart only by what 16.
		Message msg = owner.obtainMessage();
		msg.what = 16;
		msg.obj = body;
		owner.sendMessage(msg);
	}

}

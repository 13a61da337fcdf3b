/*
 * When its element closes, posts a message with code 18 and no object through the owner, so the
 * receiver gets only the signal.
 */
package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndElementListener;

/**
 * Sends message 18 without payload to the handler.
 */
final class DetailEndListener implements EndElementListener {
	final ParseHandler owner;

	DetailEndListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void end() {
		Message msg = owner.obtainMessage();
		msg.what = 18;
		owner.sendMessage(msg);

	}
}

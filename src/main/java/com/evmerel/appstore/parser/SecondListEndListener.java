package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndElementListener;

/**
 * Sends the second list to the handler as message 21.
 */
final class SecondListEndListener implements EndElementListener {
	final ParseHandler owner;

	SecondListEndListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void end() {
		Message msg = owner.obtainMessage();
		msg.what = 21;
		// The list object itself is sent; the next second-list start replaces the field rather
		// than clearing it.
		msg.obj = owner.secondList;
		owner.sendMessage(msg);
	}
}

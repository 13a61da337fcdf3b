package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndElementListener;

/**
 * Sends the list to the handler as message 5.
 */
final class ListEndListener implements EndElementListener {
	final ParseHandler owner;

	ListEndListener(ParseHandler parser) {
		owner = parser;

	}

	@Override
	public final void end() {
		Message msg = owner.obtainMessage();
		msg.what = 5;
		// The list object itself is sent; the next list start replaces the field rather than
		// clearing it.
		msg.obj = owner.list;
		owner.sendMessage(msg);

	}
}

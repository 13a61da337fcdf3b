package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndTextElementListener;

/**
 * Sends the element text as an integer to the handler as message 17.
 */
final class DetailDownloadCountListener implements EndTextElementListener {
	final ParseHandler owner;

	DetailDownloadCountListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		// Any parse failure, null text included, is logged and sent as boxed 0, never null.
		int intbody = 0;
		try {
			intbody = Integer.valueOf(body);

		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = owner.obtainMessage();
		msg.what = 17;
		msg.obj = intbody;
		owner.sendMessage(msg);

	}
}

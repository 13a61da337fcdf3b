package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

/**
 * Adds the element text to the list.
 */
final class ListItemListener implements EndTextElementListener {
	final ParseHandler owner;

	ListItemListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		// The list must already exist from ListStartListener before the first item arrives.
		owner.list.add(body);
	}

}

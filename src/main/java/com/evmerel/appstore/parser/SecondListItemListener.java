package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

/**
 * Adds the element text to the second list.
 */
final class SecondListItemListener implements EndTextElementListener {
	final ParseHandler owner;

	SecondListItemListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		// The list must already exist from SecondListStartListener before the first item arrives.
		owner.secondList.add(body);
	}
}

package com.evmerel.appstore.parser;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Starts a new second list.
 */
final class SecondListStartListener implements StartElementListener {
	final ParseHandler owner;

	SecondListStartListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void start(Attributes attributes) {
		// A fresh list each time, so a list already sent in message 21 is never added to.
		owner.secondList = new ArrayList<String>();

	}

}

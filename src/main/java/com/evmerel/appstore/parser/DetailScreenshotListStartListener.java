/*
 * At each list start, gives the owner a new empty screenshotList, so items added later through
 * that field do not mix with an earlier list.
 */
package com.evmerel.appstore.parser;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Starts a new screenshot list.
 */
final class DetailScreenshotListStartListener implements StartElementListener {
	final ParseHandler owner;

	DetailScreenshotListStartListener(ParseHandler parser) {
		owner = parser;
	}

	@Override
	public final void start(Attributes attributes) {
		owner.screenshotList = new ArrayList<String>();

	}

}

/*
 * At each entry start, gives the owner a new AdvertisingInfo in currentAd and clears adLoaded, so
 * state from the previous entry is not reused.
 */
package com.evmerel.appstore.parser;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

/**
 * Starts a new advertising entry.
 */

final class ParseStartListener implements StartElementListener {
	final AdvertisingListParser owner;

	ParseStartListener(AdvertisingListParser parser) {
		owner = parser;
	}

	@Override
	public final void start(Attributes attributes) {

		owner.currentAd = new AdvertisingInfo();
		owner.adLoaded = false;
	}
}

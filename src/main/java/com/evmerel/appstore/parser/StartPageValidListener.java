/*
 * Copies element text, null included, into the title of the ad that AdvertisingListParser is
 * currently building.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class StartPageValidListener implements EndTextElementListener {
	final AdvertisingListParser parser;

	StartPageValidListener(AdvertisingListParser advertisinglistparser) {
		this.parser = advertisinglistparser;
	}

	@Override
	public final void end(String s) {
		parser.currentAd.setTitle(s);
	}
}

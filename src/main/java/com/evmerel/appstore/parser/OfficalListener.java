/*
 * Parses element text as an int and stores it as the current package's official value; null or
 * non-numeric text stores 0, since any exception is caught.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class OfficalListener implements EndTextElementListener {
	final PackageListParser owner;

	OfficalListener(PackageListParser parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		int official = 0;
		try {
			official = Integer.valueOf(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		owner.currentPackage.setOfficial(official);
	}
}

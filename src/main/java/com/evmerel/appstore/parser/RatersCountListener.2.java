package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class RatersCountListener implements EndTextElementListener {
	final PackageListParser owner;

	RatersCountListener(PackageListParser parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		// Null or unparsable text is logged and stored as 0 raters.
		int ratersCount = 0;
		try {
			ratersCount = Integer.valueOf(body);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		owner.currentPackage.setRatersCount(ratersCount);
	}
}

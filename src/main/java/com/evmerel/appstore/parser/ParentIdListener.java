/*
 * Parses element text as a long into the current package's category of the owning
 * PackageListParser.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class ParentIdListener implements EndTextElementListener {
	final PackageListParser owner;

	ParentIdListener(PackageListParser parser) {
		owner = parser;
	}

	/** The package's category; unparsable text leaves it at 0. */
	@Override
	public final void end(String body) {
		try {
			// Null text also throws NumberFormatException here, so it is logged too.
			owner.currentPackage.setCategory(Long.parseLong(body));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}

package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class PackageNameListener implements EndTextElementListener {
	final PackageListParser owner;

	PackageNameListener(PackageListParser parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		// Null text marks the entry for dropping if its id also failed; null is still stored.
		if (body == null) {
			owner.reachedEnd = true;
		}
		owner.currentPackage.setPackageName(body);
	}
}

package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class PatchsListener implements EndTextElementListener {
	final PackageListParser owner;

	PatchsListener(PackageListParser parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {

		// Null text marks the entry for dropping if its id also failed; null is still stored.
		if (body == null) {
			owner.reachedEnd = true;
		}
		owner.currentPackage.setPatchs(body);
	}
}

package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class VersionNameListener implements EndTextElementListener {
	final PackageListParser owner;

	VersionNameListener(PackageListParser parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		// Stored as given, null included.
		owner.currentPackage.setVersionName(body);
	}
}

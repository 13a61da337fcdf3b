package com.evmerel.appstore.parser;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class PackageStartListener implements StartElementListener {
	final PackageListParser owner;

	PackageStartListener(PackageListParser parser) {
		owner = parser;
	}

	@Override
	public final void start(Attributes attributes) {

		// Flags are reset per entry, so one entry's invalid id or null fields never affect the
		// next.
		owner.idInvalid = false;
		owner.reachedEnd = false;
		owner.currentPackage = new AppInfo();
	}
}

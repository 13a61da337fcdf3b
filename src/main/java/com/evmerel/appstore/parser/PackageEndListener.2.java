package com.evmerel.appstore.parser;

import android.sax.EndElementListener;

final class PackageEndListener implements EndElementListener {
	final PackageListParser owner;

	PackageEndListener(PackageListParser parser) {
		owner = parser;
	}

	@Override
	public final void end() {
		// Status is checked again with every field parsed, even for entries that end up dropped.
		PackageListParser.checkPackageStatus(owner, owner.currentPackage);
		// An entry is dropped only when its id failed and its package name or patchs was null.
		if (!owner.idInvalid || !owner.reachedEnd) {
			owner.packages.add(owner.currentPackage);
		}
	}

}

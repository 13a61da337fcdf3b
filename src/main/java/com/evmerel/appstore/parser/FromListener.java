/*
 * Stores non-null element text as the target of the owner's currentPackage; null text leaves it
 * unchanged, so a Package start must come first.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class FromListener implements EndTextElementListener {
	final PackageListParser owner;

	FromListener(PackageListParser parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		if (body != null) {
			owner.currentPackage.setTarget(body);
		}
	}
}

/*
 * Stores element text, null included, as the current package's remark; a Package start must come
 * first.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class RemarkListener implements EndTextElementListener {
	final PackageListParser owner;

	RemarkListener(PackageListParser parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		owner.currentPackage.setRemark(body);
	}
}

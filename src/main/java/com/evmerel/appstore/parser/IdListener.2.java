package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class IdListener implements EndTextElementListener {
	final PackageListParser owner;

	IdListener(PackageListParser parser) {
		owner = parser;
	}

	@Override
	public final void end(String body) {
		long id = -1;
		try {
			id = Long.valueOf(body);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			// The flag stays set until the next Package start, and the -1 default is never stored.
			owner.idInvalid = true;
		}
		if (!owner.idInvalid) {
			owner.currentPackage.setId(id);
			// Checked here with only the fields parsed so far; PackageEndListener checks again.
			PackageListParser.checkPackageStatus(owner, owner.currentPackage);
		}
	}

}

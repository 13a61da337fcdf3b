/*
 * Appends the finished PackageUpdateInfo to the parser's list when a Package element closes;
 * PackageListStartListener must have created that list.
 */
package com.evmerel.appstore.parser;

import android.sax.EndElementListener;

final class PackageUpdateEndListener implements EndElementListener {
    final PackageUpdateListParser parser;

    PackageUpdateEndListener(PackageUpdateListParser packagelistparser) {
        this.parser = packagelistparser;
    }

    @SuppressWarnings("unchecked")
	@Override
	public final void end() {
        parser.packages.add(parser.currentPackage);
    }
	
}

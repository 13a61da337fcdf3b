package com.evmerel.appstore.parser;

import android.sax.EndElementListener;

final class PackageEndListener2 implements EndElementListener {
    final PackageListParser2 parser;

    PackageEndListener2(PackageListParser2 packagelistparser) {
        this.parser = packagelistparser;
    }

    @SuppressWarnings("unchecked")
	@Override
	public final void end() {
        // The same object is added each time; the next Package start replaces currentPackage, so
        // entries are never shared.
        parser.packages.add(parser.currentPackage);
    }
	
}

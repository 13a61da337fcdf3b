package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class PackageNameListener2 implements EndTextElementListener {
    final PackageListParser2 parser;

    PackageNameListener2(PackageListParser2 packagelistparser) {
        this.parser = packagelistparser;
    }

    @Override
    public final void end(String s) {
        // The package name is stored as is, null included.
        parser.currentPackage.setPackageName(s);
    }
}

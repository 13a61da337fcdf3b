/*
 * Stores package_name text, null included, on the PackageUpdateInfo that PackageUpdateListParser
 * is currently filling.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class PackageUpdateNameListener implements EndTextElementListener {
    final PackageUpdateListParser parser;

    PackageUpdateNameListener(PackageUpdateListParser packagelistparser) {
        this.parser = packagelistparser;
    }

    @Override
    public final void end(String s) {
        parser.currentPackage.setPackageName(s);
    }
}

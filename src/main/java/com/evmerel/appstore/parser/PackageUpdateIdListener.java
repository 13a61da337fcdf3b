/*
 * Parses the text of an update entry's id element as a long and stores it as the app id of the
 * parser's current package.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class PackageUpdateIdListener implements EndTextElementListener {
    final PackageUpdateListParser parser;

    PackageUpdateIdListener(PackageUpdateListParser packagelistparser) {
        this.parser = packagelistparser;
    }

    /** The store id of the update; unparsable text leaves it unset. */
    @Override
    public final void end(String s) {
        try {
            // Null or non-numeric text throws here and keeps the constructor's -1 appId.
            parser.currentPackage.setAppId(Long.parseLong(s));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}

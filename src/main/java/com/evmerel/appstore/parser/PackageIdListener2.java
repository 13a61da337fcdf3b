package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class PackageIdListener2 implements EndTextElementListener {
    final PackageListParser2 parser;

    PackageIdListener2(PackageListParser2 packagelistparser) {
        this.parser = packagelistparser;
    }

    /** The store id of the update; unparsable text leaves it unset. */
    @Override
    public final void end(String s) {
        try {
            parser.currentPackage.setAppId(Long.parseLong(s));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}

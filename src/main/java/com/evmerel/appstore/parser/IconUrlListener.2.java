package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class IconUrlListener implements EndTextElementListener {
    final PackageListParser2 parser;

    IconUrlListener(PackageListParser2 packagelistparser) {
        this.parser = packagelistparser;
    }

    @Override
    public final void end(String s) {
        // The text is stored as is with no null check.
        parser.currentPackage.setIconUrl(s);
    }
}

package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class UpdateDownloadUrlListener implements EndTextElementListener {
    final PackageUpdateListParser parser;

    UpdateDownloadUrlListener(PackageUpdateListParser packagelistparser) {
        this.parser = packagelistparser;
    }

    @Override
    public final void end(String s) {
        // Stored unchecked, null included; this relies on PackageUpdateStartListener having created
        // currentPackage.
        parser.currentPackage.setDownloadUrl(s);
    }
}

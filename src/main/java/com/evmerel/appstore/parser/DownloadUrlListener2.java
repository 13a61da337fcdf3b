package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class DownloadUrlListener2 implements EndTextElementListener {
    final PackageListParser2 parser;

    DownloadUrlListener2(PackageListParser2 packagelistparser) {
        this.parser = packagelistparser;
    }

    @Override
    public final void end(String s) {
        // Stored unchecked, null included; this relies on PackageStartListener2 having created
        // currentPackage.
        parser.currentPackage.setDownloadUrl(s);
    }
}

package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class PatchsListener2 implements EndTextElementListener {
    final PackageListParser2 parser;

    PatchsListener2(PackageListParser2 packagelistparser) {
        this.parser = packagelistparser;
    }

    @Override
    public final void end(String s) {
        // The patchs text is kept verbatim; PackageUpdateInfo does no parsing of it.
        parser.currentPackage.setPatchs(s);
    }
}

package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class UpdatePatchsListener implements EndTextElementListener {
    final PackageUpdateListParser parser;

    UpdatePatchsListener(PackageUpdateListParser packagelistparser) {
        this.parser = packagelistparser;
    }

    @Override
    public final void end(String s) {
        // The patchs text is kept verbatim; PackageUpdateInfo does no parsing of it.
        parser.currentPackage.setPatchs(s);
    }
}

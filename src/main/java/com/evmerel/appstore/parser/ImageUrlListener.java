/*
 * Sets the icon url of the package PackageListParser is currently building; null text is ignored,
 * so the earlier value stays.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class ImageUrlListener implements EndTextElementListener {
    final PackageListParser parser;

    ImageUrlListener(PackageListParser packagelistparser) {
        this.parser = packagelistparser;
    }

    @Override
    public final void end(String s) {
        if(s != null) {
            parser.currentPackage.setIconUrl(s);
        }
    }
}

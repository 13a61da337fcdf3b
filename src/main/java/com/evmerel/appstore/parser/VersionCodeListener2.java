package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class VersionCodeListener2 implements EndTextElementListener {
    final PackageListParser2 parser;

    VersionCodeListener2(PackageListParser2 packagelistparser) {
        this.parser = packagelistparser;
    }

    @Override
    public final void end(String s) {
    	// Unparsable text stores 0, unlike the -1 default that remains when the element is absent.
    	int temp = 0;
        try {
			temp = Integer.valueOf(s).intValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        parser.currentPackage.setVersionCode(temp);
    }
}

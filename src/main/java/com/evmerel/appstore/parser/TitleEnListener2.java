package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class TitleEnListener2 implements EndTextElementListener {
    final PackageListParser2 parser;

    TitleEnListener2(PackageListParser2 packagelistparser) {
        this.parser = packagelistparser;
    }

    @Override
    public final void end(String s) {
    	// String.valueOf maps null text to the literal "null", so titleEn is never left null here.
    	String temp = null;
        try {
			temp = String.valueOf(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        parser.currentPackage.setTitleEn(temp);
    }
}

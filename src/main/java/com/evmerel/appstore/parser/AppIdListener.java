package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class AppIdListener implements EndTextElementListener {
    final AdvertisingListParser parser;

    AppIdListener(AdvertisingListParser advertisinglistparser) {
        this.parser = advertisinglistparser;
    }

    /** The package an ad opens when it shows one app; non-numeric text marks the ad as bad. */
    @Override
    public final void end(String s) {
        try {
            parser.currentAd.setId(Long.parseLong(s));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            parser.adLoaded = true;
        }
    }
}

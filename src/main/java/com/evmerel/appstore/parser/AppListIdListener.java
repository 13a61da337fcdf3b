package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class AppListIdListener implements EndTextElementListener {
    final AdvertisingListParser parser;

    AppListIdListener(AdvertisingListParser advertisinglistparser) {
        this.parser = advertisinglistparser;
    }

    /** The app list an ad opens when it shows several apps; non-numeric text marks the ad as bad. */
    @Override
    public final void end(String s) {
        try {
            parser.currentAd.setPosition(Integer.parseInt(s));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            parser.adLoaded = true;
        }
    }
}

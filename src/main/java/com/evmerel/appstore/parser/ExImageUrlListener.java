/*
 * Copies an element's text, null included, into the url of the ad that AdvertisingListParser is
 * currently building.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class ExImageUrlListener implements EndTextElementListener {
    final AdvertisingListParser parser;

    ExImageUrlListener(AdvertisingListParser advertisinglistparser) {
        this.parser = advertisinglistparser;
    }

    @Override
    public final void end(String s) {
        parser.currentAd.setUrl(s);
    }
}

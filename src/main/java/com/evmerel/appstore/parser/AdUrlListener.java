/*
 * Copies a URL element's text into the shared parser's current category through setUrl. Null text
 * sets the parser's hasError flag instead, after which listeners that check the flag do nothing.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class AdUrlListener implements EndTextElementListener {
    final CategoryListSaxParser parser;

    AdUrlListener(CategoryListSaxParser parser) {
        this.parser = parser;
    }

    @Override
    public final void end(String URL) {
        if (!this.parser.hasError) {
            if (URL == null) {
                this.parser.hasError = true;
            } else {
            	this.parser.currentCategory.setUrl(URL);
            }
        }
    }
}

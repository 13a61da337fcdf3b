/*
 * Copies a title element's text into the shared parser's current category through setName. Null
 * text sets the parser's hasError flag instead, after which listeners that check the flag do
 * nothing.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class AdTitleListener implements EndTextElementListener {
    final CategoryListSaxParser parser;

    AdTitleListener(CategoryListSaxParser parser) {
        this.parser = parser;
    }

    @Override
    public final void end(String title) {
        if (!this.parser.hasError) {
            if (title == null) {
                this.parser.hasError = true;
            } else {
            	this.parser.currentCategory.setName(title);
            }
        }
    }
}

/*
 * Stores an extra element's text in the shared CategoryListSaxParser's current category, and does
 * nothing once any listener has set the parser's hasError flag.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class AdExtraListener implements EndTextElementListener {
    final CategoryListSaxParser parser;

    AdExtraListener(CategoryListSaxParser parser) {
        this.parser = parser;
    }

    @Override
    public final void end(String extra) {
        if (!this.parser.hasError) {
        	this.parser.currentCategory.setExtra(extra);
        }
    }
}

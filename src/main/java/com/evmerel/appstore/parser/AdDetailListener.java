/*
 * Stores a detail element's text in the shared CategoryListSaxParser's current category, and does
 * nothing once any listener has set the parser's hasError flag.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class AdDetailListener implements EndTextElementListener {
    final CategoryListSaxParser parser;

    AdDetailListener(CategoryListSaxParser parser) {
        this.parser = parser;
    }

    @Override
    public final void end(String detail) {
        if (!this.parser.hasError) {
        	this.parser.currentCategory.setDetail(detail);
        }
    }
}

/*
 * Copies an image element's text into the shared parser's current category through setTitle. Null
 * text sets the parser's hasError flag instead, after which listeners that check the flag do
 * nothing.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class AdImageListener implements EndTextElementListener {
    final CategoryListSaxParser parser;

    AdImageListener(CategoryListSaxParser parser) {
        this.parser = parser;
    }

    @Override
    public final void end(String image) {
        if (!this.parser.hasError) {
            if (image == null) {
                this.parser.hasError = true;
            } else {
                this.parser.currentCategory.setTitle(image);
            }
        }
    }
}

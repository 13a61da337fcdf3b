/*
 * Parses an id element's text into the shared parser's categoryId, then copies it, widened to
 * long, onto the current category.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class AdIdListener implements EndTextElementListener {
    final CategoryListSaxParser parser;

    AdIdListener(CategoryListSaxParser parser) {
        this.parser = parser;
    }

    @Override
    public final void end(String id) {
        if (!this.parser.hasError) {
            // Integer.valueOf throws NumberFormatException for null, blank or non-numeric text
            // such as "12a". The flag it sets then also stops setId here.
            try {
            	this.parser.categoryId = Integer.valueOf(id).intValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                this.parser.hasError = true;
            }
            if (!this.parser.hasError) {
                this.parser.currentCategory.setId((long) this.parser.categoryId);
            }
        }
    }
}

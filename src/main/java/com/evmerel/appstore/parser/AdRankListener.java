/*
 * Parses a rank element's text as an int and stores it on the shared parser's current category
 * through setModuleId, unless hasError is already set.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class AdRankListener implements EndTextElementListener {
    final CategoryListSaxParser parser;

    AdRankListener(CategoryListSaxParser parser) {
        this.parser = parser;
    }

    @Override
    public final void end(String rank) {
        if (!this.parser.hasError) {
            // -1 is never stored: a parse failure sets hasError, which skips the store. For
            // example, "3" gives setModuleId(3).
            int r = -1;
            try {
                r = Integer.valueOf(rank).intValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                this.parser.hasError = true;
            }
            if (!this.parser.hasError) {
            	this.parser.currentCategory.setModuleId(r);
            }
        }
    }
}

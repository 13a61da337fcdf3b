/*
 * Shows the locale's AM or PM marker in the last child of a view group. The constructor finds that
 * child, sets its typeface when one is given and caches both marker strings. setVisible and
 * setAmPmText then only toggle and retitle that one view.
 */
package com.vivo.launcher.lockscreen.views;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DateFormatSymbols;

final class AmPmTextHelper {
    private TextView amPmView;
    private String amText;
    private String pmText;
    private boolean visible;

    AmPmTextHelper(ViewGroup viewGroup, Typeface typeface) {
        // The group must have at least one child, and its last child must be a TextView; otherwise
        // the cast fails or later calls meet a null view.
        amPmView = (TextView) viewGroup.getChildAt(viewGroup.getChildCount() - 1);
        if (typeface != null) {
            amPmView.setTypeface(typeface);
        }
        // Uses the default locale at construction time: index 0 is the AM text and index 1 the PM
        // text.
        String[] amPmStrings = new DateFormatSymbols().getAmPmStrings();
        amText = amPmStrings[0];
        pmText = amPmStrings[1];
    }

    final void setVisible(boolean visible) {
        this.visible = visible;
        amPmView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    final void setAmPmText(boolean am) {
        amPmView.setText(am ? amText : pmText);
    }
}

/*
 * Shows the locale's AM or PM marker in the TextView with id am_pm inside a given view. The
 * constructor looks the view up once, sets its typeface when one is given and caches both marker
 * strings for setAmPmText.
 */
package com.vivo.launcher.lockscreen.views;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.vivo.launcher.R;

import java.text.DateFormatSymbols;

final class AmPmViewHelper {
    private TextView amPmView;
    private String amText;
    private String pmText;
    private boolean visible;

    AmPmViewHelper(View view, Typeface typeface) {
        // The view must contain a TextView with this id; otherwise the cast fails or later calls
        // meet a null view.
        amPmView = (TextView) view.findViewById(R.id.am_pm);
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

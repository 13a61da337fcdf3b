/*
 * Finds the clicked colour view by identity, then stores its index and parsed colour on the shared
 * editor and recolours the signature input.
 */
package com.vivo.launcher.lockscreen.views.nature.iconset;

import android.graphics.Color;
import android.view.View;

/**
 * Picks the signature colour of the clicked colour view.
 */
final class ColorClickListener implements View.OnClickListener {
    final LockScreenIconSet set;

    ColorClickListener(LockScreenIconSet set) {
        this.set = set;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < set.colorViews.length; i++) {
            if (set.colorViews[i] == v) {
                set.selectedColorIndex = i;
                // colorAt clamps the index, so with more colour views than colours the extra views
                // reuse the last colour.
                set.signatureColor = Color.parseColor(IconSetOptions.colorAt(i));
                set.signatureInput.setTextColor(set.signatureColor);
                LockScreenIconSet.applySignatureStyle(set);
                // Returns at the first match; a view missing from colorViews changes nothing.
                return;
            }
        }
    }
}

package com.vivo.launcher.lockscreen.views.nature.iconset;

import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Holds the views of one font row; the byte argument only selects the package constructor.
 */
final class FontItemHolder {    
    TextView nameView;
    RadioButton switchView;
    
    private FontItemHolder(FontAdapter adpater2) {
        adapter = adpater2;
    }

    FontItemHolder(FontAdapter adpater2, byte unused) {
        this(adpater2);
    }

    final FontAdapter adapter;
}

package com.vivo.launcher.lockscreen.views.nature.iconset;

import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Holds the views of one font row.
 */
final class FontItemHolder {    
    TextView nameView;
    RadioButton switchView;
    
    FontItemHolder(FontAdapter adpater2) {
        adapter = adpater2;
    }

    final FontAdapter adapter;
}

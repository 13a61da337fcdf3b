package com.vivo.launcher.lockscreen.views.nature.iconset;

import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Holds the views of one font row.
 */
final class FontItemHolder {    
    TextView nameView;
    RadioButton switchView;
    
    FontItemHolder(FontAdapter adapter) {
        this.adapter = adapter;
    }

    final FontAdapter adapter;
}

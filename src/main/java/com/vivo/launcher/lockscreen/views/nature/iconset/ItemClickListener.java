/*
 * Makes the clicked row the only selected FontItem, records its position as fontIndex and sets the
 * matching typeface.
 */
package com.vivo.launcher.lockscreen.views.nature.iconset;

import android.view.View;
import android.widget.AdapterView;

/**
 * Picks the signature font of the clicked row.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
    final LockScreenIconSet set;

    ItemClickListener(LockScreenIconSet set) {
        this.set = set;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears every flag first so only the clicked item stays selected.
        for (Object item : set.fontItems) {
            ((FontItem) item).selected = false;
        }
        FontItem item = (FontItem) set.fontItems.get(position);
        item.selected = true;
        set.fontIndex = position;
        // position indexes both fontItems and fontTypefaces, so both must share length and order.
        set.signatureInput.setTypeface(LockScreenIconSet.fontTypefaces[position]);
        LockScreenIconSet.selectFont(set, item);
    }
}

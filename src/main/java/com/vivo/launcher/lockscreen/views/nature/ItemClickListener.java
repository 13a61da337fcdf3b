package com.vivo.launcher.lockscreen.views.nature;

import android.view.View;

/**
 * Selects the item whose index is stored in the clicked view's tag.
 */
final class ItemClickListener implements View.OnClickListener {

    final LockScreenDefaultWidget widget;

    /**
     * Instantiates a new item click listener.
     * @param widget the widget
     */
    ItemClickListener(LockScreenDefaultWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View v) {
        final Object obj = v.getTag();
        // Views without an Integer tag are ignored. The style is updated before the selection
        // callback runs.
        if ((obj != null) && (obj instanceof Integer)) {
            final int index = (Integer) obj;
            widget.setItemsStyle(index);
            widget.onItemSelected(index);
        }
    }
}

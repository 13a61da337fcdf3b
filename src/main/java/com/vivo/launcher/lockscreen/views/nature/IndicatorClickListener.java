package com.vivo.launcher.lockscreen.views.nature;

import android.view.View;

/**
 * Selects the item whose index is stored in the clicked indicator's tag.
 */
final class IndicatorClickListener implements View.OnClickListener {

    final LockScreenDefaultWidget widget;

    /**
     * Instantiates a new indicator click listener.
     * @param widget the widget
     */
    IndicatorClickListener(LockScreenDefaultWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View v) {
        final Object obj = v.getTag();
        // Indicators without an Integer tag are ignored. The style is set before onItemSelected so
        // both see the same index.
        if ((obj != null) && (obj instanceof Integer)) {
            final int index = (Integer) obj;
            widget.setItemsStyle(index);
            widget.onItemSelected(index);
        }
    }
}

/*
 * List adapter with exactly one row: every position maps to the PreferenceSetting's itemView,
 * returned as both item and view with id 0, and the recycled view is ignored, so the same instance
 * is always handed back.
 */
package com.vivo.launcher.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class SingleItemAdapter extends BaseAdapter {
    final PreferenceSetting preferenceSetting;

    SingleItemAdapter(final PreferenceSetting preferenceSetting) {
        this.preferenceSetting = preferenceSetting;
    }

    public final int getCount() {
        return 1;
    }

    public final Object getItem(final int n) {
        return this.preferenceSetting.itemView;
    }

    public final long getItemId(final int n) {
        return 0L;
    }

    public final View getView(final int n, final View view, final ViewGroup viewGroup) {
        return this.preferenceSetting.itemView;
    }
}

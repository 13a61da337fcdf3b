/*
 * Feeds the MixMatch activity's items list into its grid. The count follows activity.items, and
 * each cell is a MixListItem built on MixMatch.sContext and bound to that item's title and icon.
 */
package com.vivo.launcher.theme.mixmatch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class MixAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    final MixMatch activity;

    MixAdapter(MixMatch mixMatch, Context context) {
        activity = mixMatch;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return activity.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself rather than the MixItem, so callers read the item from
        // activity.items.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new MixListItem(MixMatch.sContext);
        }
        // The size check leaves a cell unbound instead of throwing when position is past the end
        // of items.
        if (convertView instanceof MixListItem && position < activity.items.size()) {
            ((MixListItem) convertView).bind(((MixItem) activity.items.get(position)).getTitle(), ((MixItem) activity.items
                    .get(position)).getIconRes());
        }
        return convertView;
    }

}

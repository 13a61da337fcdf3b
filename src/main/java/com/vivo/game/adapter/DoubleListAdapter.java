package com.vivo.game.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.vivo.game.util.DualListItem;
import com.vivo.game.util.GameItem;
import com.vivo.launcher.R;

import java.util.ArrayList;

/**
 * Base of the adapters of a DoubleBaseListView, whose rows hold two items (DualListItem).
 */
public abstract class DoubleListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    protected final ArrayList<DualListItem> rows = new ArrayList<DualListItem>();

    public abstract boolean isLoadFinished();

    /** Requests the next page. */
    public abstract void loadMore();

    /** Shows one item in its half of a row. */
    protected abstract void bind(View cell, GameItem item);

    /** Redraws one side of a row after its item changed. */
    public void refreshItem(int position, boolean left) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.game_double_list_item, parent, false);
        DualListItem row = rows.get(position);
        bind(view.findViewById(R.id.left_item), row.getFirst());
        bind(view.findViewById(R.id.right_item), row.getSecond());
        return view;
    }
}

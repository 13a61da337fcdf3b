package com.vivo.game.adapter;

import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Base of the adapters of a DoubleBaseListView, whose rows hold two items (DualListItem).
 */
public abstract class GameListAdapter3 extends BaseAdapter implements AdapterView.OnItemClickListener {

    public abstract boolean isLoadFinished();

    /** Redraws one side of a row after its item changed. */
    public abstract void refreshItem(int position, boolean left);

    /** Requests the next page. */
    public abstract void loadMore();
}

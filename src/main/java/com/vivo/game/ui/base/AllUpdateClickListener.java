/*
 * Walks every row of the update list's adapter and starts an update for each one, reading the row
 * into a game through GameListAdapterSource.
 */
package com.vivo.game.ui.base;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.vivo.game.adapter.GameListAdapterSource;
import com.vivo.launcher.R;

/**
 * "Update all": downloads the new version of every game of the update list.
 */
public class AllUpdateClickListener implements View.OnClickListener {
    private final HorizonManagerTabView view;

    public AllUpdateClickListener(HorizonManagerTabView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        ListView list = (ListView) view.findViewById(R.id.update_list);
        // A missing list or an adapter of another type leaves the click without effect, where the
        // cast below would otherwise fail.
        if (list == null || !(list.getAdapter() instanceof GameListAdapterSource)) {
            return;
        }
        GameListAdapterSource adapter = (GameListAdapterSource) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item is cast to a Cursor and read into a game before its update starts.
            GameListAdapterSource.update(view.getContext(), GameListAdapterSource.fromGameRow((Cursor) adapter.getItem(i)));
        }
    }
}

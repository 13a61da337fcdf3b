/*
 * Opens SearchListActivity from the header's context on each click.
 */
package com.vivo.game.ui.base;

import android.content.Intent;
import android.view.View;

import com.vivo.game.ui.search.SearchListActivity;

/**
 * The header's search button: opens the game search.
 */
public class HeaderSearchClickListener implements View.OnClickListener {
    private final HeaderView header;

    public HeaderSearchClickListener(HeaderView header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        // An explicit intent that carries no search text, so the search screen opens empty.
        header.getContext().startActivity(new Intent(header.getContext(), SearchListActivity.class));
    }
}

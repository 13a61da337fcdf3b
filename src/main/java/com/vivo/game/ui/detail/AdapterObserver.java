package com.vivo.game.ui.detail;

import android.database.DataSetObserver;
import android.view.View;

/**
 * Hides the related-games grid while it has no games.
 */
class AdapterObserver extends DataSetObserver {
    private final DetailRecommendGridView view;

    AdapterObserver(DetailRecommendGridView view) {
        this.view = view;
    }

    @Override
    public void onChanged() {
        view.setVisibility(view.adapter.getCount() == 0 ? View.GONE : View.VISIBLE);
    }
}

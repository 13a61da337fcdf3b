/*
 * Serves as click, cancel and dismiss listener for the "clear search history" dialog, which the
 * activity shows as dialog 0.
 */
package com.vivo.game.ui.search;

import android.content.DialogInterface;
import android.view.View;

import com.vivo.game.provider.GameProviderUris;

/**
 * The "clear search history" dialog: OK deletes the history and hides it.
 */
class DialogCallback implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener {
    private final SearchListActivity activity;

    DialogCallback(SearchListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button acts. The others just let the dialog close.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // No selection is given, so every history row is deleted.
            activity.resolver.delete(GameProviderUris.SEARCH_HISTORY_URI, null, null);
            // The adapter is removed as well as the list hidden, so the old words cannot reappear.
            activity.popList.setAdapter(null);
            activity.popList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removing dialog 0 on every dismissal makes the next showDialog(0) build a fresh dialog
        // instead of reusing the cached one.
        activity.removeDialog(0);
    }
}

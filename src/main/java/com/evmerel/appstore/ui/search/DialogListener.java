/*
 * Answers the clear-history confirmation dialog built in SearchActivity.onCreateDialog. The
 * positive button empties the box and deletes every stored history row. The negative button
 * reloads the history dropdown. Cancel and dismiss do nothing.
 */
package com.evmerel.appstore.ui.search;

import android.content.DialogInterface;

import com.evmerel.appstore.provider.AppstoreUris;

final class DialogListener implements DialogInterface.OnCancelListener,DialogInterface.OnClickListener,DialogInterface.OnDismissListener {

    final SearchActivity activity;

    DialogListener(
            SearchActivity searchActivity) {
        super();
        this.activity = searchActivity;
    }

    @Override
    public final void onCancel(DialogInterface paramDialogInterface) {
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        switch(paramInt){
        case DialogInterface.BUTTON_POSITIVE:
            // The false flag makes the setText below skip one history load, so rows about to be
            // deleted are not shown again.
            this.activity.ignoreTextChange=false;
            activity.searchEditText.setText(null);
            activity.getContentResolver().delete(AppstoreUris.SEARCH_HISTORY_URI,null,null);
            break;
        case DialogInterface.BUTTON_NEGATIVE:
            activity.loadHistory();
            break;
        }        
    }

    @Override
    public final void onDismiss(DialogInterface paramDialogInterface) {
        
    }
    
}

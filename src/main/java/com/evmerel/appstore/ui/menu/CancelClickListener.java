/*
 * Negative-button handler of the clear-cache confirmation dialog; it only dismisses the dialog, so
 * no cache files are touched.
 */
package com.evmerel.appstore.ui.menu;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final ClearCacheClickListener owner;

    CancelClickListener(ClearCacheClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

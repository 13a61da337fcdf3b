/*
 * Closes the dialog whose button was pressed, whatever the button, without calling the owning
 * task.
 */
package com.evmerel.appstore.downloadui;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final AppVerDetectingTask owner;

    DismissClickListener(AppVerDetectingTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

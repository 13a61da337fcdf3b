/*
 * Resets the owning check task whenever its dialog is dismissed, by any path.
 */
package com.evmerel.appstore.downloadui;

import android.content.DialogInterface;

final class DismissCallback implements DialogInterface.OnDismissListener {
    final AppVerDetectingTask owner;

    DismissCallback(AppVerDetectingTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface arg2) {
        this.owner.reset();
    }
}

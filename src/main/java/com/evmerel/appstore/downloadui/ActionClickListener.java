/*
 * Routes a dialog button press to the owning check task: action 201 reports the check as failed,
 * and any other action reports it as successful.
 */
package com.evmerel.appstore.downloadui;

import android.content.DialogInterface;

final class ActionClickListener implements DialogInterface.OnClickListener {
    final AppVerDetectingTask owner;
    private final int action;

    ActionClickListener(AppVerDetectingTask owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.action == 201) {
            this.owner.onCheckFailed();
        } else {
            this.owner.onCheckSuccess();
        }
    }
}

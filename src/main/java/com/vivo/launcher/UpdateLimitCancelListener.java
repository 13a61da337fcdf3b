/*
 * Button handler that dismisses the dialog and finishes the activity, whatever button was pressed.
 */
package com.vivo.launcher;

import android.content.DialogInterface;

final class UpdateLimitCancelListener
    implements android.content.DialogInterface.OnClickListener {

    final UpdateLimitActivity activity;

    UpdateLimitCancelListener(UpdateLimitActivity receiver) {
        activity = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}

/*
 * Button handler that shows the activity's update dialog with the application context, then
 * dismisses this dialog and finishes the activity.
 */
package com.vivo.launcher;

import android.content.DialogInterface;

final class UpdateLimitOkListener
    implements android.content.DialogInterface.OnClickListener {
    final UpdateLimitActivity activity;

    UpdateLimitOkListener(UpdateLimitActivity receiver) {
        activity = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showUpdateDialog(activity.getApplicationContext());
        dialog.dismiss();
        activity.finish();
    }
}

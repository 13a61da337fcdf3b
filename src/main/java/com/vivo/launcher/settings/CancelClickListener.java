/*
 * Dialog button listener that cancels its dialog on every click, whichever button index arrives.
 */
package com.vivo.launcher.settings;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    final UserFeedback feedback;

    CancelClickListener(UserFeedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

/*
 * Dialog click listener that dismisses the dialog for any button index it receives and does
 * nothing else.
 */
package com.vivo.launcher.settings;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final PreferenceSetting preferenceSetting;

    DismissDialogListener(final PreferenceSetting preferenceSetting) {
        this.preferenceSetting = preferenceSetting;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
    }
}

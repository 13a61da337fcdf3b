/*
 * Handles a choice on an update dialog by mode. Mode 1 closes the dialog and, unless the user
 * started the check, stores skipCode under download_apk_skip_vercode. Mode 3 only closes the
 * dialog, and any other mode does nothing.
 */
package com.evmerel.appstore.downloadui;

import android.content.Context;
import android.content.DialogInterface;

final class SkipClickListener implements DialogInterface.OnClickListener {
    final AppVerDetectingTask owner;
    private final int mode;
    private final int skipCode;

    SkipClickListener(AppVerDetectingTask owner, int mode, int skipCode) {
        this.owner = owner;
        this.mode = mode;
        this.skipCode = skipCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.mode == 1) {
            // Checks the user started never write the skip code, so the stored value stays as it
            // was.
            if (!this.owner.checkByUser) {
                android.content.SharedPreferences prefDb = this.owner.context
                        .getSharedPreferences("com.evmerel.appstore.new_package_num",
                                Context.MODE_PRIVATE);

                android.content.SharedPreferences.Editor editorDb = prefDb
                        .edit();
                editorDb.putInt("download_apk_skip_vercode", this.skipCode);
                editorDb.commit();
            }

            this.owner.dismissDialogSafely(this.owner.dialog);
        } else if (this.mode == 3) {
            this.owner.dismissDialogSafely(this.owner.dialog);
            // the process is the home screen's: a forced update's "quit" does not end it
        }
    }
}

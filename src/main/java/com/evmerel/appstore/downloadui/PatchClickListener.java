/*
 * Installs a previously downloaded patch when a dialog button is pressed. It reads the patch MD5
 * stored under download_apk_patch, and if none is stored the press does nothing. For mode 1 checks
 * the user did not start, skipCode is saved as the version to skip before installApk runs; message
 * 5 then closes the dialog.
 */
package com.evmerel.appstore.downloadui;

import android.content.Context;
import android.content.DialogInterface;

final class PatchClickListener implements DialogInterface.OnClickListener {
    final AppVerDetectingTask owner;
    private final int mode;
    private final int skipCode;

    PatchClickListener(AppVerDetectingTask owner, int mode,
            int skipCode) {
        this.owner = owner;
        this.mode = mode;
        this.skipCode = skipCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        android.content.SharedPreferences sp = this.owner.context
                .getSharedPreferences("com.evmerel.appstore.new_package_num",
                        Context.MODE_PRIVATE);
        String patchMD5 = sp.getString("download_apk_patch", null);
        if (patchMD5 != null) {
            // Other modes, and checks the user started, install without touching the stored skip
            // code.
            if ((this.mode == 1) && (!this.owner.checkByUser)) {
                android.content.SharedPreferences.Editor editor = sp.edit();
                editor.putInt("download_apk_skip_vercode", this.skipCode);
                editor.commit();
            }

            this.owner.installApk(patchMD5, this.mode);
            // Message 5 makes UpdateHandler close the dialog once installApk has returned.
            this.owner.handler
                    .sendEmptyMessage(5);
        }
    }
}

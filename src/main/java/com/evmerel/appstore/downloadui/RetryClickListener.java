/*
 * Restarts the update download through the owning task and then closes the task's dialog.
 */
package com.evmerel.appstore.downloadui;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final AppVerDetectingTask owner;

    RetryClickListener(AppVerDetectingTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.downloadUpdateApk();
        this.owner.dismissDialogSafely(this.owner.dialog);
    }
}
